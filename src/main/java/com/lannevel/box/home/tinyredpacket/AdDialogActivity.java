/*
 * Shows a reward message, the gold gained with a plus sign, and a button label. All three arrive
 * as intent extras set by start, and tapping the button closes the screen.
 */
package com.lannevel.box.home.tinyredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannevel.box.R;

/**
 * Shows what a tiny red packet gave (tasks/small_extract's desc, ad_gold and button).
 */
public class AdDialogActivity extends Activity {
    public static String from;

    public static void start(Context context, String desc, int gold, String button) {
        Intent intent = new Intent(context, AdDialogActivity.class);
        intent.putExtra("desc", desc);
        intent.putExtra("gold", gold);
        intent.putExtra("button", button);
        // Android requires this flag when the context is not an activity, such as the application
        // context; without it, startActivity fails there.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_dialog_activity);
        ((TextView) findViewById(R.id.tv_desc)).setText(getIntent().getStringExtra("desc"));
        ((TextView) findViewById(R.id.tv_gold)).setText("+" + getIntent().getIntExtra("gold", 0));
        TextView button = findViewById(R.id.tv_button);
        button.setText(getIntent().getStringExtra("button"));
        // The button is the only way the screen closes itself, and it returns nothing to the
        // caller.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
