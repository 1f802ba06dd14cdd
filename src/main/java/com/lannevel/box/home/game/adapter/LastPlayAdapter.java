/*
 * Fills the four-column recently played grid inside the game center's last-use row with round
 * icons and names. Each bind loads the icon, sets the name, installs a click recorder and applies
 * a ripple. Clicks are recorded under the "appcenter" tag, not "game" as in the other game
 * adapters.
 */
package com.lannevel.box.home.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import java.util.List;

import answer.core.ImageLoader;
import answer.core.LastUseAppManager;
import answer.core.RippleHelper;

public class LastPlayAdapter extends RecyclerView.Adapter<LastPlayAdapter.AppItemViewHolder> {

    private Context context;
    /**
     * The last-use list handed over by the parent row on each of its binds.
     */
    private List<GameCenterEntry.DataBean.GameListBean> items;

    @Override
    public void onBindViewHolder(AppItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public AppItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public LastPlayAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> items) {
        this.context = context;
        this.items = items;
    }

    public AppItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.last_use_item_adapter, parent, false);
        return new LastPlayAdapter.AppItemViewHolder(view);
    }

    public void bindItem(AppItemViewHolder viewHolder, int position) {
        // Position comes from RecyclerView and stays below getItemCount.
        final GameCenterEntry.DataBean.GameListBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getIcon())) {
            // The corner value 20 is passed as is, without the dp conversion used by the other
            // game adapters; the load is skipped for an empty icon.
            ImageLoader.load(viewHolder.iconView, bean.getIcon(), 20, R.drawable.logo);
        }
        viewHolder.nameView.setText(bean.getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applet clicks go to recordAppClick with real_id before id. Quick-app clicks go
                // to recordAppUse with id first plus the deeplink. Other types record nothing.
                switch (bean.getType()) {
                    case "applet":
                        LastUseAppManager.recordAppClick(bean.getName(), bean.getReal_id(), bean.getId(), bean.getLink_url(), bean.getIcon(), "appcenter");
                        break;
                    case "quick_app":
                        LastUseAppManager.recordAppUse(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(), bean.getIcon(), bean.getDeeplink(), "appcenter");
                        break;
                }
            }
        });
        // The ripple is applied on every bind, after the click listener is set.
        RippleHelper.applyRipple(viewHolder.itemView, R.drawable.ripple_bg);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindItem is never called for it.
        return items == null ? 0 : items.size();
    }

    public class AppItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * A round image view from the CircleImageView library, which makes the icons circular.
         */
        private CircleImageView iconView;
        private TextView nameView;
        private LinearLayout mainContent;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            mainContent = itemView.findViewById(R.id.main_content);
        }
    }
}
