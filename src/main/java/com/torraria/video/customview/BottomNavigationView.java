package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.box.R;

import java.util.ArrayList;
import java.util.List;

import answer.core.DensityUtils;
import answer.core.Logger;
import answer.core.StringUtils;
import answer.core.TabIndexManager;
import answer.core.UserAccountManager;

/**
 * An equal-width tab bar built from TabIndexManager.tabs. Child view i always belongs to
 * tabs.get(i), which selectTab and indexOfKey rely on.
 */
public class BottomNavigationView extends LinearLayout {

    private Context context;
    protected List<TabItem> tabs = new ArrayList<TabItem>();
    private int selectedIndex = 0;
    protected int selectedColor;
    protected int unselectedColor;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        selectedColor = getContext().getResources().getColor(R.color.appbox_main_color);
        unselectedColor = getContext().getResources().getColor(R.color.grey_primary);
        loadTabs();
        inflateTabs();
    }

    public void loadTabs() {
        Logger.log("bobge", "initData=" + TabIndexManager.tabs.size());
        for (TabIndexManager.NavigationTab config : TabIndexManager.tabs) {
            addTabFromConfig(config);
        }
        // Config tabs and default tabs never mix. The three defaults are added only when the
        // config yields an empty list.
        if (TabIndexManager.tabs == null || TabIndexManager.tabs.size() <= 0) {
            addDefaultTabs();
        }
    }

    private void addDefaultTabs() {
        TabItem tab = new TabItem(getContext().getString(R.string.bottom_tab0), R.drawable.text_game, R.drawable.game_text_normal, R.drawable.game_text_normal1, R.drawable.game, R.drawable.game_normal, null, null);
        tab.index = 0;
        tab.key = "key_answer_page";
        tabs.add(tab);

        tab = new TabItem(getContext().getString(R.string.bottom_tab1), R.drawable.task_text, R.drawable.task_text_normal, R.drawable.task_text_normal1, R.drawable.task, R.drawable.task_normal, null, null);
        tab.index = 1;
        tab.key = "key_task_page";
        tabs.add(tab);

        tab = new TabItem(getContext().getString(R.string.bottom_tab2), R.drawable.me_text, R.drawable.me_text_normal, R.drawable.me_text_normal1, R.drawable.me, R.drawable.me_normal, null, null);
        tab.index = 2;
        tab.key = "key_my_page";
        tabs.add(tab);
    }

    /**
     * Maps the key to a drawable set, and an unknown key adds no tab. config.key must not be null,
     * since a String switch on null throws NullPointerException. The video and answer pages share
     * the game drawables.
     */
    private void addTabFromConfig(TabIndexManager.NavigationTab config) {
        TabItem tab;
        int type = -1;
        switch (config.key) {
            case "key_video_page":
            case "key_app_page":
            case "key_app_b_page":
            case "key_app_d_page":
            case "key_game_page":
            case "key_guess_video_page":
            case "key_guess_video_new_page":
            case "key_emoji_page":
            case "key_draw_page":
            case "key_gourmet_page":
                type = 0;
                break;
            case "key_task_page":
            case "key_red_task_page":
                type = 1;
                break;
            case "key_my_page":
                type = 2;
                break;
            case "key_answer_page":
                type = 3;
                break;
        }
        switch (type) {
            case 0:
                tab = new TabItem(config.name, R.drawable.text_game, R.drawable.game_text_normal, R.drawable.game_text_normal1, R.drawable.game, R.drawable.game_normal, config.selectedRes, config.unSelectedRes);
                // This index is replaced by the list position in inflateTabs.
                tab.index = config.index;
                tab.key = config.key;
                tabs.add(tab);
                break;
            case 1:
                tab = new TabItem(config.name, R.drawable.task_text, R.drawable.task_text_normal, R.drawable.task_text_normal1, R.drawable.task, R.drawable.task_normal, config.selectedRes, config.unSelectedRes);
                tab.index = config.index;
                tab.key = config.key;
                tabs.add(tab);
                break;
            case 2:
                tab = new TabItem(config.name, R.drawable.me_text, R.drawable.me_text_normal, R.drawable.me_text_normal1, R.drawable.me, R.drawable.me_normal, config.selectedRes, config.unSelectedRes);
                tab.index = config.index;
                tab.key = config.key;
                tabs.add(tab);
                break;
            case 3:
                tab = new TabItem(config.name, R.drawable.text_game, R.drawable.game_text_normal, R.drawable.game_text_normal1, R.drawable.game, R.drawable.game_normal, config.selectedRes, config.unSelectedRes);
                tab.index = config.index;
                tab.key = config.key;
                tabs.add(tab);
                break;
        }
    }

    /**
     * Resource ids come from the constructor. The view fields stay null until inflateTabs runs.
     */
    public class TabItem {
        public TextView redPoint, redPointText;
        public String title;
        public String key;
        public int selectedTextRes;
        public int unselectedTextRes;
        public int highlightTextRes;
        public int selectedImageRes;
        public int unselectedImageRes;
        public View view;
        public RelativeLayout bigLayout;
        public ImageView bigImage;
        public ImageView textImage;
        public int index;

        public String linkUrl;
        public String linkTitle;

        public TabItem(String title, int selectedTextRes, int unselectedTextRes, int highlightTextRes, int selectedImageRes, int unselectedImageRes, String linkUrl, String linkTitle) {
            super();
            this.title = title;
            this.selectedTextRes = selectedTextRes;
            this.unselectedTextRes = unselectedTextRes;
            this.highlightTextRes = highlightTextRes;
            this.selectedImageRes = selectedImageRes;
            this.unselectedImageRes = unselectedImageRes;
            this.linkUrl = linkUrl;
            this.linkTitle = linkTitle;
        }
    }

    /**
     * Rebuilds every child from tabs in list order, rewrites tab.index to the position, and
     * finally selects tab 0.
     */
    protected void inflateTabs() {
        this.removeAllViews();
        int index = 0;
        for (final TabItem tab : tabs) {
            View view = LayoutInflater.from(this.getContext()).inflate(
                    R.layout.bottom_navaiigation_layout, null);
            tab.view = view;
            tab.bigLayout = view.findViewById(R.id.tab_ll_big);
            tab.bigImage = view.findViewById(R.id.tab_image_big);
            tab.textImage = view.findViewById(R.id.tab_text);
            tab.redPoint = view.findViewById(R.id.red_point);
            tab.redPointText = view.findViewById(R.id.red_point_tv);
            tab.index = index;
            if (StringUtils.isEqual(tab.key, "key_task_page")) {
                // Badge rule: a count of 0 or less hides both badges, 1 shows only the dot, and
                // more shows the number, e.g. 3 shows "3".
                if (UserAccountManager.getInstance().taskWaitCount <= 0) {
                    tab.redPoint.setVisibility(View.GONE);
                    tab.redPointText.setVisibility(View.GONE);
                } else if (UserAccountManager.getInstance().taskWaitCount == 1) {
                    tab.redPoint.setVisibility(View.VISIBLE);
                    tab.redPointText.setVisibility(View.GONE);
                } else if (UserAccountManager.getInstance().taskWaitCount > 1) {
                    tab.redPoint.setVisibility(View.GONE);
                    tab.redPointText.setVisibility(View.VISIBLE);
                    tab.redPointText.setText(String.valueOf(UserAccountManager.getInstance().taskWaitCount));
                }

            }
            if (StringUtils.isEqual(tab.key, "key_my_page")) {
                if (UserAccountManager.getInstance().myPageWaitCount <= 0) {
                    tab.redPoint.setVisibility(View.GONE);
                    tab.redPointText.setVisibility(View.GONE);
                } else if (UserAccountManager.getInstance().myPageWaitCount == 1) {
                    tab.redPoint.setVisibility(View.VISIBLE);
                    tab.redPointText.setVisibility(View.GONE);
                } else if (UserAccountManager.getInstance().myPageWaitCount > 1) {
                    tab.redPoint.setVisibility(View.GONE);
                    tab.redPointText.setVisibility(View.VISIBLE);
                    tab.redPointText.setText(String.valueOf(UserAccountManager.getInstance().myPageWaitCount));
                }
            }
            tab.index = index;
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener runs after the selection has been redrawn and receives the
                    // position index.
                    selectTab(tab.index);
                    if (itemClickListener != null) {
                        itemClickListener.onClick(tab.index, tab);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Weight 1 on every tab splits the bar width equally.
            params.weight = 1.0f;
            this.addView(view, params);
            index++;
        }
        selectTab(0);
    }

    private int indexCount;//index count;

    private OnItemClickListener itemClickListener;

    /**
     * An index outside the children marks every tab unselected and leaves selectedIndex unchanged.
     * Each tab's minimum width is a quarter of the screen, e.g. 270 px on a 1080 px screen.
     */
    public void selectTab(int index) {
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                TabItem tab = tabs.get(i);
                tab.bigLayout.setMinimumWidth(DensityUtils.getScreenWidth(getContext()) / 4);
                if (i == index) {
                    selectedIndex = i;
                    // Tab 0 always gets its selected images. Other tabs get them only for a
                    // logged-in user, and otherwise keep the images they already show.
                    if ((i != 0 && UserAccountManager.getInstance().isUserLogin()) || i == 0) {
                        tab.bigImage.setImageResource(tab.selectedImageRes);
                        tab.textImage.setImageResource(tab.selectedTextRes);
                    }
                } else {
                    tab.bigImage.setImageResource(tab.unselectedImageRes);
                    tab.textImage.setImageResource(tab.unselectedTextRes);
                }
            }
        }
    }

    /**
     * An unknown key returns 0, the same as the first tab. Every tab's key must be non-null, since
     * equals is called on it.
     */
    public int indexOfKey(String key) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (tabs.get(i).key.equals(key)) {
                return i;
            }
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This value is only stored and returned here.
     */
    public void setIndexCount(int index_count) {
        this.indexCount = index_count;
    }

    public int getIndexCount() {
        return indexCount;
    }

    /**
     * Applies the same badge rule as inflateTabs, skipping tabs whose views are not inflated yet.
     */
    public void refreshRedPoints() {
        for (TabItem tab : tabs) {
            if (tab.view != null) {
                if (StringUtils.isEqual(tab.key, "key_task_page")) {
                    if (UserAccountManager.getInstance().taskWaitCount <= 0) {
                        tab.redPoint.setVisibility(View.GONE);
                        tab.redPointText.setVisibility(View.GONE);
                    } else if (UserAccountManager.getInstance().taskWaitCount == 1) {
                        tab.redPoint.setVisibility(View.VISIBLE);
                        tab.redPointText.setVisibility(View.GONE);
                    } else if (UserAccountManager.getInstance().taskWaitCount > 1) {
                        tab.redPoint.setVisibility(View.GONE);
                        tab.redPointText.setVisibility(View.VISIBLE);
                        tab.redPointText.setText(String.valueOf(UserAccountManager.getInstance().taskWaitCount));
                    }

                }
                if (StringUtils.isEqual(tab.key, "key_my_page")) {
                    if (UserAccountManager.getInstance().myPageWaitCount <= 0) {
                        tab.redPoint.setVisibility(View.GONE);
                        tab.redPointText.setVisibility(View.GONE);
                    } else if (UserAccountManager.getInstance().myPageWaitCount == 1) {
                        tab.redPoint.setVisibility(View.VISIBLE);
                        tab.redPointText.setVisibility(View.GONE);
                    } else if (UserAccountManager.getInstance().myPageWaitCount > 1) {
                        tab.redPoint.setVisibility(View.GONE);
                        tab.redPointText.setVisibility(View.VISIBLE);
                        tab.redPointText.setText(String.valueOf(UserAccountManager.getInstance().myPageWaitCount));
                    }
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int index, TabItem tab);
    }
}
