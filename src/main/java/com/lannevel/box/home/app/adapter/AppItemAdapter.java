/*
 * Fills one category's nested grid in the app center with app icons and names, and records a use
 * when an app is clicked. The list given to the constructor is kept by reference and shown as it
 * is, with no copy. Each bind picks the content background and ripple for the recent-apps or
 * category mode. It also attaches a click listener that maps the entry's type to a
 * LastUseAppManager.recordAppUse call tagged "app".
 */
package com.lannevel.box.home.app.adapter;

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
import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;

import answer.core.ImageLoader;
import answer.core.LastUseAppManager;
import answer.core.RippleHelper;

public class AppItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept by reference from the constructor and may be null, in which case getItemCount reports
     * 0.
     */
    private List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> items;
    private boolean isLastUse;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder appItemViewHolder, int position) {
        bindHolder((AppItemViewHolder) appItemViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    /**
     * isLastUse picks the recent-apps layout and backgrounds for every item of this adapter.
     */
    public AppItemAdapter(Context context, List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> list, boolean isLastUse) {
        this.context = context;
        this.items = list;
        this.isLastUse = isLastUse;
    }

    public AppItemViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.app_center_item_adapter, viewGroup, false);
        // In recent-apps mode the first inflation is discarded. Both layouts must contain
        // img_icon, tv_name and main_content, because the holder looks up and casts those views.
        if (this.isLastUse) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.last_use_item_adapter, viewGroup, false);
        }
        return new AppItemViewHolder(itemView);
    }

    public void bindHolder(AppItemViewHolder appItemViewHolder, int position) {
        // The position stays below getItemCount, so a null list is never indexed, since the count
        // is then 0.
        final AppCenterEntry.DataBeanX.CategoryListBean.DataBean dataBean = this.items.get(position);
        if (dataBean != null) {
            if (!TextUtils.isEmpty(dataBean.getIcon())) {
                // Unlike the detail list, 20 is passed as it is, with no dp conversion. Rows with
                // an empty icon URL skip the load.
                ImageLoader.load(appItemViewHolder.iconView, dataBean.getIcon(), 20, R.drawable.logo);
            }
            if (this.isLastUse) {
                // The content background and the ripple are both set on every bind according to
                // the mode fixed at construction.
                appItemViewHolder.contentView.setBackgroundResource(R.drawable.logo);
                RippleHelper.applyRipple(appItemViewHolder.itemView, R.drawable.ripple_bg);
            } else {
                appItemViewHolder.contentView.setBackgroundResource(R.drawable.appcenter_item);
                RippleHelper.applyRipple(appItemViewHolder.itemView, R.drawable.logo);
            }
            appItemViewHolder.nameView.setText(dataBean.getName());
            appItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Open the entry as a quick app or an applet depending on its type
                    char c;
                    String type = dataBean.getType();
                    // Matching checks the hash first and equals confirms it. Both "quick_app" (c =
                    // 0) and "applet" (c = 1) lead to the same recordAppUse call with source
                    // "app". Any other type leaves c at 65535 and records nothing.
                    int hashCode = type.hashCode();
                    if (hashCode != -1411061670) {
                        if (hashCode == 1301090511 && type.equals("quick_app")) {
                            c = 0;
                        } else {
                            c = 65535;
                        }
                    } else if (type.equals("applet")) {
                        c = 1;
                    } else {
                        c = 65535;
                    }
                    if (c != 0) {
                        if (c == 1) {
                            LastUseAppManager.recordAppUse(dataBean.getName(), dataBean.getId(), dataBean.getReal_id(), dataBean.getLink_url(), dataBean.getIcon(), dataBean.getDeeplink(), "app");
                        }
                    } else {
                        LastUseAppManager.recordAppUse(dataBean.getName(), dataBean.getId(), dataBean.getReal_id(), dataBean.getLink_url(), dataBean.getIcon(), dataBean.getDeeplink(), "app");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to the constructor.
        List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class AppItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView iconView;
        private LinearLayout contentView;
        private TextView nameView;

        /**
         * The cast means img_icon in either layout must be a CircleImageView, and main_content
         * must be a LinearLayout.
         */
        public AppItemViewHolder(View view) {
            super(view);
            this.iconView = (CircleImageView) view.findViewById(R.id.img_icon);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.contentView = (LinearLayout) view.findViewById(R.id.main_content);
        }
    }
}
