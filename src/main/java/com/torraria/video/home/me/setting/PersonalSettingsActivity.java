/*
 * Settings page built on the shared simple page layout: the title, the user ID from
 * UserAccountManager as the content, and the action button used as a logout. Logging out calls
 * logout(true) and then closes the page; the back button only closes it.
 */
package com.torraria.video.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import answer.core.UserAccountManager;

/**
 * The "me" tab's settings page: the account's ID and logging out.
 */
public class PersonalSettingsActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The withdrawal record page uses the same layout. This page fills only the title, the
        // content and the action views.
        setContentView(R.layout.activity_simple_page_taskme);
        ((TextView) findViewById(R.id.tv_page_title)).setText("设置");
        ((TextView) findViewById(R.id.tv_page_content)).setText("ID:" + UserAccountManager.getInstance().getUserId());
        TextView logout = findViewById(R.id.tv_page_action);
        logout.setText("退出登录");
        logout.setVisibility(View.VISIBLE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAccountManager.getInstance().logout(true);
                // The page closes right after logout, so the ID it showed does not stay on screen.
                finish();
            }
        });
        findViewById(R.id.btn_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return "p_personal_settings";
    }
}
