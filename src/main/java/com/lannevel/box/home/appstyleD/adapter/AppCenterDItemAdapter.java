/*
 * Adapter for the grid cells inside one category row. Each cell shows an entry's icon and name,
 * and a tap records the use through LastUseAppManager when the entry's type is "applet" or
 * "quick_app". The outer row creates it with the category's entry list and name.
 * onCreateViewHolder and onBindViewHolder forward to createItemViewHolder and bindItemViewHolder.
 * A null list gives a count of zero.
 */
package com.lannevel.box.home.appstyleD.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.appstyleD.entry.AppCenterDEntry;

import java.util.List;

import answer.core.LastUseAppManager;
import answer.core.DensityUtils;
import answer.core.ImageLoader;

public class AppCenterDItemAdapter extends RecyclerView.Adapter {


    /**
     * May be null, and getItemCount treats null as empty.
     */
    private List<AppCenterDEntry.DataBeanX.CategoryListBean.DataBean> items;
    private Context context;
    /**
     * Passed with every recorded tap so the use is tied to this category.
     */
    private String categoryName;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        bindItemViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public AppCenterDItemAdapter(List<AppCenterDEntry.DataBeanX.CategoryListBean.DataBean> items, Context context, String categoryName) {

        this.items = items;
        this.context = context;
        this.categoryName = categoryName;

    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_cneter_d_item, parent, false);

        ViewHolder itemViewHolder = new ViewHolder(view);
        return itemViewHolder;
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {

        // A null element leaves the cell as the recycled holder last showed it.
        AppCenterDEntry.DataBeanX.CategoryListBean.DataBean dataBean = items.get(position);

        if (dataBean != null) {

            // A null or empty icon skips the load, so the ImageView keeps whatever a recycled
            // holder showed.
            if (!TextUtils.isEmpty(dataBean.getIcon())) {
                // The 5 dp value is converted to pixels for the current screen density before it
                // is passed.
                ImageLoader.load(holder.iconView, dataBean.getIcon(), DensityUtils.dp2px(context, 5.0F), R.drawable.logo);

            }

            holder.titleView.setText(dataBean.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A switch on a String throws NullPointerException when getType() is null.
                    // Types other than the two cases do nothing.
                    switch (dataBean.getType()) {

                        case "applet":
                            // Both cases record the same fields, the source "app" and this
                            // adapter's category name.
                            LastUseAppManager.recordAppUseDetailed(dataBean.getName(), dataBean.getId(), dataBean.getReal_id(), dataBean.getLink_url(), dataBean.getIcon(), dataBean.getDeeplink(),"app", categoryName);
                            break;
                        case "quick_app":
                            LastUseAppManager.recordAppUseDetailed(dataBean.getName(), dataBean.getId(), dataBean.getReal_id(), dataBean.getLink_url(), dataBean.getIcon(), dataBean.getDeeplink(),"app", categoryName);
                            break;

                    }

                }
            });


        }


    }


    @Override
    public int getItemCount() {

        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //应用名称
        private TextView titleView;
        //应用图标
        private ImageView iconView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.img_icon);


        }


    }
}
