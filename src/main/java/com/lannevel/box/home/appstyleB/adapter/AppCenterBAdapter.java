/*
 * Outer list adapter in which each row is one category taken from the shared data loader's list.
 * Binding a row sets its title, gives it a fresh six-column grid with an AppCenterBItemAdapter for
 * that category's apps, and wires the "more" area to open the category detail screen. The divider
 * under a row is hidden only on the last row. The view holder's fields are public so the fragment
 * can reach the nested grid.
 */
package com.lannevel.box.home.appstyleB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry.DataBeanX.CategoryListBean;

import java.util.List;

import answer.core.BaseDataLoader;

public class AppCenterBAdapter extends BaseRecyclerViewAdapter<BaseViewHolder<CategoryListBean>> {

    public AppCenterBAdapter(Context context, BaseDataLoader baseDataLoader) {
        super(context, baseDataLoader);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.app_center_b_adapter, viewGroup, false);
        return new AppCenterBViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder baseViewHolder, int position) {
        if (dataLoader != null) {
            // Unchecked cast: the loader is assumed to hold CategoryListBean items.
            List<CategoryListBean> data = (List<CategoryListBean>) dataLoader.getList();
            // With no list loaded the holder is left unbound.
            if (data != null) {
                baseViewHolder.bindData(data.get(position), position, this);
            }
        }

    }

    @Override
    public int getItemType(int position) {
        // Each position is its own type, so no two positions share a type value.
        return position;
    }

    public class AppCenterBViewHolder extends BaseViewHolder<CategoryListBean> {
        public TextView titleView;
        public LinearLayout moreLayout;
        public RecyclerView recyclerView;
        public View lineView;

        public AppCenterBViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            moreLayout = itemView.findViewById(R.id.lay_more);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            lineView = itemView.findViewById(R.id.view_line);

        }

        @Override
        public void bindData(final CategoryListBean category, final int position, RecyclerView.Adapter adapter) {

            if (null != category) {

                // A new layout manager and item adapter are made on every bind, six columns wide.
                GridLayoutManager mLayoutManager = new GridLayoutManager(AppCenterBAdapter.this.context, 6);
                recyclerView.setLayoutManager(mLayoutManager);
                // Nested scrolling is off, so the inner grid moves with the outer list instead of
                // scrolling on its own.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusable(false);
                recyclerView.setFocusableInTouchMode(false);

                List<CategoryListBean.DataBean> dataBeans = category.getData();

                // The category name goes to the item adapter so that app taps are recorded under
                // this category.
                AppCenterBItemAdapter itemAdapter = new AppCenterBItemAdapter(dataBeans, AppCenterBAdapter.this.context,category.getName());
                recyclerView.setAdapter(itemAdapter);
                titleView.setText(category.getName());
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCenterDetailActivity.startActivity(AppCenterBAdapter.this.context, category.getName(), "app");
                    }
                });
                // Compares against the last index, e.g. with a count of 3 only position 2 hides
                // its line.
                if (position == AppCenterBAdapter.this.dataLoader.getCount() - 1) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
