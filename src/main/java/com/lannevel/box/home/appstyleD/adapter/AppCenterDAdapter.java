/*
 * Adapter for the outer category list, where each row shows a category title, a more button and a
 * five-column grid of that category's entries. Rows take their beans straight from the shared data
 * loader by position, and getItemType returns 0 for every row. bindData builds a new
 * GridLayoutManager and AppCenterDItemAdapter on every bind and hides the divider on the last row.
 */
package com.lannevel.box.home.appstyleD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.appstyleD.entry.AppCenterDEntry;

import java.util.List;

import answer.core.BaseDataLoader;

public class AppCenterDAdapter extends BaseRecyclerViewAdapter<AppCenterDAdapter.AppCenterDViewHolder> {


    /**
     * The base adapter keeps context and dataLoader. onBindItemViewHolder tolerates a null loader.
     */
    public AppCenterDAdapter(Context context, BaseDataLoader dataLoader) {
        super(context, dataLoader);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates against the parent without attaching, so the row gets the RecyclerView's layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.app_center_d_adapter, viewGroup, false);

        AppCenterDViewHolder appCenterDViewHolder = new AppCenterDViewHolder(view);

        return appCenterDViewHolder;
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder baseViewHolder, int position) {

        // With a null loader or a null list, bindData is not called, so a recycled holder keeps
        // the content it showed before.
        if (dataLoader != null) {

            List dataList = dataLoader.getList();

            if (dataList != null) {

                // dataList is raw, so the element is passed unchecked. position must be below the
                // list size, or get throws.
                baseViewHolder.bindData(dataList.get(position), position, this);

            }

        }

    }

    @Override
    public int getItemType(int position) {
        return 0;
    }


    public class AppCenterDViewHolder extends BaseViewHolder<AppCenterDEntry.DataBeanX.CategoryListBean> {

        /**
         * Public so the fragment can reach the nested grid from a holder it finds.
         */
        public RecyclerView recyclerView;

        public TextView titleView;

        public ImageView moreImage;

        public View lineView;


        public AppCenterDViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            moreImage = itemView.findViewById(R.id.img_more);

            recyclerView = itemView.findViewById(R.id.recyclerView);

            lineView = itemView.findViewById(R.id.view_line);


        }

        @Override
        public void bindData(AppCenterDEntry.DataBeanX.CategoryListBean category, int position, RecyclerView.Adapter adapter) {

            if (category != null) {

                // Five columns. A recycled holder's old manager and adapter are replaced on each
                // bind.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(AppCenterDAdapter.this.context, 5);

                recyclerView.setLayoutManager(gridLayoutManager);
                // Nested scrolling is turned off for the grid, and it cannot take focus.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusable(false);
                recyclerView.setFocusableInTouchMode(false);

                List<AppCenterDEntry.DataBeanX.CategoryListBean.DataBean> dataBeanList = category.getData();

                // The category name goes into the item adapter so that item taps can record which
                // category they came from.
                AppCenterDItemAdapter appCenterDItemAdapter = new AppCenterDItemAdapter(dataBeanList, AppCenterDAdapter.this.context, category.getName());

                recyclerView.setAdapter(appCenterDItemAdapter);

                titleView.setText(category.getName());

                moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener captures this bind's category and opens its detail screen
                        // with type "app".
                        AppCenterDetailActivity.startActivity(AppCenterDAdapter.this.context, category.getName(), "app");
                    }
                });

                // With getCount() of 4, only position 3 hides its divider. INVISIBLE keeps the
                // divider's space, and the else branch restores it because holders are recycled.
                if (position == (AppCenterDAdapter.this.dataLoader.getCount() - 1)) {

                    lineView.setVisibility(View.INVISIBLE);

                } else {

                    lineView.setVisibility(View.VISIBLE);

                }


            }


        }
    }
}
