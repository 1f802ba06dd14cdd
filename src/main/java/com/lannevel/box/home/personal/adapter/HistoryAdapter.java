/*
 * Shows a list of app entries as clickable cells, each with an icon, a name and a background. The
 * list passed to the constructor is kept by reference, not copied, and setData refills that same
 * list in place. onCreateViewHolder and onBindViewHolder hand off to the public createHolder and
 * bindHolder. A click records the entry through LastUseAppManager, with the recorder chosen by the
 * entry's type.
 */
package com.lannevel.box.home.personal.adapter;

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
import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;

import answer.core.DensityUtils;
import answer.core.ImageLoader;
import answer.core.LastUseAppManager;
import answer.core.RippleHelper;

public class HistoryAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Backing list shared with whoever built the adapter; when it is null the adapter shows zero
     * rows.
     */
    private List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> dataList;


    @Override


    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns HistoryViewHolder instances.
        bindHolder((HistoryViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HistoryAdapter(Context context, List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;

    }

    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, since RecyclerView adds the view
        // itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.clear_item_adapter, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(itemView);
        return viewHolder;
    }


    public void bindHolder(HistoryViewHolder holder, int position) {

        final AppCenterEntry.DataBeanX.CategoryListBean.DataBean item = dataList.get(position);

        // A null entry is skipped: no icon, text, background or click listener is set for that
        // row.
        if (item != null) {

            // No image load starts when the icon URL is null or empty; otherwise 10dp, converted
            // to pixels for this screen, and the logo drawable are passed to ImageLoader.
            if (!TextUtils.isEmpty(item.getIcon())) {
                ImageLoader.load(holder.iconView, item.getIcon(), DensityUtils.dp2px(context, 10.0F), R.drawable.logo);
            }

            holder.contentLayout.setBackgroundResource(R.drawable.appcenter_item);
            RippleHelper.applyRipple(holder.itemView, R.drawable.ripple_bg);
            holder.nameView.setText(item.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only "quick_app" and "applet" entries are recorded, and any other type does
                    // nothing on click. Both append "history" to the category as the last
                    // argument, so category "game" gives "gamehistory".
                    switch (item.getType()) {
                        case "quick_app":
                            // Here id comes before real_id; the applet branch passes them in the
                            // opposite order.
                            LastUseAppManager.recordAppUse(item.getName(), item.getId(), item.getReal_id(), item.getLink_url(), item.getIcon(), item.getDeeplink(), item.getCategory() + "history");
                            break;
                        case "applet":
                            LastUseAppManager.recordAppClick(item.getName(), item.getReal_id(), item.getId(), item.getLink_url(), item.getIcon(), item.getCategory() + "history");
                            break;
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private LinearLayout contentLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            contentLayout = itemView.findViewById(R.id.main_content);

        }
    }

    /**
     * Replaces the rows in place on the list from the constructor, and changes nothing when that
     * list is null. Nothing is redrawn by this call itself, so the adapter must be notified
     * afterwards for the new rows to show.
     */
    public void setData(List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> history) {
        if (dataList != null){
            dataList.clear();
            dataList.addAll(history);
        }
    }

}
