/*
 * Shows the games of one new-games section as wide cards with icon, title and description, which
 * the parent row lays out as a horizontal three-row grid. The constructor stores the list and the
 * section category. Each bind sizes the card, fills it from its GameListBean and records clicks
 * through LastUseAppManager under "game_new" with that category.
 */
package com.lannevel.box.home.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import java.util.List;

import answer.core.DensityUtils;
import answer.core.ImageLoader;
import answer.core.LastUseAppManager;
import answer.core.RippleHelper;

public class GameNewAdapter extends RecyclerView.Adapter<GameNewAdapter.ViewHolder> {

    private Context context;
    private List<GameCenterEntry.DataBean.GameListBean> items;
    /**
     * The section name from the parent row, sent with every click record.
     */
    private String category;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public GameNewAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> items, String category) {
        this.context = context;
        this.items = items;
        this.category = category;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_new_detail_item, parent, false);
        return new GameNewAdapter.ViewHolder(view);
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        // Position comes from RecyclerView and stays below getItemCount, so there is no bounds
        // check here.
        final GameCenterEntry.DataBean.GameListBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        // The item's layout params are replaced on each bind: -1 and -2 are MATCH_PARENT and
        // WRAP_CONTENT, and the width is then overridden to screen width minus 30 dp. For example,
        // a 1080 px screen at density 3 gives 1080 - 90 = 990 px per card column.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,-2);
        params.width = DensityUtils.getScreenWidth(context) -  DensityUtils.dp2px(context,30);
        viewHolder.itemView.setLayoutParams(params);
        // The image load is skipped when the icon URL is empty or null.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            ImageLoader.load(viewHolder.iconView, bean.getIcon(), DensityUtils.dp2px(context, 10), R.drawable.logo);
        }
        RippleHelper.applyRipple(viewHolder.itemView, R.drawable.ripple_bg);
        viewHolder.titleView.setText(bean.getName());
        viewHolder.descView.setText(bean.getDesc());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order differs between recorders: recordAppEvent takes real_id before
                // id, while recordAppUseDetailed takes id first and adds the deeplink. Other types
                // record nothing.
                switch (bean.getType()) {
                    case "applet":
                        LastUseAppManager.recordAppEvent(bean.getName(), bean.getReal_id(), bean.getId(), bean.getLink_url(), bean.getIcon(), "game_new", category);
                        break;
                    case "quick_app":
                        LastUseAppManager.recordAppUseDetailed(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(), bean.getIcon(), bean.getDeeplink(), "game_new", category);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindItem is never reached for it.
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView descView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
        }
    }
}
