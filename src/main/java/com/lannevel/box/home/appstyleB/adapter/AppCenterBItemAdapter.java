/*
 * Grid adapter for the apps inside one category, showing each app's icon and name. Tapping an app
 * of type "quick_app" or "applet" records its details through LastUseAppManager, tagged "app" and
 * with the category name given at construction. Items of any other type react to taps with
 * nothing.
 */
package com.lannevel.box.home.appstyleB.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry.DataBeanX.CategoryListBean;

import java.util.List;

import answer.core.ImageLoader;
import answer.core.LastUseAppManager;

public class AppCenterBItemAdapter extends RecyclerView.Adapter<AppCenterBItemAdapter.ViewHolder> {

    private List<CategoryListBean.DataBean> data;
    private Context context;
    /**
     * Fixed for the adapter's life and attached to every use record it makes.
     */
    private final String categoryName;

    public AppCenterBItemAdapter(List<CategoryListBean.DataBean> data, Context context,String categoryName) {
        this.data = data;
        this.context = context;
        this.categoryName = categoryName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.app_cneter_b_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only called when the list is non-null, since getItemCount returns 0 for null.
        final CategoryListBean.DataBean item = data.get(position);
        if (item!=null){

            // The image load is skipped for an empty or null icon value.
            if(!TextUtils.isEmpty(item.getIcon())) {
                ImageLoader.load(holder.iconView, item.getIcon(),20, R.drawable.logo);
            }
            holder.titleView.setText(item.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A switch on a String throws NullPointerException when getType returns null.
                    // Both listed types record the same fields, and other types fall through
                    // silently.
                    switch (item.getType()) {
                        case "quick_app":
                            LastUseAppManager.recordAppUseDetailed(item.getName(),item.getId(),item.getReal_id(),item.getLink_url(),item.getIcon(),item.getDeeplink(),"app",categoryName);
                            break;
                        case "applet":
                            LastUseAppManager.recordAppUseDetailed(item.getName(),item.getId(),item.getReal_id(),item.getLink_url(),item.getIcon(),item.getDeeplink(),"app",categoryName);
                            break;
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows as zero items instead of failing.
        return data==null?0:data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.img_icon);
        }
    }

}
