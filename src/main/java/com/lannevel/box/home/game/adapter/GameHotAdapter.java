/*
 * Shows the games of one hot section as a horizontal strip of icon-and-name cards.
 * onCreateViewHolder and onBindViewHolder hand off to inflateViewHolder and bindItem, which read
 * the list and category given to the constructor. Clicks are recorded through LastUseAppManager
 * with the "game_hot" tag and the section category.
 */
package com.lannevel.box.home.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import java.util.List;

import answer.core.DensityUtils;
import answer.core.ImageLoader;
import answer.core.LastUseAppManager;
import answer.core.RippleHelper;

public class GameHotAdapter extends RecyclerView.Adapter<GameHotAdapter.ViewHolder> {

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

    public GameHotAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> items, String category) {
        this.context = context;
        this.items = items;
        this.category = category;
    }

    /**
     * The viewType argument is ignored, since every card uses the same layout.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_hot_detail_item, parent, false);
        return new GameHotAdapter.ViewHolder(view);
    }

    /**
     * There is no bounds check here; position comes from RecyclerView and stays below
     * getItemCount.
     */
    public void bindItem(ViewHolder viewHolder, int position) {
        final GameCenterEntry.DataBean.GameListBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        // The image load is skipped when the icon URL is empty or null.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            ImageLoader.load(viewHolder.iconView, bean.getIcon(), DensityUtils.dp2px(context, 10), R.drawable.logo);
        }
        // The card background and ripple are applied again on every bind.
        viewHolder.mainContent.setBackgroundResource(R.drawable.appcenter_item);
        RippleHelper.applyRipple(viewHolder.itemView, R.drawable.ripple_bg);
        viewHolder.nameView.setText(bean.getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applet and quick-app clicks call different recorders with different argument
                // orders. recordAppEvent takes real_id before id, while recordAppUseDetailed takes
                // id before real_id and adds the deeplink. Other types record nothing.
                switch (bean.getType()) {
                    case "applet":
                        LastUseAppManager.recordAppEvent(bean.getName(), bean.getReal_id(), bean.getId(), bean.getLink_url(), bean.getIcon(), "game_hot", category);
                        break;
                    case "quick_app":
                        LastUseAppManager.recordAppUseDetailed(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(), bean.getIcon(), bean.getDeeplink(), "game_hot", category);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private LinearLayout mainContent;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            mainContent = itemView.findViewById(R.id.main_content);
        }
    }
}
