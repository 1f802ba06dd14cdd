/*
 * The constructor builds all the views. Each slot adds one square text cell to the grid. The
 * recent withdrawals go into an auto-scrolling list, which starts at once. The close button stops
 * that scrolling and then dismisses the dialog.
 */
package answer.core;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lannevel.box.R;
import com.torraria.video.customview.AutoPollRecyclerView;
import com.torraria.video.home.answer.adapter.LimitCashListAdapter;
import com.torraria.video.home.answer.entity.ActivityInfoEntity;

import java.util.List;

/**
 * The limited-time activity in its draw stage (status 3): the nine prize slots in a 3×3 grid and the
 * scrolling list of the last withdrawals.
 */
public class TimeActivityDialog extends Dialog {

    public TimeActivityDialog(Activity activity, List<ActivityInfoEntity.DataBean.ExtractInfoBean> slots,
                              List<ActivityInfoEntity.DataBean.LastExtractInfoBean> lastExtracts) {
        super(activity, R.style.BaseDialog);
        setContentView(R.layout.time_activity_dialog);
        GridLayout grid = findViewById(R.id.grid_extract);
        // Cells are 72dp squares converted to pixels. Every slot adds one cell, so the grid holds
        // as many cells as the list has entries.
        int size = DensityUtils.dp2px(activity, 72);
        for (ActivityInfoEntity.DataBean.ExtractInfoBean slot : slots) {
            TextView cell = new TextView(activity);
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundResource(R.drawable.time_activity_slot);
            // A null or empty msg1 shows a blank cell.
            cell.setText(TextUtils.isEmpty(slot.getMsg1()) ? "" : slot.getMsg1());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            // The margins are raw pixels; unlike the size, they are not converted from dp.
            params.setMargins(4, 4, 4, 4);
            grid.addView(cell, params);
        }
        final AutoPollRecyclerView list = findViewById(R.id.auto_rcyclerview);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(new LimitCashListAdapter(activity, lastExtracts));
        list.start();
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list was started in this constructor; it is stopped here before the dialog
                // closes.
                list.stop();
                dismiss();
            }
        });
    }
}
