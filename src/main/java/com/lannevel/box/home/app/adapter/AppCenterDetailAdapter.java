/*
 * Lists the apps of one detail page, each row showing an icon, a name, a description and a
 * divider, and records a use event when a row is clicked. addItems appends rows and clear drops
 * them, and both redraw the whole list. Each click passes on the source given at construction and
 * the page tag with "_detail" appended. The tag is read when the click happens, so a later
 * setPageTag also affects rows already on screen.
 */
package com.lannevel.box.home.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.app.entry.AppDetailEntry;

import java.util.ArrayList;
import java.util.List;

import answer.core.DensityUtils;
import answer.core.ImageLoader;
import answer.core.LastUseAppManager;

public class AppCenterDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Created empty in the constructor and then only grown or cleared, never replaced.
     */
    private List<AppDetailEntry.DataBean> items;
    /**
     * Read by the click handlers at click time, not at bind time.
     */
    private String pageTag;
    private String source;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public AppCenterDetailAdapter(Context context, String source) {
        this.context = context;
        this.items = new ArrayList<>();
        this.source = source;
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(com.lannevel.box.R.layout.app_center_detail_adapter, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public void bindHolder(ViewHolder viewHolder, int position) {
        // The position comes from the RecyclerView and stays within getItemCount, so get does not
        // go past the list.
        final AppDetailEntry.DataBean dataBean = this.items.get(position);
        if (dataBean != null) {
            viewHolder.titleView.setText(dataBean.getName());
            viewHolder.descView.setText(dataBean.getDesc());
            if (!TextUtils.isEmpty(dataBean.getIcon())) {
                // The third argument is 10 dp converted to pixels for the current screen density,
                // and the logo drawable is passed along with it.
                ImageLoader.load(viewHolder.iconView, dataBean.getIcon(), DensityUtils.dp2px(this.context, 10.0f), R.drawable.logo);
            }
            // Only the last row hides its divider, so with three items only position 2 does. The
            // else branch restores the divider on rows recycled from that position.
            if (position == this.items.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Open the entry as a quick app or an applet depending on its type
                    char c;
                    String type = dataBean.getType();
                    // The hash comparison only narrows the candidates and equals confirms the
                    // match. c ends as 0 for "quick_app", 1 for "applet" and 65535 for any other
                    // type.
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
                    // Quick apps go to recordAppUseDetailed with their deeplink. Applets go to
                    // recordAppEvent without a deeplink, with id and real id in the other order.
                    // Any other type records nothing.
                    if (c != 0) {
                        if (c == 1) {
                            LastUseAppManager.recordAppEvent(dataBean.getName(), dataBean.getReal_id(), dataBean.getId(), dataBean.getLink_url(), dataBean.getIcon(), pageTag + "_detail", source);
                        }
                    } else {
                        LastUseAppManager.recordAppUseDetailed(dataBean.getName(), dataBean.getId(), dataBean.getReal_id(), dataBean.getLink_url(), dataBean.getIcon(), dataBean.getDeeplink(), pageTag + "_detail", source);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // items is created in the constructor and never reassigned, so the null branch returns 0
        // only as a guard.
        List<AppDetailEntry.DataBean> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void addItems(List<AppDetailEntry.DataBean> list) {
        // Appends to the existing rows, so clear must come first to replace them. The whole list
        // is then redrawn.
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        // The rows are emptied in place and the list is redrawn with no items.
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private View divider;
        private TextView descView;
        private TextView titleView;

        public ViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.img_icon);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.descView = (TextView) view.findViewById(R.id.tv_desc);
            this.divider = view.findViewById(R.id.view_line);
        }
    }
}
