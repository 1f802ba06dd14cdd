/*
 * Shows the app center as a list of category sections, each a titled block holding a nested grid
 * of apps. The base adapter's data loader supplies CategoryListBean items. getItemType marks the
 * section whose key is "last_use_list" as type 0 and every other section as type 1, and
 * onCreateItemViewHolder picks a layout from that type. AppCenterHolder.bindData then builds a
 * fresh AppItemAdapter on each bind. The recently used section gets a four-column grid, a
 * full-span header and a click that opens the history screen, while other sections get two columns
 * and no click action.
 */
package com.lannevel.box.home.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;
import java.util.Objects;

import answer.core.BaseDataLoader;
import answer.core.DensityUtils;

public class AppCenterAdapter extends BaseRecyclerViewAdapter<AppCenterAdapter.AppCenterHolder> {
    /**
     * Set in bindData to the item adapter of the "last_use_list" section and replaced each time
     * that section is bound again.
     */
    private AppItemAdapter lastUseAdapter;

    public AppCenterAdapter(Context context, BaseDataLoader dataLoader) {
        super(context, dataLoader);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.app_center_adapter, parent, false);
        
        // View type 0 is the recently used row, which spans the full width
        if (viewType == 0) {
            View headerView = layoutInflater.inflate(R.layout.app_center_last_adapter, parent, false);
            // The outer RecyclerView must use a StaggeredGridLayoutManager, because layout params
            // are cast to its type here and again in bindData.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headerView.getLayoutParams();
            AppCenterHolder appCenterHolder = new AppCenterHolder(headerView);
            // Full span stretches this header across every column of the staggered grid instead of
            // placing it in a single cell.
            layoutParams.setFullSpan(true);
            return appCenterHolder;
        }
        
        return new AppCenterHolder(view);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // With no loader there is nothing to bind, and a recycled holder keeps the content of its
        // previous bind.
        if (dataLoader == null) {
            return;
        }
        List list = dataLoader.getList();
        if (list != null) {
            // The position is passed through so that bindData can decide whether this row gets the
            // bottom margin.
            holder.bindData(list.get(position), position, this);
        }
    }

    @Override
    public int getItemType(int position) {
        // Every item is cast to CategoryListBean, so the loader must hold only those. A null key
        // falls through to type 1, because the literal is the receiver of equals.
        AppCenterEntry.DataBeanX.CategoryListBean categoryListBean = (AppCenterEntry.DataBeanX.CategoryListBean) dataLoader.getItem(position);
        
        if ("last_use_list".equals(categoryListBean.getKey())) {
            return 0;
        }
        return 1;
    }

    public class AppCenterHolder extends BaseViewHolder<AppCenterEntry.DataBeanX.CategoryListBean> {
        public ImageView moreIcon;
        public TextView titleView;
        public RecyclerView recyclerView;

        public AppCenterHolder(View itemView) {
            super(itemView);
            // Every section, header or not, gets the same light grey background.
            itemView.setBackgroundColor(Color.parseColor("#F2F3F5"));
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.moreIcon = (ImageView) itemView.findViewById(R.id.img_more);
        }

        @Override
        public void bindData(AppCenterEntry.DataBeanX.CategoryListBean categoryListBean, int position, RecyclerView.Adapter adapter) {
            if (categoryListBean == null) {
                return;
            }
            
            GridLayoutManager layoutManager;
            // Recently used apps get four columns and other categories two, so eight recent apps
            // lay out as two rows of four.
            if ("last_use_list".equals(categoryListBean.getKey())) {
                layoutManager = new GridLayoutManager(AppCenterAdapter.this.context, 4);
            } else {
                layoutManager = new GridLayoutManager(AppCenterAdapter.this.context, 2);
            }
            
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            this.recyclerView.setLayoutManager(layoutManager);
            // Making the nested grid non-focusable keeps focus with the outer list rather than its
            // inner rows.
            this.recyclerView.setFocusableInTouchMode(false);
            this.recyclerView.setFocusable(false);
            
            // A new item adapter is built on every bind, so a recycled holder never shows apps
            // from the section it held before.
            AppItemAdapter itemAdapter = new AppItemAdapter(AppCenterAdapter.this.context, categoryListBean.getData(), "last_use_list".equals(categoryListBean.getKey()));
            
            if ("last_use_list".equals(categoryListBean.getKey())) {
                lastUseAdapter = itemAdapter;
            }
            
            this.recyclerView.setAdapter(itemAdapter);
            // With nested scrolling off, the inner grid leaves scroll handling to the outer list.
            this.recyclerView.setNestedScrollingEnabled(false);
            this.titleView.setText(categoryListBean.getName());
            
            // Both branches set the row click because holders are reused across sections. Without
            // the null, a recycled holder would keep opening the history screen.
            if (Objects.equals(categoryListBean.getKey(), "last_use_list")) {
                this.moreIcon.setVisibility(View.VISIBLE);
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHistoryActivity.startHistoryActivity(AppCenterAdapter.this.context, "app");
                    }
                });
            } else {
                this.moreIcon.setVisibility(View.GONE);
                this.itemView.setOnClickListener(null);
            }
            
            // The icon is hidden outside the recently used section, so this listener only takes
            // effect there.
            this.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppHistoryActivity.startHistoryActivity(AppCenterAdapter.this.context, "app");
                }
            });
            
            // Only the last item of a longer list gets a bottom margin
            if (getItemCount() > 3 && position == getItemCount() - 1) {
                // With five sections, position 4 gets a 10 dp bottom margin and positions 0 to 3
                // get 0. With three or fewer sections, no row gets a margin. The else branch
                // resets the margin to 0 so that a recycled holder does not keep 10 dp.
                ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams layoutParams2 = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                layoutParams2.setMargins(0, 0, 0, DensityUtils.dp2px(AppCenterAdapter.this.context, 10.0f));
                this.itemView.setLayoutParams(layoutParams2);
            } else {
                ViewGroup.LayoutParams layoutParams3 = this.itemView.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams layoutParams4 = (StaggeredGridLayoutManager.LayoutParams) layoutParams3;
                layoutParams4.setMargins(0, 0, 0, DensityUtils.dp2px(AppCenterAdapter.this.context, 0.0f));
                this.itemView.setLayoutParams(layoutParams4);
            }
        }
    }
}
