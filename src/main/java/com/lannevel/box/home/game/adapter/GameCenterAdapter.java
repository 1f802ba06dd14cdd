/*
 * Drives the game-center screen as one RecyclerView feed, where each GameListBean's style string
 * picks one of six row layouts. getItemType maps the style to a view type. onCreateItemViewHolder
 * inflates the matching layout and marks every type from 2 up as full span. onBindItemViewHolder
 * reads the bean from the shared data loader and hands it to the holder's bindData. Section rows
 * (hot, new, recently played) each build a nested RecyclerView from the bean's own child list,
 * while tile rows record applet and quick-app clicks through LastUseAppManager under the "game"
 * tag.
 */
package com.lannevel.box.home.game.adapter;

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
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.game.entry.GameCenterEntry;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

import answer.core.BaseDataLoader;
import answer.core.DensityUtils;
import answer.core.DensityUtils;
import answer.core.ImageLoader;
import answer.core.LastUseAppManager;

/**
 * Items come from the BaseDataLoader given to the constructor; the holders are inner, non-static
 * classes because they read the adapter's context and item count.
 */
public class GameCenterAdapter extends BaseRecyclerViewAdapter<GameCenterAdapter.GameViewHolder> {

    /**
     * The context and dataLoader fields used below are not declared in this class, so they come
     * from BaseRecyclerViewAdapter through this call.
     */
    public GameCenterAdapter(Context context, BaseDataLoader loader) {
        super(context, loader);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemType: 0 rectangle, 1 square, 2 small, 3 big and 4 title, and any
        // other value falls through to the recently played row at the end.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Types 0 and 1 keep their default single-column span; only types 2 and above are forced
        // to full width.
        if (viewType == 0) {
            return new GameViewHolderLarge(inflater.inflate(R.layout.game_item_large, parent, false));
        } else if (viewType == 1) {
            return new GameViewHolder(inflater.inflate(R.layout.game_item, parent, false));
        } else if (viewType == 2) {
            // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; inflating
            // against the parent yields params built by that manager, and any other manager would
            // make the cast throw ClassCastException.
            View view = inflater.inflate(R.layout.game_hot_item, parent, false);
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
            return new GameHotViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.game_new_item, parent, false);
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
            return new GameNewViewHolder(view);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.game_title_item, parent, false);
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
            return new GameTitleViewHolder(view);
        }
        // Reached for view type 5, which getItemType returns for an unknown or null style; this
        // row hosts the recently played grid.
        View view = inflater.inflate(R.layout.game_center_adapter, parent, false);
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        GameLastUseViewHodler gameLastUseViewHodler = new GameLastUseViewHodler(view);
        // Full span is set before the holder is returned, so the row spans all columns from its
        // first layout.
        params.setFullSpan(true);
        return gameLastUseViewHodler;
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // When the loader or its list is null, binding is skipped and the holder keeps whatever it
        // showed before.
        if (dataLoader != null) {
            List list = dataLoader.getList();
            if (list != null) {
                // The raw list is indexed directly by adapter position, so positions must line up
                // one to one with the loader's list; the adapter is passed along so holders can
                // reach it.
                holder.bindData(list.get(position), position, GameCenterAdapter.this);
            }
        }
    }

    @Override
    public int getItemType(int position) {
        // Every loader item is cast to GameListBean, so any other item type would throw here. Each
        // equals call puts the constant first, so a null style is no error and simply ends at type
        // 5.
        String style = ((GameCenterEntry.DataBean.GameListBean) dataLoader.getItem(position)).getStyle();
        if ("rectangle".equals(style)) {
            return 0;
        } else if ("square".equals(style)) {
            return 1;
        } else if ("small".equals(style)) {
            return 2;
        } else if ("big".equals(style)) {
            return 3;
        } else if ("title".equals(style)) {
            return 4;
        }
        return 5;
    }

    /**
     * Rectangle tile (view type 0), with a wide background image plus icon, name and description.
     */
    public class GameViewHolderLarge extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public ImageView backgroundImage;
        public ImageView iconImage;
        public TextView nameView;
        public TextView descView;

        public GameViewHolderLarge(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.img_game_back);
            iconImage = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bindData(final GameCenterEntry.DataBean.GameListBean bean, int position, RecyclerView.Adapter adapter) {
            // A null bean leaves the recycled view as it was.
            if (bean == null) {
                return;
            }
            // The rounding values are 8 dp for the background and 6 dp for the icon, converted to
            // pixels for the current screen density.
            ImageLoader.load(backgroundImage, bean.getBackground_url(), DensityUtils.dp2px(context, 8), R.drawable.mix_bg_2);
            ImageLoader.load(iconImage, bean.getIcon(), DensityUtils.dp2px(context, 6), R.drawable.logo);
            descView.setText(bean.getDesc());
            nameView.setText(bean.getName());
            // A new listener replaces the old one on each bind, so the captured bean always
            // matches the current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applet and quick-app clicks record the same use entry tagged "game"; any
                    // other type does nothing on click.
                    switch (bean.getType()) {
                        case "applet":
                            LastUseAppManager.recordAppUse(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(), bean.getIcon(), bean.getDeeplink(), "game");
                            break;
                        case "quick_app":
                            LastUseAppManager.recordAppUse(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(), bean.getIcon(), bean.getDeeplink(), "game");
                            break;
                    }
                }
            });

            // the last item of a longer list gets extra bottom margin
            if (getItemCount() > 3 && position == getItemCount() - 1) {
                // For example, with 5 items the holder at position 4 gets a 10 dp bottom margin,
                // while with 3 items the last one gets 0 because the count is not above 3.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                params.setMargins(DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 8),
                        DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 10));
                itemView.setLayoutParams(params);
            } else {
                // The else branch resets the bottom margin to 0 because holders are recycled;
                // without it, a holder once bound as the last item would keep its 10 dp gap at
                // other positions.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                params.setMargins(DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 8),
                        DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 0));
                itemView.setLayoutParams(params);
            }
        }
    }

    /**
     * Square tile (view type 1), bound the same way as the rectangle tile but with its own layout
     * and default drawable.
     */
    public class GameViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public ImageView backgroundImage;
        public ImageView iconImage;
        public TextView nameView;
        public TextView descView;

        public GameViewHolder(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.img_game_back);
            iconImage = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bindData(final GameCenterEntry.DataBean.GameListBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean == null) {
                return;
            }
            // The same rounding values as the rectangle tile apply, 8 dp and 6 dp in pixels.
            ImageLoader.load(backgroundImage, bean.getBackground_url(), DensityUtils.dp2px(context, 8), R.drawable.mix_bg_1);
            ImageLoader.load(iconImage, bean.getIcon(), DensityUtils.dp2px(context, 6), R.drawable.logo);
            descView.setText(bean.getDesc());
            nameView.setText(bean.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only applet and quick_app types are recorded, both under "game"; other types
                    // ignore the click.
                    switch (bean.getType()) {
                        case "applet":
                            LastUseAppManager.recordAppUse(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(), bean.getIcon(), bean.getDeeplink(), "game");
                            break;
                        case "quick_app":
                            LastUseAppManager.recordAppUse(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(), bean.getIcon(), bean.getDeeplink(), "game");
                            break;
                    }
                }
            });

            // the last item of a longer list gets extra bottom margin
            if (getItemCount() > 3 && position == getItemCount() - 1) {
                // Same rule as the rectangle tile: a list of 4 or more items gives the last one a
                // 10 dp bottom margin.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                params.setMargins(DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 8),
                        DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 10));
                itemView.setLayoutParams(params);
            } else {
                // The reset to 0 keeps recycled holders from carrying a last-item margin to other
                // positions.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                params.setMargins(DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 8),
                        DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 0));
                itemView.setLayoutParams(params);
            }
        }
    }

    /**
     * Recently played row (view type 5 or any unknown style), which shows the bean's last-use list
     * as a four-column grid.
     */
    public class GameLastUseViewHodler extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public RecyclerView itemRecycler;
        public TextView titleView;
        public ImageView moreImage;

        public GameLastUseViewHodler(View itemView) {
            super(itemView);
            // The grey background is set once, when the holder is created, not on each bind.
            itemView.setBackgroundColor(Color.parseColor("#F2F3F5"));
            itemRecycler = itemView.findViewById(R.id.item_recycler);
            titleView = itemView.findViewById(R.id.tv_title);
            moreImage = itemView.findViewById(R.id.img_more);
        }

        @Override
        public void bindData(final GameCenterEntry.DataBean.GameListBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean == null) {
                return;
            }
            // A fresh grid manager and LastPlayAdapter are built on every bind, so the inner grid
            // always shows the current bean's last-use list.
            GridLayoutManager manager = new GridLayoutManager(context, 4);
            manager.setOrientation(RecyclerView.VERTICAL);
            itemRecycler.setLayoutManager(manager);
            // Making the inner list non-focusable keeps it from taking focus away from the outer
            // feed.
            itemRecycler.setFocusableInTouchMode(false);
            itemRecycler.setFocusable(false);
            LastPlayAdapter appCenterAdapter = new LastPlayAdapter(context, bean.getLast_use_list());
            itemRecycler.setAdapter(appCenterAdapter);

            // With nested scrolling off, the inner grid does not scroll on its own, and gestures
            // go to the outer feed.
            itemRecycler.setNestedScrollingEnabled(false);

            // Both the more icon and the whole row open the game history screen with the "game"
            // tag.
            moreImage.setVisibility(View.VISIBLE);
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHistoryActivity.startHistoryActivity(context, "game");
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHistoryActivity.startHistoryActivity(context, "game");
                }
            });
        }
    }

    /**
     * Title row (view type 4), which shows only the bean's name and has no click handling.
     */
    public class GameTitleViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView nameView;

        public GameTitleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bindData(final GameCenterEntry.DataBean.GameListBean bean, final int position, RecyclerView.Adapter adapter) {
            if (bean == null) {
                return;
            }
            nameView.setText(bean.getName());
        }
    }

    /**
     * Hot section row (view type 2), with a title, a more link and a horizontal list of the bean's
     * child games.
     */
    public class GameHotViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView nameView;
        public TextView moreView;
        public RecyclerView hotRecycler;

        public GameHotViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            moreView = itemView.findViewById(R.id.tv_more);
            hotRecycler = itemView.findViewById(R.id.hot_recycler);
        }

        @Override
        public void bindData(final GameCenterEntry.DataBean.GameListBean bean, final int position, RecyclerView.Adapter adapter) {
            if (bean == null) {
                return;
            }
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The section name and the "game" tag are passed to the detail screen.
                    AppCenterDetailActivity.startActivity(context, bean.getName(), "game");
                }
            });
            nameView.setText(bean.getName());

            // The nested list scrolls horizontally; its adapter gets the section name as category,
            // and GameHotAdapter sends it with each click record.
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            hotRecycler.setLayoutManager(layoutManager);
            GameHotAdapter appCenterAdapter = new GameHotAdapter(context, bean.getData(), bean.getName());
            hotRecycler.setAdapter(appCenterAdapter);
        }
    }

    /**
     * New-games section row (view type 3), like the hot row but laid out as a horizontal grid.
     */
    public class GameNewViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView nameView;
        public TextView moreView;
        public RecyclerView hotRecycler;

        public GameNewViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            moreView = itemView.findViewById(R.id.tv_more);
            hotRecycler = itemView.findViewById(R.id.hot_recycler);
        }

        @Override
        public void bindData(final GameCenterEntry.DataBean.GameListBean bean, final int position, RecyclerView.Adapter adapter) {
            if (bean == null) {
                return;
            }
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCenterDetailActivity.startActivity(context, bean.getName(), "game");
                }
            });
            nameView.setText(bean.getName());

            // A span count of 3 with horizontal orientation gives three rows filled column by
            // column. For example, 7 games give columns holding items 0-2, 3-5 and 6.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            hotRecycler.setLayoutManager(layoutManager);
            // The section name is passed as the category that GameNewAdapter sends with its click
            // records.
            GameNewAdapter appCenterAdapter = new GameNewAdapter(context, bean.getData(), bean.getName());
            hotRecycler.setAdapter(appCenterAdapter);
        }
    }
}
