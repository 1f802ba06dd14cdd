/*
 * Shows the user's balances, fetches the withdrawal amounts and reward rows from the server, and
 * lets the user pick an amount and start a withdrawal. Visibility drives it: when the page becomes
 * visible it calls loadData, checks whether the coins can be exchanged and starts a session; when
 * it is hidden, only the guide-arrow animation is stopped. loadData fills withdrawItems,
 * rewardItems and a Gson-parsed CashEntity, then setupCashingList and setupRewardList push them
 * into two RecyclerViews. selectedIndex indexes both withdrawItems and the entity's extract list.
 * Static AppConfig flags pick one of two layouts, tick progress or level progress, while account
 * callbacks and EventBus messages trigger reloads and a guide overlay.
 */
package com.torraria.video.home.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.x5Webview.WebViewActivity;
import com.torraria.video.customview.TickProgress;
import com.torraria.video.home.joy.views.GridSpacingItemDecoration;
import com.torraria.video.home.me.cash.CashingInfoAdapter;
import com.torraria.video.home.me.cash.RewardAdapter;
import com.torraria.video.home.me.entity.CashEntity;
import com.torraria.video.home.me.entity.RewardInfoEntity;
import com.torraria.video.home.me.entity.WithdrawItemData;
import com.torraria.video.home.me.setting.PersonalSettingsActivity;
import com.torraria.video.home.me.withdraw.CashingRecordActivity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import answer.core.PopupBuilder;
import answer.core.UserAccountManager;
import answer.core.BoxTrackerReporter;
import answer.core.AppConfig;
import answer.core.AnswerDialogHelper;
import answer.core.KefuHelper;
import answer.core.CashWithdrawHelper;
import answer.core.TaskClickHandler2;
import answer.core.SessionHelper;
import answer.core.FastClickGuard;
import answer.core.BusManager;
import org.greenrobot.eventbus.Subscribe;
import answer.core.GuideBuilder;
import answer.core.GuideController;
import answer.core.GuideListener;
import answer.core.GuideViewCallback;
import answer.core.HighlightBuilder;
import answer.core.ClickGuideOptions;
import answer.core.ImageLoader;
import answer.core.Logger;
import answer.core.NetworkUtils;
import answer.core.StringUtils;

/**
 * Implements AccountListener so that account state changes refetch the server data and profile
 * updates redraw the cached balance texts. The listener is added in bindClickListeners and removed
 * in onDestroyView.
 */
public class PersonFragment extends BaseFragment implements UserAccountManager.AccountListener {

    private static String TAG = "PersonalFragment";

    private View rootView;
    // 现金
    private TextView myMoneyText;
    // 金币
    private TextView myCashText;
    // 客服联系方式
    private TextView kefuText;
    // 提现信息
    private TextView cashingInfoText;
    //引导图片
    private ImageView guideImage1;
    /**
     * guideImage later points at one of these two arrows, chosen by levelExtractFlag.
     */
    private ImageView guideImage2;
    // 有没有题目
    private boolean isAnswer = false;

    // 提现信息说明
    private TextView cashingNoticeText;
    // 提现选择栏
    private RecyclerView cashingRecycler;
    /**
     * Created on the first successful load and reused afterwards. Later loads only call
     * notifyDataSetChanged, because the adapter holds the same withdrawItems list that loadData
     * clears and refills.
     */
    private CashingInfoAdapter cashingAdapter;

    // 错误状态
    private LinearLayout emptyLayout;
    /**
     * Swapped with emptyLayout by setEmptyState.
     */
    private NestedScrollView contentScroll;

    // 头像
    private ImageView avatarImage;
    /**
     * Second money text in the header block; refreshUserInfo and showUserInfoEmpty keep it in step
     * with myMoneyText.
     */
    private TextView moneyText;
    private TextView levelText;
    private TextView userIdText;

    // 邀请好友图标
    private ImageView inviteFriendsImage;

    /**
     * Index of the chosen withdrawal amount, used for both withdrawItems and cashEntity's extract
     * list. It survives reloads and is reset to 0 only when a new list is too short.
     */
    private int selectedIndex = 0;

    // 数据
    private ArrayList<WithdrawItemData> withdrawItems = new ArrayList<>();
    /**
     * Gson copy of the response's data object. updateCashingDetail reads the tick-progress values
     * from it rather than from withdrawItems; it stays null until a response with code 1 arrives.
     */
    private CashEntity cashEntity;

    boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because every later step looks its views up in rootView.
        // The EventBus registration made below is undone in onDestroyView.
        rootView = inflater.inflate(R.layout.fragment_game_personal, container, false);
        // 初始化控件
        leavePage();
        // 初始化事件
        bindClickListeners();
        // 注册事件
        BusManager.getInstance().register(this);
        return rootView;
    }

    /**
     * 进入现金页面的时候调用
     */
    private void enterPage() {
        // Called from setUserVisibleHint each time the page becomes visible, after the data
        // request has been sent and the coin check has run.
        SessionHelper.startSession();
    }

    /**
     * 初始化控件
     */
    private void leavePage() {
        //进度条相关
        tickProgress = rootView.findViewById(R.id.tickprogress);
        // Views of the tick progress bar, which updateCashingDetail fills in.
        tickImageLayout = rootView.findViewById(R.id.tick_img_view);
        tickProgressText = rootView.findViewById(R.id.tickprogress_tv);
        tickProgressView = rootView.findViewById(R.id.tickprogress_view);
        tickImage1 = rootView.findViewById(R.id.tick_img1);
        tickImage2 = rootView.findViewById(R.id.tick_img2);
        // The two tick-mark layout params are created once here and reused. updateCashingDetail
        // only changes their leftMargin before assigning them to the tick images again.
        tickParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tickParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleText = rootView.findViewById(R.id.tv_title);
        tickProgressLayout = rootView.findViewById(R.id.lay_tick_progress);

        myMoneyText = rootView.findViewById(R.id.txt_my_money);
        myCashText = rootView.findViewById(R.id.txt_my_cash);
        kefuText = rootView.findViewById(R.id.tv_connect_kefu);
        cashingInfoText = rootView.findViewById(R.id.txt_cashing_info);
        guideImage1 = rootView.findViewById(R.id.iv_guide_withdraw);
        guideImage2 = rootView.findViewById(R.id.iv_guide_withdraw2);
        cashingNoticeText = rootView.findViewById(R.id.txt_cashing_notice);

        cashingRecycler = rootView.findViewById(R.id.grid_cashing);
        emptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentScroll = rootView.findViewById(R.id.layout_content);

        avatarImage = rootView.findViewById(R.id.img_avatar);
        moneyText = rootView.findViewById(R.id.tv_money);
        levelText = rootView.findViewById(R.id.tv_lv);
        userIdText = rootView.findViewById(R.id.txt_user_id);
        // The ID text is set only once, when the views are bound; refreshUserInfo does not update
        // it.
        userIdText.setText("ID:" + UserAccountManager.getInstance().getUserId());

        inviteFriendsImage = rootView.findViewById(R.id.invite_friends);

        withdrawTitleText = rootView.findViewById(R.id.tv_withdraw_title);

        // Only the "s1" variant renames the withdraw title; any other value keeps the layout's own
        // text.
        if (Objects.equals(AppConfig.levelExtractFlag, "s1")) {
            withdrawTitleText.setText("提现金额");
        }
        inviteFriendsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in gets the login dialog instead of the invite page.
                if (!UserAccountManager.getInstance().isUserLogin()) {
                    AnswerDialogHelper.showWxLoginDialog(getActivity());
                    return;
                }
                WebViewActivity.startWebViewActivity(getContext(), AppConfig.inviterFriendUrl, new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        // The "from" extra carries the same value that getPageName returns.
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "邀请好友");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });

        infoLayout = rootView.findViewById(R.id.layout_info);
        levelInfoLayout = rootView.findViewById(R.id.layout_lv_info);
        // A levelFlag of "d" shows the simple info block and hides the level block; any other
        // value does the reverse.
        if (AppConfig.levelFlag.equals("d")) {
            infoLayout.setVisibility(View.VISIBLE);
            levelInfoLayout.setVisibility(View.GONE);

        } else {
            infoLayout.setVisibility(View.GONE);
            levelInfoLayout.setVisibility(View.VISIBLE);
        }

        // Views of the level progress block, which updateItemView uses in the "d" layout.
        levelProgressLayout = rootView.findViewById(R.id.lay_lv_progress);
        levelProgressBar = rootView.findViewById(R.id.lv_progress);
        levelScheduleText = rootView.findViewById(R.id.pro_schedule);
        levelInfoText = rootView.findViewById(R.id.lv_info);
        cashButton = rootView.findViewById(R.id.btn_cashing);

        // Views of the second progress area, which updateItemView uses when levelExtractFlag is
        // not "d".
        progressViewLayout = rootView.findViewById(R.id.progress_view_layout);
        cashingInfoText2 = rootView.findViewById(R.id.txt_cashing_info2);
        progressBar2 = rootView.findViewById(R.id.lv_progress2);
        levelScheduleText2 = rootView.findViewById(R.id.pro_schedule2);
        levelInfoText2 = rootView.findViewById(R.id.lv_info2);
        withdrawLayout = rootView.findViewById(R.id.lay_withdraw);
        levelProgressLayout2 = rootView.findViewById(R.id.lay_lv_progress2);
        inviteButton = rootView.findViewById(R.id.btn_invite_friends);


        // When levelExtractFlag is anything but "d", the second progress area and the withdraw
        // layout replace the tick bar, the first cash button, the first guide arrow and the first
        // cashing-info text. updateCashingInfo and updateItemView follow the same split.
        if (!AppConfig.levelExtractFlag.equals("d")) {
            progressViewLayout.setVisibility(View.VISIBLE);
            withdrawLayout.setVisibility(View.VISIBLE);
            tickProgressLayout.setVisibility(View.GONE);
            cashButton.setVisibility(View.GONE);
            guideImage1.setVisibility(View.GONE);
            cashingInfoText.setVisibility(View.GONE);
        } else {
            tickProgressLayout.setVisibility(View.VISIBLE);
        }

        // The invite icon is shown only for "s1"; loadData sets it visible again after each
        // successful response.
        if (AppConfig.levelExtractFlag.equals("s1")) {
            inviteFriendsImage.setVisibility(View.VISIBLE);
        }
        // animateView and hideGuideArrow act on guideImage, so it must point at the arrow inside
        // whichever layout was made visible above.
        guideImage = AppConfig.levelExtractFlag.equals("d") ? guideImage1 : guideImage2;

        // These balances come from the local account cache, before any network response arrives.
        refreshUserInfo();
    }

    private void setEmptyState(boolean isEmpty) {
        // When isEmpty is true, the content is swapped for the error layout, and tapping that
        // layout retries loadData with an empty extract flag. loadData itself returns early when
        // the page is not visible.
        if (isEmpty) {
            contentScroll.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData("");
                }
            });
        } else {
            contentScroll.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void animateView(boolean animate, ImageView mImageView) {
        // Passing false does nothing; callers stop the pulse with hideGuideArrow instead.
        if (animate) {
            mImageView.setVisibility(View.VISIBLE);
            // Any set already stored in the tag is cancelled first, so repeated calls do not stack
            // animators on the same view.
            if (mImageView.getTag() instanceof AnimatorSet) {
                ((AnimatorSet) mImageView.getTag()).cancel();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            // Each axis goes 1 → 1.15 → 1 in 500 ms and repeats without end, giving a pulse that
            // lasts until it is cancelled.
            ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mImageView, "scaleX", 1f, 1.15f, 1f);
            ObjectAnimator mObjectAnimator1 = ObjectAnimator.ofFloat(mImageView, "scaleY", 1f, 1.15f, 1f);
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE); //无限循环
            mObjectAnimator1.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(mObjectAnimator).with(mObjectAnimator1);
            // bringToFront draws the arrow above its siblings. The tag holds the set so that
            // hideGuideArrow can cancel it later.
            mImageView.bringToFront();
            mImageView.setTag(animatorSet);
            animatorSet.start();
        }
    }

    private void hideGuideArrow(ImageView view) {
        // Null-safe, and does nothing for a view that is already hidden or invisible.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // clearAnimation does not stop property animators, so the AnimatorSet kept in the tag
            // is cancelled separately.
            view.clearAnimation();
            if (view.getTag() instanceof AnimatorSet) {
                ((AnimatorSet) view.getTag()).cancel();
            }
            view.setVisibility(View.GONE);
        }
    }

    private void setupRewardList() {
        // The view is looked up on every call, but the adapter is built only once, on rewardItems,
        // which loadData clears and refills in place. Later calls just notify the adapter.
        rewardRecycler = rootView.findViewById(R.id.reward_recyclerview);
        if (rewardAdapter == null) {
            rewardAdapter = new RewardAdapter(rewardItems, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Child views go back to the shared pool when the RecyclerView is detached from its
            // window.
            layoutManager.setRecycleChildrenOnDetach(true);
            rewardRecycler.setLayoutManager(layoutManager);
            rewardRecycler.setAdapter(rewardAdapter);
        } else {
            rewardAdapter.notifyDataSetChanged();
        }

    }

    private void refreshUserInfo() {
        // Both money texts show the same cash balance with the 元 suffix; the coin text shows the
        // raw coin count.
        myMoneyText.setText(UserAccountManager.getInstance().getCashBalance() + "元");
        myCashText.setText(UserAccountManager.getInstance().getGoldCoinBalance() + "");
        // If the avatar cannot be loaded, the bundled avatar drawable is used.
        ImageLoader.load(avatarImage, UserAccountManager.getInstance().getAvatarImage(), R.drawable.avatar);
        moneyText.setText(UserAccountManager.getInstance().getCashBalance() + "元");
        levelText.setText("LV " + UserAccountManager.getInstance().getLevel());

    }

    /**
     * Returns null instead of throwing when selectedIndex is out of range, for example before the
     * first load while withdrawItems is still empty. startWithdraw stops when it gets null.
     */
    private WithdrawItemData getSelectedItem() {
        try {
            return withdrawItems.get(selectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 注册点击事件
     */
    private void bindClickListeners() {
        // This registration pairs with removeAccountListener in onDestroyView.
        UserAccountManager.getInstance().addAccountListener(this);
        rootView.findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 客服
                KefuHelper.openKefu(KefuHelper.KEFU_PAGE);
                BoxTrackerReporter.reportEvent("b_click_customer_service", null);
            }
        });

        // 个人设置
        rootView.findViewById(R.id.btn_personal_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止快速重复点击
                if (!FastClickGuard.isFastClick()) {
                    if (!UserAccountManager.getInstance().isUserLogin()) {
                        AnswerDialogHelper.showWxLoginDialog(getActivity());
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), PersonalSettingsActivity.class));
                    }
                }
            }
        });

        // 提现
        rootView.findViewById(R.id.btn_cashing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cash buttons run the same flow; which of them is visible depends on
                // levelExtractFlag.
                startWithdraw();
            }
        });

        rootView.findViewById(R.id.btn_cashing2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWithdraw();
            }
        });


        // 提现记录
        rootView.findViewById(R.id.txt_cashing_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other actions, the record page opens without a login check.
                getActivity().startActivity(new Intent(getActivity(), CashingRecordActivity.class));
            }
        });

        // 金币兑换现金
        rootView.findViewById(R.id.btn_coin_to_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserAccountManager.getInstance().isUserLogin()) {
                    AnswerDialogHelper.showWxLoginDialog(getActivity());
                    return;
                }
                // The exchange dialog is also opened automatically by checkLevelUp when the coin
                // balance is large enough.
                AnswerDialogHelper.showBalanceGoCashDialog(getActivity());

            }
        });

    }

    /**
     * 可见状态变化的时候调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible: reload the server data, offer the coin exchange when enough coins
        // are held, then start a session. On hiding, only the guide arrow is stopped and the
        // loaded data stays as it was.
        if (isVisibleToUser) {
            loadData("");
            checkLevelUp();
            enterPage();
        } else {
            // 隐藏引导箭头
            hideGuideArrow(guideImage);
        }

        // Runs in both cases; onLazyLoad checks visibility itself, so popups are set up only while
        // the page is visible.
        onLazyLoad();
    }

    /**
     * 评估金币是否可以提现
     */
    private void checkLevelUp() {
        // Worked example: 2,345 coins are floored to 2,000; with cashExchangeCoin at 2,000 the
        // ratio is 1.0 and the exchange dialog opens. 1,999 coins become 1,000, giving 0.5 and no
        // dialog.
        long coins = UserAccountManager.getInstance().getGoldCoinBalance();
        // Integer division then multiplication floors the count to a whole thousand before the
        // ratio is taken.
        coins = coins / 1000 * 1000;
        double progress = (double) coins / (double) UserAccountManager.getInstance().cashExchangeCoin;
        if (progress >= 1d) {
            AnswerDialogHelper.showBalanceGoCashDialog(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Popups are set up again on every resume, but only while this is the visible page.
        onLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onCreateView and bindClickListeners, and stops the
        // arrow so no endless animator keeps running on a destroyed view.
        UserAccountManager.getInstance().removeAccountListener(this);
        BusManager.getInstance().unregister(this);
        hideGuideArrow(guideImage);
    }

    @Override
    public void onLazyLoad() {

        if (getUserVisibleHint()) {
            // The popup builder is started only when the user can actually see this page.
            PopupBuilder.with(this).setEnabled(true).init();
        }
    }

    @Override
    public void accountStateChange() {
        // Any account state change refetches the withdraw list and the rewards, subject to
        // loadData's visibility and network checks.
        loadData("");
    }

    @Override
    public void updateAccountInfo() {
        // Profile-only updates redraw the cached balances without a network call.
        refreshUserInfo();
    }

    /**
     * 页面来源
     */
    @Override
    public String getPageName() {
        // The same value is sent as the "from" extra when web pages are opened from this page.
        return "p_user";
    }


    /**
     * Looked up again on each setupRewardList call; showGuide needs it to have been set before it
     * can highlight the first row.
     */
    private RecyclerView rewardRecycler;
    private RewardAdapter rewardAdapter;
    /**
     * Rows of the reward list; loadData clears it as soon as a response arrives and refills it
     * from reward_info.
     */
    private ArrayList<RewardInfoEntity> rewardItems = new ArrayList<>();

    //引导箭头
    private ImageView guideImage;
    private GridLayoutManager gridLayoutManager;// 提现选择view 布局管理
    private TickProgress tickProgress;
    private RelativeLayout tickImageLayout;
    private RelativeLayout tickProgressLayout;
    private RelativeLayout tickProgressView;
    private ImageView tickImage1;
    private ImageView tickImage2;
    private RelativeLayout.LayoutParams tickParams1;
    private RelativeLayout.LayoutParams tickParams2;
    private TextView tickProgressText;
    private TextView titleText;
    /**
     * Kept as fields so the guides' own click handlers can dismiss the overlay they belong to.
     */
    private GuideController withdrawGuide, answerGuide;
    private LinearLayout infoLayout;
    private RelativeLayout levelInfoLayout;
    private ProgressBar levelProgressBar;
    private TextView levelScheduleText;
    private TextView levelInfoText;
    private RelativeLayout levelProgressLayout;
    private Button cashButton;
    private RelativeLayout progressViewLayout;
    private Button inviteButton;
    private TextView cashingInfoText2;
    private ProgressBar progressBar2;
    private TextView levelScheduleText2;
    private TextView levelInfoText2;
    private RelativeLayout withdrawLayout;
    private RelativeLayout levelProgressLayout2;
    private TextView withdrawTitleText;

    /**
     * Delivered on the main thread, so both branches may touch views. Code 0 reloads the data,
     * code 1 shows the withdraw guide with the event's value as its amount text, and any other
     * code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent messageEvent) {
        switch (messageEvent.code) {
            case 0:
                // 刷新
                loadData("");
                break;
            case 1:
                //展示引导
                showGuide(messageEvent.vaule + "");
                break;
        }
    }

    /**
     * 启动提现
     */
    private void startWithdraw() {
        // The click is reported before any checks, and a second event records whether the user was
        // logged in and not a tourist.
        BoxTrackerReporter.reportEvent("b_click_cashing_btn", null);
        if (UserAccountManager.getInstance().isUserLogin() && !UserAccountManager.getInstance().isTourist()) {
            // 已登录且非游客
            BoxTrackerReporter.reportEvent("u_click_withdraw2_login", null);
        } else {
            BoxTrackerReporter.reportEvent("u_click_withdraw2_no_login", null);
        }

        // The checks run in this order: a selected item must exist, the cash balance must cover
        // its denomination, its status must be non-empty, and its reject_desc must be empty. The
        // second and third failures show reject_desc or a default "balance too low" text; the
        // fourth shows reject_desc itself.
        if (UserAccountManager.getInstance().isUserLogin() && !UserAccountManager.getInstance().isTourist()) {

            final WithdrawItemData item = getSelectedItem();
            if (item == null) {
                return;
            }
            if (UserAccountManager.getInstance().getCashBalance() < item.getDenomination()) {
                Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(item.getReject_desc()) ? "余额不足" : item.getReject_desc(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(item.getStatus())) {
                Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(item.getReject_desc()) ? "余额不足" : item.getReject_desc(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!TextUtils.isEmpty(item.getReject_desc())) {
                Toast.makeText(BaseApplication.getContext(), item.getReject_desc(), Toast.LENGTH_SHORT).show();
                return;
            }

            // The arrow is hidden only after the item has passed the checks above.
            hideGuideArrow(guideImage);

            // Status "-2" gets the "already withdrawn" toast and stops here, after the arrow has
            // already been hidden.
            if ("-2".equals(item.getStatus())) {
                Toast.makeText(BaseApplication.getContext(), "已提现", Toast.LENGTH_SHORT).show();
                return;
            }


            // For "s1" items with a description and a non-zero friend requirement, the invite
            // dialog opens with the progress truncated to an int, so 62.7 becomes 62. There is no
            // return here, so the fee or withdraw steps below run as well.
            if (AppConfig.levelExtractFlag.equals("s1") && StringUtils.isNotEmpty(item.getDesc()) && item.getNeed_friends() != 0) {
                double extractAdvance = item.getExtract_advance();
                AnswerDialogHelper.showInviteDialog(getContext(), new Double(extractAdvance).intValue(), item.getAdvance_desc(), item.getNeed_friends(), new AnswerDialogHelper.InviteCallback() {
                    @Override
                    public void onInvited(String question) {
                        WebViewActivity.startWebViewActivity(getContext(), AppConfig.inviterFriendUrl, new WebViewActivity.IntentConfigurer() {
                            @Override
                            public void configure(Intent intent) {
                                intent.putExtra("from", "p_user");
                                intent.putExtra("title", "邀请赚钱");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });
                    }
                });
            }

            // A tax object together with a tax description leads to a confirmation dialog before
            // withdrawing; otherwise the withdrawal starts directly.
            if (item.getTax_info() != null && StringUtils.isNotEmpty(item.getTax_desc())) {
                if (AppConfig.levelExtractFlag.equals("s1")) {
                    // amount must be a whole-number string for Integer.parseInt.
                    int amount = Integer.parseInt(item.getAmount());
                    DecimalFormat df = new DecimalFormat("#0.0");
                    // Example: amount "10" with tax 0.1 gives a fee of 1.0 and an arrival amount
                    // of 9.0, both formatted to one decimal by "#0.0". The percentage is tax times
                    // 100, wrapped in red HTML.
                    String tipsTitle = "提现手续费" + "<font color='#F56868'>" + item.getTax() * 100 + "%" + "</font>" + "<br/>" + "可到账" + df.format(amount - item.getTax() * amount) + "元";
                    String tipsDesc = "本次提现将扣除" + amount + "元余额" + "<br/>" + "手续费" + df.format(item.getTax() * amount) + "元，到账" + df.format(amount - item.getTax() * amount) + "元" + "<br/>" + "确认提现吗？";
                    // In the "s1" flow, the first dialog's left button opens a second dialog with
                    // the deduction breakdown, and only that second dialog's left button calls
                    // CashWithdrawHelper. Every right button opens the invite page.
                    AnswerDialogHelper.showWithdrawTipsDialog2(getContext(), tipsTitle, item.getFriends(), item.getTax_desc(),
                            item.getTax_need_friends(), "直接提现", new AnswerDialogHelper.DualButtonCallback() {
                                @Override
                                public void onLeftClick() {
                                    AnswerDialogHelper.showWithdrawTipsDialog2(getContext(), tipsDesc, item.getFriends(), item.getTax_desc(),
                                            item.getTax_need_friends(), "提现" + df.format(amount - amount * item.getTax()) + "元", new AnswerDialogHelper.DualButtonCallback() {
                                                @Override
                                                public void onLeftClick() {
                                                    CashWithdrawHelper.withdraw(getActivity(), item.getDenomination(), item.getTx_type());
                                                }

                                                @Override
                                                public void onRightClick() {
                                                    WebViewActivity.startWebViewActivity(getContext(), AppConfig.inviterFriendUrl, new WebViewActivity.IntentConfigurer() {
                                                        @Override
                                                        public void configure(Intent intent) {
                                                            intent.putExtra("from", "p_user");
                                                            intent.putExtra("title", "邀请赚钱");
                                                            intent.putExtra("key_title_color_black", true);
                                                        }
                                                    });
                                                }
                                            });
                                }

                                @Override
                                public void onRightClick() {
                                    WebViewActivity.startWebViewActivity(getContext(), AppConfig.inviterFriendUrl, new WebViewActivity.IntentConfigurer() {
                                        @Override
                                        public void configure(Intent intent) {
                                            intent.putExtra("from", "p_user");
                                            intent.putExtra("title", "邀请赚钱");
                                            intent.putExtra("key_title_color_black", true);
                                        }
                                    });
                                }
                            });
                } else {
                    // Other variants show a single dialog, whose left button chooses the route by
                    // denomination in the same way as the no-fee branch below.
                    AnswerDialogHelper.showWithdrawTipsDialog(getContext(), item.getAmount(), item.getFriends(), item.getTax() * 100 + "%", item.getTax_desc(),
                            new AnswerDialogHelper.DualButtonCallback() {
                                @Override
                                public void onLeftClick() {
                                    if (item.getDenomination() > 1) {
                                        // 大于1走微信提现
                                        WxWithdrawActivity.startWithDrawActivity(getActivity(), item.getDenomination(),
                                                "personal", item.getType(), item.getWithdraw_tips(), item.getMutable_fields(), item.getNeed_fields(), item.getReject_desc(), item.getTx_type());
                                    } else {
                                        CashWithdrawHelper.withdraw(getActivity(), item.getDenomination(), item.getTx_type());
                                    }
                                }

                                @Override
                                public void onRightClick() {
                                    WebViewActivity.startWebViewActivity(getContext(), AppConfig.inviterFriendUrl, new WebViewActivity.IntentConfigurer() {
                                        @Override
                                        public void configure(Intent intent) {
                                            intent.putExtra("from", "p_user");
                                            intent.putExtra("title", "邀请赚钱");
                                            intent.putExtra("key_title_color_black", true);
                                        }
                                    });
                                }
                            });
                }
            } else {
                // With a denomination of 1 or less, the amount is withdrawn directly through
                // CashWithdrawHelper. So 0.3 goes the direct way, while 5 opens the WeChat
                // withdraw screen with the item's fields.
                if (item.getDenomination() > 1) {
                    // 大于1走微信提现
                    WxWithdrawActivity.startWithDrawActivity(getActivity(), item.getDenomination(),
                            "personal", item.getType(), item.getWithdraw_tips(), item.getMutable_fields(), item.getNeed_fields(), item.getReject_desc(), item.getTx_type());
                } else {
                    CashWithdrawHelper.withdraw(getActivity(), item.getDenomination(), item.getTx_type());
                }

            }


        } else {
            // Users who are not logged in, or who are tourists, get the login dialog.
            AnswerDialogHelper.showWxLoginDialog(getActivity());
        }
    }

    /**
     * 显示提现引导
     */
    private void showGuide(String money) {
        // Nothing happens before setupRewardList has found the reward RecyclerView, that is,
        // before the first successful load.
        if (rewardRecycler == null) {
            return;
        }
        // Posting runs the guide on a later main-thread pass, which gives the list a chance to lay
        // out its first row before getChildAt(0) is read for the highlight.
        rewardRecycler.post(new Runnable() {
            @Override
            public void run() {
                answerGuide = GuideBuilder.with(getActivity())
                        .setLabel("grid_view_guide").setAutoDismiss(true)
                        .addPage(HighlightBuilder.create().addHighlight(rewardRecycler.getChildAt(0)).setAllowTouch(false)
                                .setLayout(R.layout.view_guide_person_withdraw, new int[]{})
                                .setViewCallback(new GuideViewCallback() {
                                    @Override
                                    public void onInflated(View view, GuideController controller) {
                                        TextView cancelBtn = view.findViewById(R.id.tv_answer_right_btn);
                                        TextView titleText = view.findViewById(R.id.tv_guide_next_level);
                                        // The amount from the event fills the tips_withdraw format
                                        // string.
                                        titleText.setText(String.format(getResources().getString(R.string.tips_withdraw), money + ""));
                                        TextView moneyText = view.findViewById(R.id.tv_total_money);
                                        // The total is coins / 100,000, rounded half-up to two
                                        // decimals, plus the cash balance. For example, 123,456
                                        // coins and 0.50 cash give 1.23 + 0.50, shown as "1.73元".
                                        BigDecimal bigDecimal = new BigDecimal(UserAccountManager.getInstance().getGoldCoinBalance() / 100000F);
                                        moneyText.setText(String.format("%.2f元", bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + UserAccountManager.getInstance().getCashBalance()));
                                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The button reports the event, closes the guide and
                                                // posts the answer-page event; onDismiss below also
                                                // reports and posts the same things.
                                                BoxTrackerReporter.reportEvent("u_click_continue_guess", null);
                                                answerGuide.dismiss();

                                                TaskClickHandler2.postPageEvent("key_answer_page");
                                            }
                                        });
                                    }
                                })).setGuideListener(new GuideListener() {
                    @Override
                    public void onDismiss(GuideController controller) {
                        BoxTrackerReporter.reportEvent("u_click_continue_guess", null);
                        TaskClickHandler2.postPageEvent("key_answer_page");
                    }

                    @Override
                    public void onShow(GuideController controller) {

                    }
                }).show();


            }
        });
    }


    /**
     * Fetches the withdraw amounts and rewards for the current user. It sends no request unless
     * the page is visible, and shows the error layout when offline. isExtract is sent as
     * is_extract; every caller here passes an empty string.
     */
    private void loadData(final String isExtract) {
        if (!getUserVisibleHint()
        ) {
            return;
        }

        if (!NetworkUtils.isConnected(getActivity())) {
            setEmptyState(true);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("yid", UserAccountManager.getInstance().getYid());
        params.put("is_extract", isExtract);

        RetrofitHttpManager.post("https://api.example/behaviors/extract_cash_denomination")
                .params(params)
                .execute(new SimpleCallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {

                        // The callback is typed Object, but the body is used as a raw JSON string.
                        String result = (String) response;
                        Logger.info("PersonFragment", "refreshData onSuccess result=" + result);
                        // Rewards are cleared as soon as any response arrives, before the code is
                        // checked.
                        rewardItems.clear();
                        try {
                            setEmptyState(false);
                            JSONObject obj = new JSONObject(result);
                            int code = obj.optInt("code");
                            // Only code 1 counts as success; any other code blanks the balance
                            // texts through showUserInfoEmpty.
                            if (code == 1) {

                                // The data object is parsed twice: Gson builds cashEntity for
                                // updateCashingDetail, and the manual JSON pass below builds
                                // withdrawItems. Both come from extract_cashs, and selectedIndex
                                // is used to read both of them.
                                cashEntity = GsonUtils.getGson().fromJson(obj.optString("data"), CashEntity.class);
                                JSONObject data = obj.getJSONObject("data");
                                // extract_cashs is required: if it is missing, getJSONArray throws
                                // and the catch shows the error layout. reward_info is optional
                                // and may be null, and the strings default to empty.
                                JSONArray extract_cashs = data.getJSONArray("extract_cashs");
                                JSONArray rewardInfo = data.optJSONArray("reward_info");
                                String checkCodeDesc = data.optString("check_code_desc");
                                String notice = data.optString("notice");
                                isAnswer = data.optBoolean("is_answer");
                                // The notice is rendered as HTML from the server.
                                cashingNoticeText.setText(Html.fromHtml(notice));

                                int len = extract_cashs.length();

                                withdrawItems.clear();

                                // 解析提现金额
                                for (int idx = 0; idx < len; idx++) {
                                    JSONObject item = extract_cashs.getJSONObject(idx);
                                    // Items for which fromJson returns null are left out of the
                                    // list.
                                    WithdrawItemData withdrawItem = new WithdrawItemData().fromJson(item);
                                    if (withdrawItem != null) {
                                        withdrawItems.add(withdrawItem);
                                    }
                                }

                                if (withdrawItems.size() > 0) {
                                    // selectedIndex is kept across reloads. If the new list is
                                    // shorter, the selection goes back to the first item.
                                    if (selectedIndex >= withdrawItems.size()) {
                                        selectedIndex = 0;
                                    }
                                    Logger.info("PersonFragment", "refreshData data.get(selectedIdx).getDesc()" + withdrawItems.get(selectedIndex).getDesc());
                                    // 设置提现数据信息
                                    setupCashingList(withdrawItems);
                                }

                                // 客服提示
                                showKefuNotice(checkCodeDesc);

                                // A missing reward_info leaves the reward list empty.
                                if (rewardInfo != null) {

                                    for (int idx = 0; idx < rewardInfo.length(); idx++) {
                                        JSONObject rewardItem = rewardInfo.optJSONObject(idx);
                                        RewardInfoEntity rewardInfoItem = new RewardInfoEntity();
                                        rewardInfoItem = rewardInfoItem.formJson(rewardItem);
                                        rewardItems.add(rewardInfoItem);
                                    }
                                }

                                // Called on every success, so the adapter is created the first
                                // time and only refreshed afterwards.
                                setupRewardList();//奖励列表
                                if (AppConfig.levelExtractFlag.equals("s1")) {
                                    inviteFriendsImage.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showUserInfoEmpty();
                            }
                        } catch (Exception e) {
                            // 设置为错误状态
                            setEmptyState(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A network or API failure shows the same retryable error layout as a
                        // parse failure does.
                        setEmptyState(true);
                        Logger.info("PersonFragment", "refreshData onError e=" + e.getMessage());
                    }
                });
    }

    private void showUserInfoEmpty() {
        // Guards against a call made before the views were bound.
        if (myMoneyText == null) {
            return;
        }
        // Only the three money texts are blanked; the avatar and the level stay as they were.
        myMoneyText.setText("----");
        myCashText.setText("----");
        moneyText.setText("----");
    }

    private void showKefuNotice(String text) {
        // An empty or null description hides the text view entirely.
        if (!TextUtils.isEmpty(text)) {
            kefuText.setVisibility(View.VISIBLE);

            //设置最终文本
            SpannableString spText1 = new SpannableString(text + "请您");
            // The sentence is built from three parts, and only this middle part gets a
            // ClickableSpan, drawn blue and without an underline, which opens customer service.
            SpannableString spText2 = new SpannableString("联系客服");
            SpannableString spText3 = new SpannableString("解决");
            spText2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Logger.info("kefu_span", "close openPop");
                    KefuHelper.openKefu(KefuHelper.KEFU_PAGE);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(Color.parseColor("#2A6CFE"));      //设置文字颜色
                    ds.setUnderlineText(false);      //去掉下划线
                }
            }, 0, spText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Clearing first keeps the appended parts from piling up when a later load calls this
            // again.
            kefuText.setText("");
            kefuText.append(spText1);
            kefuText.append(spText2);
            kefuText.append(spText3);

            //设置文本可点击
            kefuText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            kefuText.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter is the withdrawItems field itself, so the adapter built on the first call
     * keeps seeing the cleared and refilled list, and notifyDataSetChanged is enough on later
     * calls.
     */
    private void setupCashingList(final ArrayList<WithdrawItemData> withdrawItems) {


        if (cashingAdapter == null) {
            cashingAdapter = new CashingInfoAdapter(getActivity(), withdrawItems);
            // Three columns. The spacing decoration is added only together with the first adapter,
            // so repeated loads do not stack extra spacing.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            cashingRecycler.setLayoutManager(gridLayoutManager);
            cashingRecycler.setAdapter(cashingAdapter);
            cashingRecycler.addItemDecoration(new GridSpacingItemDecoration(3, getContext().getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        } else {
            cashingAdapter.notifyDataSetChanged();
        }

        if (Objects.equals("com.together.answer", "com.draw.guess")) {
            if (AppConfig.guideOptimizeFlag.equals("s1") || AppConfig.guideOptimizeFlag.equals("s2")) {
                WithdrawItemData firstData = withdrawItems.get(0);
                if (firstData.getDenomination() == 0.3 && !"-2".equals(firstData.getStatus())
                        && TextUtils.isEmpty(firstData.getReject_desc())) {

                    cashingRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            cashingAdapter.setSelectedPosition(0);
                            animateView(true, guideImage);

                            ClickGuideOptions options = new ClickGuideOptions.ClickGuideOptionsBuilder()
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            withdrawGuide.dismiss();
                                            startWithdraw();
                                        }
                                    }).build();

                            withdrawGuide = GuideBuilder.with(getActivity()).setLabel("tixian").setAutoDismiss(false)
                                    .addPage(HighlightBuilder.create()
                                            .addHighlight(cashingRecycler.getChildAt(0))
                                            // 你可以在addTarget设置第二个View
                                            // 需要使用ClickGuideOptions和其Builder设置相关参数
                                            .addHighlight(rootView.findViewById(R.id.btn_cashing), options)
                                            .setAllowTouch(false))
                                    .show();
                        }
                    });
                }
            }
        }

        // The click listener is replaced on every load. Each click moves selectedIndex, redraws
        // the detail areas and reports the item's title.
        cashingAdapter.setOnItemClickListener(new CashingInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WithdrawItemData item = withdrawItems.get(position);

                updateCashingInfo(item.getDesc());

                // selectedIndex must be updated before updateCashingDetail, which reads it.
                selectedIndex = position;
                cashingAdapter.setSelectedPosition(selectedIndex);
                updateItemView(withdrawItems.get(position));
                HashMap<String, String> params = new HashMap<>();
                params.put("cash", item.getTitle());
                BoxTrackerReporter.reportEvent("u_click_withdraw_item", params);
                updateCashingDetail();
                // The arrow keeps pulsing only when the clicked item is the first one, its
                // denomination is 0.3, its status is not "-2" and it has no reject text; any other
                // click hides the arrow.
                if (position == 0 && item.getDenomination() == 0.3 && !"-2".equals(item.getStatus())
                        && TextUtils.isEmpty(item.getReject_desc())) {
                    animateView(true, guideImage);
                } else {
                    hideGuideArrow(guideImage);
                }
            }
        });

        // After each load the stored selection is drawn again, so a reload keeps the user's choice
        // while it is still in range.
        if (withdrawItems != null && withdrawItems.size() != 0) {
            updateCashingInfo(withdrawItems.get(selectedIndex).getDesc());
            updateItemView(withdrawItems.get(selectedIndex));
            updateCashingDetail();
        }
    }

    /**
     * Fills the progress area for one withdraw item. The "d" layout uses the level block.
     * Otherwise the second area shows extract progress when advance_desc is set, falls back to
     * level progress, and is hidden when desc is empty.
     */
    private void updateItemView(WithdrawItemData item) {

        if (AppConfig.levelExtractFlag.equals("d")) {
            // The level bar is hidden when levelFlag is "d" or when the item has no level
            // description.
            if (AppConfig.levelFlag.equals("d") || item.getLevel_desc() == null || item.getLevel_desc().equals("")) {
                levelProgressLayout.setVisibility(View.GONE);
            } else {
                levelProgressLayout.setVisibility(View.VISIBLE);
                levelProgressBar.setMax(100);
                double currentAdvance = item.getCurrent_advance();
                // The bar truncates while the label keeps the decimals: 45.8 sets progress 45 and
                // shows "45.8%".
                levelProgressBar.setProgress(new Double(currentAdvance).intValue());
                levelScheduleText.setText(currentAdvance + "%");
                levelInfoText.setText(Html.fromHtml(item.getLevel_desc()));
            }

        } else {
            if (StringUtils.isNotEmpty(item.getDesc())) {
                progressViewLayout.setVisibility(View.VISIBLE);
                cashingInfoText2.setText(Html.fromHtml(item.getDesc()));
                // The invite button appears only when friends are needed. Its listener is set
                // again on each call, so it uses the item passed in.
                if (StringUtils.isNotEmpty(item.getDesc()) && item.getNeed_friends() != 0) {
                    inviteButton.setVisibility(View.VISIBLE);
                    inviteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            double extract_advance = item.getExtract_advance();
                            int progress = new Double(extract_advance).intValue();
                            AnswerDialogHelper.showInviteDialog(getContext(), progress, item.getAdvance_desc(), item.getNeed_friends(), new AnswerDialogHelper.InviteCallback() {
                                @Override
                                public void onInvited(String question) {
                                    WebViewActivity.startWebViewActivity(getContext(), AppConfig.inviterFriendUrl, new WebViewActivity.IntentConfigurer() {
                                        @Override
                                        public void configure(Intent intent) {
                                            intent.putExtra("from", "p_user");
                                            intent.putExtra("title", "邀请赚钱");
                                            intent.putExtra("key_title_color_black", true);
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    inviteButton.setVisibility(View.GONE);
                }
                // Extract progress from advance_desc takes priority over level progress;
                // withdraw_tips controls whether the info line under the bar is shown.
                if (StringUtils.isNotEmpty(item.getAdvance_desc())) {
                    levelProgressLayout2.setVisibility(View.VISIBLE);
                    progressBar2.setMax(100);
                    double extract_advance = item.getExtract_advance();
                    progressBar2.setProgress(new Double(extract_advance).intValue());
                    levelScheduleText2.setText(Html.fromHtml(item.getAdvance_desc()));
                    if (StringUtils.isNotEmpty(item.getWithdraw_tips())) {
                        levelInfoText2.setVisibility(View.VISIBLE);
                        levelInfoText2.setText(Html.fromHtml(item.getWithdraw_tips()));
                    } else {
                        levelInfoText2.setVisibility(View.GONE);
                    }
                } else if (item.getLevel_desc() != null && !item.getLevel_desc().equals("")) {
                    levelProgressLayout2.setVisibility(View.VISIBLE);
                    progressBar2.setMax(100);
                    double currentAdvance = item.getCurrent_advance();
                    progressBar2.setProgress(new Double(currentAdvance).intValue());
                    levelScheduleText2.setText(currentAdvance + "%");
                    levelInfoText2.setVisibility(View.VISIBLE);
                    levelInfoText2.setText(Html.fromHtml(item.getLevel_desc()));
                } else {
                    levelProgressLayout2.setVisibility(View.GONE);
                }
            } else {
                progressViewLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only the "d" layout uses this text view. In other layouts it stays hidden from the initial
     * setup, and the item description goes to the second progress area instead.
     */
    private void updateCashingInfo(String text) {
        if (!AppConfig.levelExtractFlag.equals("d")) {
            return;
        }
        // An empty or null description clears the line and hides it.
        if (TextUtils.isEmpty(text)) {
            cashingInfoText.setText("");
            cashingInfoText.setVisibility(View.GONE);
        } else {
            cashingInfoText.setText(Html.fromHtml(text));
            cashingInfoText.setVisibility(View.VISIBLE);
        }
    }

    private void updateCashingDetail() {
        // Shows the selected entry's title_desc above the bar, or hides the title when it is
        // empty.
        if (cashEntity.getExtract_cashs() != null && cashEntity.getExtract_cashs().get(selectedIndex) != null) {
            if (TextUtils.isEmpty(cashEntity.getExtract_cashs().get(selectedIndex).getTitle_desc())) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(cashEntity.getExtract_cashs().get(selectedIndex).getTitle_desc());
            }

            // The tick bar is shown only when the advance is non-zero and the limit list is
            // non-empty. Otherwise the bar, the tick layer, its view and the second level-progress
            // layout are hidden.
            if (cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance() != 0 && cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit() != null && cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().size() != 0) {
                tickImageLayout.setVisibility(View.VISIBLE);
                tickProgress.setVisibility(View.VISIBLE);
                levelProgressLayout2.setVisibility(View.VISIBLE);
                tickProgressView.setVisibility(View.VISIBLE);

                // The label uses two decimals, so 37.5 is shown as "37.50%".
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                tickProgressText.setText(decimalFormat.format(cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance()) + "%");
                float progress1 = cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance();
                // The advance is truncated before it is compared with each limit, so 29.9 does not
                // reach a limit of 30.
                if ((int) progress1 >= cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().get(0))
                {
                    // A tick sits at the limit's percentage of the bar's current width: with a 600
                    // px bar and a limit of 30, leftMargin is 180 px.
                    tickParams1.leftMargin = (int) (tickProgress.getWidth() * (cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().get(0) * 0.01));
                    tickImage1.setLayoutParams(tickParams1);
                    tickImage1.setVisibility(View.VISIBLE);
                } else {
                    tickImage1.setVisibility(View.GONE);
                }
                // The second tick follows the same rule, using the second limit in the list.
                if ((int) progress1 >= cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().get(1))
                {
                    tickParams2.leftMargin = (int) (tickProgress.getWidth() * (cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().get(1) * 0.01));
                    tickImage2.setLayoutParams(tickParams2);
                    tickImage2.setVisibility(View.VISIBLE);
                } else {
                    tickImage2.setVisibility(View.GONE);
                }
                // TickProgress gets the advance as a fraction, so 37.5 becomes 0.375, together
                // with the full limit list.
                tickProgress.setProgress(cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance() / 100, cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit());
            } else {
                tickImageLayout.setVisibility(View.GONE);
                tickProgress.setVisibility(View.GONE);
                levelProgressLayout2.setVisibility(View.GONE);
                tickProgressView.setVisibility(View.GONE);
            }
        }
    }


}
