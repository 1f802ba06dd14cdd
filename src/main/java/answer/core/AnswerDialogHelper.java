/*
 * Builds and shows the quiz app's Android dialogs: answer results, reward and ad-reward popups,
 * withdrawal notices, surveys, login consent and several info screens. showAnswerResultDialog is
 * the entry point after each answer. It chooses a layout from the review flag, whether the answer
 * was right and the server's dialog type, and each dialog reports back through AnswerCallback
 * (onJump, onReward, onRewardDouble, onAdWatched). Most methods build a fresh Dialog per call, but
 * some share static state: rewardDialog and appContext link showRewardAdDialog to the two refresh
 * methods, luckListDialog is reused per Activity, and countdownSeconds gates the reward button of
 * the countdown dialog opened last. Server calls post through RetrofitHttpManager and treat a JSON
 * "code" of 1 as success. createPermissionDeniedDialog, createOpenInfoProtectedDialog,
 * showWithdrawSuccessCashDialog, showWithdrawSuccessCoinDialog and showWithdraw1SuccessDialog
 * return their dialog without calling show().
 */
package answer.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.home.tinyredpacket.StrokeTextView;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.box.x5Webview.WebViewActivity;
import com.lannevel.union.sdk.UnionFeedAd;
import com.torraria.video.customview.AutoPollRecyclerView;
import com.torraria.video.customview.CustomLinearLayoutManager;
import com.torraria.video.customview.DrawTitleView;
import com.torraria.video.customview.TitleView;
import com.torraria.video.home.answer.adapter.LevelUpAdapter;
import com.torraria.video.home.answer.adapter.LimitCashListAdapter;
import com.torraria.video.home.answer.adapter.LuckListAdapter;
import com.torraria.video.home.answer.adapter.MakeMoneyAdapter;
import com.torraria.video.home.answer.adapter.QuestionListAdapter;
import com.torraria.video.home.answer.entity.ActivityInfoEntity;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.LevelEnvelopesEntry;
import com.torraria.video.home.answer.entity.LuckListEntry;
import com.torraria.video.home.answer.entity.LuckRewardEntry;
import com.torraria.video.home.answer.entity.MakeMoneyEntry;
import com.torraria.video.home.answer.entity.QuestionnaireEntity;
import com.torraria.video.home.me.withdraw.WithdrawSuccessEntity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;
import com.torraria.video.home.task.QuestionTaskListAdapter;
import com.torraria.video.home.task.entity.TaskEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import core.WxApiHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;

/**
 * 答题相关弹窗辅助类
 * 处理答对/答错、奖励、提现、登录等弹窗的显示
 */
public class AnswerDialogHelper {

    // 答案回调接口
    public interface AnswerCallback {
        /**
         * Called for the plain reward. Both right-answer dialogs call it from their reward button
         * once the countdown allows it and no forced video is configured. The guide-activity
         * dialog calls it when its shrink animation ends.
         */
        void onReward();                // 奖励回调
        /**
         * Called after a double-reward video completes with a valid reward, and by the
         * next-chapter button. In the non-chapter video paths it runs before
         * TaskRequest.addAdReward, which then gets no callback.
         */
        void onRewardDouble();          // 双倍奖励回调
        /**
         * The general "move on" signal. Market, withdraw, guide and questionnaire dialogs fire it
         * when they close, and every reward-video error or skipped video fires it. Callers can
         * therefore continue to the next question on every failure path.
         */
        void onJump();                  // 跳转回调
        /**
         * Fired only by the wrong-answer dialog, when its revive video reports a valid reward.
         */
        void onAdWatched();             // 观看广告回调
    }

    // 奖励回调接口
    public interface RewardCallback {
        /**
         * Fired by the main button of the reward-ad dialog. That button does not dismiss anything,
         * so the implementer must close rewardDialog itself, as showTaskRewardDialog does before
         * starting the task video.
         */
        void onConfirmed();    // 确认回调
        /**
         * Fired after the reward-ad dialog's close text or close icon has already dismissed
         * rewardDialog. These controls only get listeners when the countdown reaches zero or when
         * a refresh method re-arms the close text.
         */
        void onClosed();       // 关闭回调
    }

    // 取消回调接口
    public interface CancelCallback {
        /**
         * Fired by the cancel button of createOpenInfoProtectedDialog. That button leaves the
         * dialog open.
         */
        void onCancel2();  // 取消回调2
    }

    // 双按钮回调接口
    public interface DualButtonCallback {
        /**
         * Receives the left button of showLeftRightDialog and the reward button of both
         * withdraw-tips dialogs. Each dialog is dismissed before the call.
         */
        void onLeftClick();                // 左按钮点击回调
        /**
         * Receives the right button of showLeftRightDialog and the invite button of both
         * withdraw-tips dialogs, also after dismissal.
         */
        void onRightClick();               // 右按钮点击回调
    }

    // 操作回调接口
    public interface ActionCallback {
        /**
         * Called first by the confirm button of showWithdrawSuccessDialog, before the optional
         * barrage event, the report, the page switch and the dismissal.
         */
        void onConfirm();           // 确认操作
    }

    // 邀请回调接口
    public interface InviteCallback {
        /**
         * showInviteDialog always passes an empty string. showInviteFriendsDialog passes the
         * server's data.res after a successful bind.
         */
        void onInvited(String friendId);  // 邀请回调
    }

    // 奖励弹窗相关变量
    private static Context appContext;           // 奖励弹窗的上下文
    /**
     * One slot shared by showRewardAdDialog (its only writer), showTaskRewardDialog's callbacks
     * and both refresh methods. A new reward-ad call replaces it, and every close handler
     * dismisses whatever it holds at click time.
     */
    private static Dialog rewardDialog;          // 奖励弹窗
    /**
     * Public, and kept after dismissal so showLuckListDialog can reuse the same dialog for the
     * same Activity. dismissLuckListDialog closes it without clearing it.
     */
    public static Dialog luckListDialog;         // 幸运列表弹窗
    /**
     * Written by showRewardAdDialog from the display metrics on every call. It only feeds
     * contentWidth.
     */
    private static int screenWidth;              // 屏幕宽度
    /**
     * Screen width minus 20 px. The reward image and ad-area sizes are derived from it as width ×
     * 25 / 33.
     */
    private static int contentWidth;             // 内容宽度
    /**
     * Read only in showRewardAdDialog's fail branch, where a dialog type of 2 hides the video
     * icon, countdown text and close icon.
     */
    private static AnswerEntity currentAnswer;   // 当前答案数据
    /**
     * Shared by the answer-right, answer-right-new and answer-error dialogs. Each resets it to 3,
     * its timer decrements it once per second, and its gated button ignores clicks while it is
     * above 0.
     */
    private static int countdownSeconds;         // 倒计时秒数

    // 弹窗标签常量
    public static String successDialogTag = "successDialog";    // 成功弹窗标签
    /**
     * These tags are passed as showRewardAdDialog's dialogType. They pick the icon, the colours
     * and the label shown when the countdown ends, and are sent as the report parameter.
     */
    public static String guaguaDialogTag = "guaguaDialog";      // 刮刮卡弹窗标签
    /**
     * Treated like the scratch-card tag: when the countdown ends the label is cleared and the
     * close icon appears.
     */
    public static String redPackDialogTag = "redPackDialog";    // 红包弹窗标签
    /**
     * Selects the task icon. Its countdown ends the same way as the scratch-card and red-pack
     * tags.
     */
    public static String taskDialogTag = "taskDialog";          // 任务弹窗标签
    /**
     * Switches the reward-ad dialog to failure styling: fail light, fail button background, white
     * text, revive wording and a "下一题" close label.
     */
    public static String failDialogTag = "failDialog";          // 失败弹窗标签

    /**
     * 显示答案结果弹窗（主入口方法）
     */
    public static void showAnswerResultDialog(Context context, AnswerEntity answer, long answerTime, AnswerCallback callback, int dialogType) {
        Logger.debug("qa_user", "showAnswerResultDialog ");
        // A null answer shows nothing and fires no callback, so the caller never receives onJump
        // for it.
        if (answer == null) return;

        // Review mode (reviewing == 1) skips sounds, reporting and account refresh. It shows only
        // a plain right or wrong dialog whose single button calls onJump.
        if (AppConfig.reviewing == 1) {
            // 应用商店审核模式
            if (answer.getIs_right() == 1) {
                showMarketRightDialog(context, answer, callback);
            } else {
                showMarketErrorDialog(context, answer, callback);
            }

        } else {
            // 正常模式
            if (answer.getIs_right() == 1) {
                // 回答正确的情况
                UserAccountManager.getInstance().refreshUserInfo();

                // answerTime is the moment the question started. The elapsed milliseconds are sent
                // as text, so a start 4200 ms ago reports "4200".
                Map<String, String> params = new HashMap<>();
                // 答题时间
                params.put("answerTime", System.currentTimeMillis() - answerTime + "");
                // 音频id
                params.put("musicId", answer.getMusic_id());
                BoxTrackerReporter.reportEvent("b_show_dialog_right", params);

                // 播放正确音效
                MusicPlayer.getInstance().playOnce(context, R.raw.right);

                // Right answers branch on the server's dialog type: 3 shows the withdraw notice, 4
                // the questionnaire or withdraw guide, 11 the activity guide, and any other value
                // the normal reward dialog. getDialog_info() must be non-null on this path.
                if (answer.getDialog_info().getDialogType() == 3) {
                    // 显示提现弹窗
                    showWithdrawDialog(context, answer, callback);

                } else if (answer.getDialog_info().getDialogType() == 4) {
                    // 问卷未答过时显示问卷弹窗，否则显示新手提现引导
                    JSONArray content = AppConfig.answerConf;
                    // The flag becomes true only after a successful questionnaire submit, so from
                    // then on type 4 falls through to the withdraw guide. A null or empty
                    // answerConf has the same effect.
                    boolean hasShowed = SpUtils.getBoolean("file_user_data", "key_question_flag", false);
                    if (content != null && content.length() > 0 && !hasShowed) {
                        // 显示问卷弹窗
                        showQuestionnaireDialog(context, answer, callback, content);
                    } else {
                        // 显示新手提现指导对话框
                        showGuideWithdrawDialog(context, answer, callback);
                    }

                } else if (answer.getDialog_info().getDialogType() == 11) {
                    // 显示活动引导对话框
                    showGuideActivityDialog(context, answer.getDialog_info().getStrMessageInfo(), callback);


                } else {
                    // 根据UI标志和包名决定显示哪种弹窗
                    if (AppConfig.uiAbFlag || Objects.equals("com.together.answer", "com.funny.emoji") || Objects.equals("com.together.answer", "com.draw.guess")) {
                        // 新UI版本
                        showAnswerRightNewDialog(context, answer, callback, dialogType);
                    } else {
                        // 旧UI版本
                        showAnswerRightDialog(context, answer, callback, dialogType);
                    }
                }
            } else {
                // 回答错误的情况
                Map<String, String> params = new HashMap<>();
                // 答题时间
                params.put("answerTime", System.currentTimeMillis() - answerTime + "");
                // 音频id
                params.put("musicId", answer.getMusic_id());
                // The wrong-answer branch reports the same elapsed time and music id as the
                // right-answer branch, only under a different event name.
                BoxTrackerReporter.reportEvent("b_show_dialog_error", params);

                // 播放错误音效
                MusicPlayer.getInstance().playOnce(context, R.raw.error);

                // 显示答错弹窗
                showAnswerErrorDialog(context, answer, callback);
            }
        }
    }

    /**
     * 显示应用商店错误弹窗
     */
    private static void showMarketErrorDialog(Context context, AnswerEntity answer, AnswerCallback callback) {
        // Review-mode error dialog. Back and outside touch are disabled, so the single button is
        // the only exit and it always ends in onJump.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_market_error_layout);
        // 清除系统默认间距
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // 启用背景变暗
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置 dialog 背景透明度
        windowParams.dimAmount = 0.8f;
        // The edited attributes must be written back with setAttributes for the 0.8 dim to reach
        // the window. The same pattern repeats in every dimmed dialog below.
        dialog.getWindow().setAttributes(windowParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView right = (TextView) dialog.findViewById(com.video.box.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onJump();
                }
            }
        });

        dialog.show();
    }

    /**
     * 显示应用商店正确弹窗
     */
    private static void showMarketRightDialog(Context context, AnswerEntity answer, AnswerCallback callback) {
        // Same window setup and single onJump exit as showMarketErrorDialog; only the layout
        // differs.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_market_right_layout);
        // 清除系统默认间距
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // 启用背景变暗
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置 dialog 背景透明度
        windowParams.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(windowParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView right = (TextView) dialog.findViewById(com.video.box.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onJump();
                }
            }
        });
        dialog.show();
    }


    /**
     * 显示新手提现指导对话框
     */
    private static void showGuideWithdrawDialog(Context context, AnswerEntity answer, AnswerCallback callback) {
        Logger.debug("DialogHelper", "submitAnswer showGuideWithdrawDialog");
        // Every exit (either button or the back key) dismisses the dialog, and the dismiss
        // listener turns each into exactly one onJump call.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_reward_cash);

        View dialog_right = dialog.findViewById(com.video.box.R.id.right);
        if (Objects.equals("com.together.answer", "com.funny.emoji")) {
            ((TextView) dialog.findViewById(com.video.box.R.id.content)).setText("获得现金奖励");
            TextView tvRewardCash = dialog.findViewById(R.id.tv_reward_cash);
            tvRewardCash.setText(answer.getReward() + "");
            dialog.findViewById(R.id.tv_reward_cash_unit).setVisibility(View.VISIBLE);
            TextView contentTwo = (TextView) dialog.findViewById(R.id.content_2);
            String conent_text_4_str = String.format(context.getResources().getString(R.string.get_reward_text_4), answer.getNext_extract() + "");
            try {
                List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
                highlightSpanList.add(new RichTextUtils.HighlightSpan(answer.getNext_extract() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#EC4D33"), true));
                contentTwo.setText(RichTextUtils.highlight(context, conent_text_4_str, highlightSpanList));
            } catch (Exception e) {
                contentTwo.setText(conent_text_4_str);
            }
        } else {
            // Highlights the reward amount, at 20sp in red, wherever it appears in the server
            // message. If highlighting throws, the unstyled message is shown instead.
            TextView contentOne = (TextView) dialog.findViewById(com.video.box.R.id.content);
            String message = answer.getDialog_info().getStrMessageInfo();
            try {
                List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
                highlightSpanList.add(new RichTextUtils.HighlightSpan(answer.getReward() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#EC4D33"), true));
                contentOne.setText(RichTextUtils.highlight(context, message, highlightSpanList));
            } catch (Exception e) {
                contentOne.setText(message);
            }

            TextView contentTwo = (TextView) dialog.findViewById(R.id.content_2);
            // get_reward_text_2 is a format string filled with next_extract as text. That same
            // text is then highlighted, with the same plain-text fallback.
            String conent_text_4_str = String.format(context.getResources().getString(R.string.get_reward_text_2), answer.getNext_extract() + "");
            try {
                List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
                highlightSpanList.add(new RichTextUtils.HighlightSpan(answer.getNext_extract() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#EC4D33"), true));
                contentTwo.setText(RichTextUtils.highlight(context, conent_text_4_str, highlightSpanList));
            } catch (Exception e) {
                contentTwo.setText(conent_text_4_str);
            }
        }
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onJump();
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示问卷调查弹窗
     */
    private static void showQuestionnaireDialog(Context context, AnswerEntity answer, AnswerCallback callback, JSONArray content) {
        Logger.debug("DialogHelper", "submitAnswer showQuestionnaireDialog");
        BoxTrackerReporter.reportEvent("u_home_question_popup", null);

        // Outside touch cannot close it, but the back key still cancels. Any dismissal calls
        // onJump, so the player moves on whether or not the survey was submitted.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_question);
        dialog.setCanceledOnTouchOutside(false);

        TextView dialog_right = dialog.findViewById(com.video.box.R.id.right);
        ImageView dialog_left = dialog.findViewById(com.video.box.R.id.left);

        // answerConf is parsed with fastjson into one QuestionnaireEntity per question. The same
        // list feeds both the adapter and the blank answer holders built below.
        List<QuestionnaireEntity> questionnaireList = JSONObject.parseArray(content.toString(), QuestionnaireEntity.class);

        // A one-question survey hides the close button and uses the short background, leaving
        // submit or the back key as the only ways out.
        if (questionnaireList != null && questionnaireList.size() == 1) {
            dialog_left.setVisibility(View.GONE);
            RelativeLayout layBg = (RelativeLayout) dialog.findViewById(R.id.lay_bg);
            layBg.setBackgroundResource(R.drawable.question_bg_short);
            TextView tipView = (TextView) dialog.findViewById(R.id.tip);
            tipView.setText("为了给您提供更有趣的题目，请回答以下问题");
        }

        // Builds a parallel list with the same id, multi-choice flag and question text but an
        // empty answer list. The adapter fills these holders while the originals keep the options.
        List<QuestionnaireEntity> dataList = new ArrayList<>();
        for (int i = 0; i < questionnaireList.size(); i++) {
            QuestionnaireEntity en = new QuestionnaireEntity();
            en.setId(questionnaireList.get(i).getId());
            en.setIs_many(questionnaireList.get(i).getIs_many());
            en.setQuestion(questionnaireList.get(i).getQuestion());
            en.setAnswer_list(new ArrayList<>());
            dataList.add(en);
        }

        // 初始化问卷列表
        RecyclerView questionListView = (RecyclerView) dialog.findViewById(R.id.recyclerview_question);
        questionListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        QuestionListAdapter adapter = new QuestionListAdapter(context, questionnaireList, dataList);
        questionListView.setAdapter(adapter);

        // 设置奖励金额提示
        TextView contentOne = (TextView) dialog.findViewById(com.video.box.R.id.content);
        // Highlights the reward in the tip_high_light colour inside the server message. An
        // exception falls back to plain text, as with the next-withdrawal line below.
        String message = answer.getDialog_info().getStrMessageInfo();
        try {
            List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
            highlightSpanList.add(new RichTextUtils.HighlightSpan(answer.getReward() + "", DensityUtils.sp2px(context, 20),
                    contentOne.getResources().getColor(R.color.tip_high_light), true));
            contentOne.setText(RichTextUtils.highlight(context, message, highlightSpanList));
        } catch (Exception e) {
            contentOne.setText(message);
        }

        // 设置下次提现金额提示
        TextView contentTwo = (TextView) dialog.findViewById(R.id.content_2);
        String conent_text_4_str = String.format(context.getResources().getString(R.string.get_reward_text_4), answer.getNext_extract() + "");
        try {
            List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
            highlightSpanList.add(new RichTextUtils.HighlightSpan(answer.getNext_extract() + "", DensityUtils.sp2px(context, 20),
                    contentOne.getResources().getColor(R.color.tip_high_light), true));
            contentTwo.setText(RichTextUtils.highlight(context, conent_text_4_str, highlightSpanList));
        } catch (Exception e) {
            contentTwo.setText(conent_text_4_str);
        }

        // 关闭按钮点击事件
        dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // 提交按钮点击事件
        dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断是否所有问题都已回答
                if (adapter.isAllAnswered()) {
                    // 提交答案
                    String listString = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(adapter.getAnswers())).toString();
                    // Answers are sent as a JSON array string under answer_list with
                    // source=config. The task survey uses the same endpoint with source=task.
                    HashMap<String, String> answerParams = new HashMap<>();
                    answerParams.put("source", "config");
                    answerParams.put("answer_list", listString);

                    // The dialog stays open until the server replies. Network errors are only
                    // logged, which leaves it open for another attempt.
                    PostRequest postRequest = RetrofitHttpManager.post("https://quiz.example/behaviors/answer_summit")
                            .params(answerParams);

                    postRequest.execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object t) {
                            handleResponse(((String) t));
                        }

                        @Override
                        public void onError(ApiException e) {
                            Logger.debug("DialogHelper", e.getMessage());
                        }

                        public void handleResponse(String result) {
                            try {
                                // Reported for every server reply, before the code is checked.
                                BoxTrackerReporter.reportEvent("u_home_question_submit", null);
                                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                                int code = jsonObject.optInt("code");
                                // Code 1 marks the survey done in prefs (file_user_data /
                                // key_question_flag) and dismisses, which fires onJump. Other
                                // codes toast the server message when there is one and keep the
                                // dialog open.
                                if (code == 1) {
                                    Toaster.show(BaseApplication.getContext(), "提交成功", Toast.LENGTH_SHORT);
                                    SpUtils.putBoolean("file_user_data", "key_question_flag", true);
                                    dialog.dismiss();
                                } else {
                                    String message = jsonObject.optString("message");
                                    if (!TextUtils.isEmpty(message)) {
                                        Toaster.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.debug("DialogHelper", "error:" + e.getMessage());
                            }
                        }
                    });
                } else {
                    // 提示用户完成问答
                    if (Objects.equals("com.together.answer", "com.funny.emoji")) {
                        Toast.makeText(context, "为了向您提供更有趣的题目，请您回答问题后领取红包", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "为了向您提供更有趣的题目，请您选择选项后领取红包", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // 弹窗关闭事件
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onJump();
                }
            }
        });

        // 问卷选择变化监听器
        adapter.setListener(new QuestionListAdapter.OnQuestionCheckedListener() {
            @Override
            public void onQuestionChecked(int position) {
                // Re-evaluated on every selection change, so the submit button looks enabled only
                // while every question has an answer. It still accepts clicks either way, and the
                // click handler repeats the check.
                if (adapter.isAllAnswered()) {
                    dialog_right.setTextColor(dialog_right.getResources().getColor(R.color.new_year_btn));
                    dialog_right.setBackgroundResource(R.drawable.btn_questionnaire_p);
                } else {
                    dialog_right.setTextColor(Color.parseColor("#ff837F7B"));
                    dialog_right.setBackgroundResource(R.drawable.btn_questionnaire_n);
                }
            }
        });

        dialog.show();
    }

    /**
     * Task-page survey with the same blank-answer list and all-answered gate as the home
     * questionnaire, but no AnswerCallback. Only the close button, the back key or a code-1 reply
     * closes it.
     */
    public static void showTaskQuestionDialog(Context context, List<TaskEntity.AnswerListBean> content) {
        Logger.debug("DialogHelper", "submitAnswer showTaskQuestionDialog");
        BoxTrackerReporter.reportEvent("u_task_question_popup", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_task_question);

        TextView dialog_submit = dialog.findViewById(R.id.tv_submit);

        // One empty answer holder per question, copied from the task list's id, multi-choice flag
        // and question text.
        List<QuestionnaireEntity> dataList = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            QuestionnaireEntity en = new QuestionnaireEntity();
            en.setId(content.get(i).getId());
            en.setIs_many(content.get(i).getIs_many());
            en.setQuestion(content.get(i).getQuestion());
            en.setAnswer_list(new ArrayList<>());
            dataList.add(en);
        }

        RecyclerView questionListView = (RecyclerView) dialog.findViewById(R.id.recyclerview_task_question);
        questionListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        QuestionTaskListAdapter adapter = new QuestionTaskListAdapter(context, content, dataList);
        questionListView.setAdapter(adapter);

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.isAllAnswered()) {
                    //提交答案
                    String listString = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(adapter.getQuestionnaires())).toString();
                    HashMap<String, String> answerParams = new HashMap<>();
                    answerParams.put("source", "task");
                    answerParams.put("answer_list", listString);

                    PostRequest postRequest = RetrofitHttpManager.post("https://quiz.example/behaviors/answer_summit")
                            .params(answerParams);

                    postRequest.execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object t) {
                            handleResponse(((String) t));
                        }

                        @Override
                        public void onError(ApiException e) {
                            Logger.debug("DialogHelper", e.getMessage());
                        }

                        public void handleResponse(String result) {
                            try {
                                BoxTrackerReporter.reportEvent("u_task_question_submit", null);
                                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                                int code = jsonObject.optInt("code");
                                // On success the account is refreshed and a
                                // TaskRefreshMessageEvent is posted. The toast names a cash red
                                // packet when reward_type is "cash" and coins otherwise; for
                                // example, reward "0.3" as cash gives "恭喜获得0.3元红包奖励".
                                if (code == 1) {
                                    UserAccountManager.getInstance().refreshUserInfo();
                                    BusManager.getDefault().post(new TaskRefreshMessageEvent());
                                    // A reply without data throws on the next line and lands in
                                    // the catch, which only logs. The dialog then stays open.
                                    org.json.JSONObject data = jsonObject.optJSONObject("data");
                                    String reward = data.optString("reward");
                                    String tip = "";
                                    if (data.optString("reward_type").equals("cash")) {
                                        tip = "恭喜获得" + reward + "元红包奖励";
                                    } else {
                                        tip = "恭喜获得" + reward + "金币奖励";
                                    }
                                    Toaster.show(BaseApplication.getContext(), tip, Toast.LENGTH_SHORT);
                                    dialog.dismiss();
                                } else {
                                    String message = jsonObject.optString("message");
                                    if (!TextUtils.isEmpty(message)) {
                                        Toaster.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.debug("DialogHelper", "error:" + e.getMessage());
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, "请完成问卷后再次提交", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Swaps the submit background between the enabled and disabled drawables on every answer
        // change.
        adapter.setOnQuestionSelectListener(new QuestionTaskListAdapter.OnQuestionChangeListener() {
            @Override
            public void onQuestionChanged(int position) {
                if (adapter.isAllAnswered()) {
                    dialog_submit.setBackgroundResource(R.drawable.new_year_btn_p);
                } else {
                    dialog_submit.setBackgroundResource(R.drawable.new_year_btn_n);
                }
            }
        });

        dialog.show();
    }

    /**
     * Type-3 right answer: shows the server's title and message. The right button also posts the
     * my-page event through TaskClickHandler2, and either button ends in onJump through the
     * dismiss listener.
     */
    private static void showWithdrawDialog(Context context, AnswerEntity answer, AnswerCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.answer_withdraw_dialog);

        TextView dialog_right = dialog.findViewById(com.video.box.R.id.right);

        TextView tvTitle = dialog.findViewById(R.id.title);
        TextView tvDesc = dialog.findViewById(R.id.tv_desc);
        tvTitle.setText(answer.getDialog_info().getStrTitleInfo());
        tvDesc.setText(answer.getDialog_info().getStrMessageInfo());

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Called after dismiss(). The onJump from the dismiss listener arrives separately
                // through the dialog's own dismiss handling.
                TaskClickHandler2.postPageEvent("key_my_page");
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onJump();
                }
            }
        });

        dialog.show();
    }

    /**
     * Forced double-reward path, used when force_video is 1: it always starts a video in the force
     * scene. A video error or an invalid (skipped) reward gives only onJump; a valid one credits
     * through TaskRequest.addAdReward.
     */
    private static void showForceVideoReward(Context context, AnswerEntity answer, AnswerCallback callback) {

        answer.getDialog_info().isIs_first_video();

        Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
        BoxTrackerReporter.reportEvent("b_click_ad_reward_force", null);

        BarrageManager.getInstance().showRewardVideo(new BarrageManager.RewardVideoListener() {
            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onJump();
                }
            }

            @Override
            public void onReward(String msg, boolean isRewardValid) {
                if (!isRewardValid) {
                    Toaster.show(BaseApplication.getHostContext(), "跳过视频，获取奖励失败", Toast.LENGTH_LONG);
                    if (callback != null) {
                        callback.onJump();
                    }
                } else {
                    // Chapter answers pass the callback into addAdReward, which decides what
                    // follows. Otherwise onRewardDouble fires first and addAdReward runs with no
                    // callback.
                    if (answer.getDialog_info().getIs_chapter() == 1) {
                        TaskRequest.addAdReward(context, answer, callback);
                    } else {
                        // 双倍将要获取翻倍奖励
                        if (callback != null) {
                            callback.onRewardDouble();
                        }
                        TaskRequest.addAdReward(context, answer, null);
                    }
                }
            }

            @Override
            public void onShow(String msg) {

            }

            @Override
            public void onClose(String msg) {

            }

        }, BarrageManager.getForceRewardScene(), null, true);
    }

    /**
     * Same flow as showForceVideoReward, used when force_video is 2. Only the ad scene passed to
     * BarrageManager differs.
     */
    private static void showForceVideoRewardAlt(Context context, AnswerEntity answer, AnswerCallback callback) {
        Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
        BoxTrackerReporter.reportEvent("b_click_ad_reward_force", null);
        BarrageManager.getInstance().showRewardVideo(new BarrageManager.RewardVideoListener() {
            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onJump();
                }
            }

            @Override
            public void onReward(String msg, boolean isRewardValid) {
                if (!isRewardValid) {
                    Toaster.show(BaseApplication.getHostContext(), "跳过视频，获取奖励失败", Toast.LENGTH_LONG);
                    if (callback != null) {
                        callback.onJump();
                    }
                } else {
                    if (answer.getDialog_info().getIs_chapter() == 1) {
                        TaskRequest.addAdReward(context, answer, callback);
                    } else {
                        // 双倍将要获取翻倍奖励
                        if (callback != null) {
                            callback.onRewardDouble();
                        }
                        TaskRequest.addAdReward(context, answer, null);
                    }
                }
            }

            @Override
            public void onShow(String msg) {

            }

            @Override
            public void onClose(String msg) {

            }

        }, BarrageManager.getForceRewardAltScene(), null, true);

    }

    /**
     * Generic error dialog: plays the error sound and replaces the layout's default title only
     * when showContent is non-empty. It cannot be cancelled, so its single button (dismiss, then
     * onJump) is the only exit.
     */
    public static void showExceptionDialog(Context context, String showContent, AnswerCallback callback) {
        BoxTrackerReporter.reportEvent("b_show_exception_dialog", null);
        MusicPlayer.getInstance().playOnce(context, R.raw.error);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_error_layout_2);
        TextView tv_strTitleInfo = dialog.findViewById(R.id.tv_strTitleInfo);
        if (!TextUtils.isEmpty(showContent)) {
            tv_strTitleInfo.setText(showContent);
        }
        TextView ib_watch_ad = (TextView) dialog.findViewById(R.id.ib_watch_ad);
        ib_watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onJump();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //回答错误
    private static void showAnswerErrorDialog(Context context, AnswerEntity answer, AnswerCallback callback) {
        Logger.debug("qa_user", "showAnswerErrorDialog ConfigFromServer.reward_toast_flag " + AppConfig.rewardToastFlag);

        BoxTrackerReporter.reportEvent("b_fail_dialog_show", null);
        // Wrong-answer dialog. It offers a countdown-gated next button and a revive-video button;
        // dialog type 2 turns the video button into a plain next-question button.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_error_layout);
        // The title view can be either of two custom view types. Both have their extra views
        // hidden inside this dialog.
        View titleView = dialog.findViewById(R.id.title_view);
        if (titleView instanceof TitleView) {
            ((TitleView) titleView).hideAllViews();
        } else if (titleView instanceof DrawTitleView) {
            ((DrawTitleView) titleView).hideViews();
        }
        // 清除系统默认间距
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // 启用背景变暗
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置 dialog 背景透明度
        windowParams.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(windowParams);

        ImageView iv_error_bg = (ImageView) dialog.findViewById(R.id.iv_error_bg);
        TextView totle_money = (TextView) dialog.findViewById(R.id.tv_total_money);

        // Total balance in yuan: coins divided by 100000, rounded half-up to two places, plus the
        // cash balance. For example, 250000 coins and 1.2 cash show "3.70元".
        totle_money.setText(String.format("%.2f元", new BigDecimal(UserAccountManager.getInstance().getGoldCoinBalance() / 100000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + UserAccountManager.getInstance().getCashBalance()));


        // A continuousFlag of "d" shows the plain error art. Any other value shows the
        // streak-ended image and prompt instead.
        if (!AppConfig.continuousFlag.equals("d")) {
            dialog.findViewById(R.id.iv_error_bg_2).setVisibility(View.GONE);
            dialog.findViewById(R.id.iv_error_icon).setVisibility(View.GONE);
            dialog.findViewById(R.id.iv_paird_end).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.layout_paird_prompt).setVisibility(View.VISIBLE);
        } else if (AppConfig.continuousFlag.equals("d")) {
            dialog.findViewById(R.id.iv_error_bg_2).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_error_icon).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_paird_end).setVisibility(View.GONE);
            dialog.findViewById(R.id.layout_paird_prompt).setVisibility(View.GONE);
        }

        TextView next_reward_num = (TextView) dialog.findViewById(R.id.next_reward_num);

        TextView ib_next_music = (TextView) dialog.findViewById(R.id.tv_next_music);
        TextView ib_watch_ad = (TextView) dialog.findViewById(R.id.ib_watch_ad);

        // Dialog type 2 overrides the visibility above: it hides the countdown button and
        // next-reward line, and the watch-ad button becomes a next-question button that skips the
        // video in its click handler.
        if (answer.getDialog_info().getDialogType() == 2) {
            dialog.findViewById(R.id.iv_error_bg_2).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_error_icon).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_paird_end).setVisibility(View.GONE);
            ib_next_music.setVisibility(View.GONE);
            next_reward_num.setVisibility(View.GONE);
            dialog.findViewById(R.id.layout_paird_prompt).setVisibility(View.GONE);
            ib_watch_ad.setBackgroundResource(R.drawable.next_question);
        }

        String messgae = answer.getDialog_info().getStrMessageInfo();
        // The extract word is "抽奖" on one distribution channel and "提现" elsewhere. Both that word
        // and next_extract are highlighted at 16sp in yellow inside the server message.
        String strExtractType = "vivo".equals(GlobalConfig.getInstance().getChannel()) ? "抽奖" : "提现";
        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(answer.getNext_extract() + "", DensityUtils.sp2px(context, 16), Color.parseColor("#FFC70B"), true));
        highlightSpanList.add(new RichTextUtils.HighlightSpan(strExtractType, DensityUtils.sp2px(context, 16), Color.parseColor("#FFC70B"), true));
        next_reward_num.setText(RichTextUtils.highlight(context, messgae, highlightSpanList));


        // region 设置倒计时
        countdownSeconds = 3;
        // The label starts at "3s". The timer's first tick arrives right after start and shows
        // "3s" again before counting down.
        ib_next_music.setText(String.format("%ds", countdownSeconds));
        // A duration of Integer.MAX_VALUE ms (about 24.8 days) makes the timer effectively
        // open-ended. It stops only when the dismiss listener cancels it; ticks after the counter
        // drops below 0 return early.
        CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownSeconds < 0) {
                    return;
                }
                ib_next_music.setText(String.format("%ds", countdownSeconds));
                // At 0 the label switches to the server's button text when one is given, otherwise
                // it stays "0s". Ticks at 0, 1, 2 and 3 s therefore show 3s, 2s, 1s and then that
                // text.
                if (countdownSeconds == 0 && !TextUtils.isEmpty(answer.getDialog_info().getPBtnsInfo().getDescs())) {
                    ib_next_music.setText(answer.getDialog_info().getPBtnsInfo().getDescs());
                }
                countdownSeconds--;
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        // endregion

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling here is the only thing that stops the ticker. The error background's
                // animation is also cleared so it does not outlive the window.
                if (timer != null) {
                    timer.cancel();
                }
                if (iv_error_bg != null) {
                    iv_error_bg.clearAnimation();
                }
            }
        });
        ib_next_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks are accepted once the shared counter is 0. That happens right after the
                // tick that shows "1s", so about two seconds after the dialog opens.
                if (countdownSeconds > 0) {
                    //倒计时结束前只能等待
                    return;
                }
                dialog.dismiss();
                if (callback != null) {
                    callback.onJump();
                }
            }
        });
        ib_watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Type 2 just moves on. Other types play a revive video in the default scene: only
                // a valid reward yields onAdWatched, and an error or skip yields onJump.
                if (answer.getDialog_info().getDialogType() == 2) {
                    BoxTrackerReporter.reportEvent("b_click_error_next", null);
                    if (callback != null) {
                        callback.onJump();
                    }
                } else {
                    BoxTrackerReporter.reportEvent("b_click_ad_error", null);
                    BarrageManager.getInstance().showRewardVideo(new BarrageManager.RewardVideoListener() {
                        @Override
                        public void onError(String error) {
                            if (callback != null) {
                                callback.onJump();
                            }
                        }

                        @Override
                        public void onReward(String msg, boolean isRewardValid) {
                            Logger.debug("DialogHelper", "showAnswerErrorDialog onReward");
                            if (!isRewardValid) {
                                Toaster.show(BaseApplication.getHostContext(), "跳过视频,复活失败", Toast.LENGTH_LONG);
                                if (callback != null) {
                                    callback.onJump();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onAdWatched();
                                }
                            }
                        }

                        @Override
                        public void onShow(String msg) {
                        }

                        @Override
                        public void onClose(String msg) {
                        }
                    }, BarrageManager.getDefaultRewardScene(), null, false);

                }

            }
        });
        // Back and outside touch are disabled, so the two buttons are the only exits.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    //回答正确一般答对
    private static void showAnswerRightDialog(Context context, AnswerEntity answer, AnswerCallback callback, int threeStarCount) {

        // threeStarCount is the dialogType argument of showAnswerResultDialog. It selects the star
        // image and the two- or three-star invite line; the server message becomes the reward
        // text.
        String messgae = answer.getDialog_info().getStrMessageInfo();

        BoxTrackerReporter.reportEvent("b_success_dialog_show", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_right_layout);
        View titleView = dialog.findViewById(R.id.title_view);
        if (titleView instanceof TitleView) {
            ((TitleView) titleView).hideAllViews();
        } else if (titleView instanceof DrawTitleView) {
            ((DrawTitleView) titleView).hideViews();
        }


        ImageView iv_rose_bg = (ImageView) dialog.findViewById(R.id.rose_bg);

        ImageView img_reward_coin = (ImageView) dialog.findViewById(R.id.reward_coin);
        // The rotating glow uses the rotate_anim resource with a linear interpolator for constant
        // speed. The dismiss listener clears it.
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            iv_rose_bg.startAnimation(operatingAnim);
        } else {
            iv_rose_bg.setAnimation(operatingAnim);
            iv_rose_bg.startAnimation(operatingAnim);
        }
        //显示金币或者金额动画
        LottieAnimationView animationView = (LottieAnimationView) dialog.findViewById(R.id.lottie_coin);
        // A reward_type of "cash" loads the cash Lottie set and cash icon; every other value,
        // including "gold", uses the coin set. A null reward_type throws here.
        if (answer.getDialog_info().getReward_type().equals("cash")) {
            animationView.setImageAssetsFolder("images_cash_reward/");
            animationView.setAnimation("data_cash_reward.json");
            img_reward_coin.setBackgroundResource(R.drawable.reward_cash);

        } else {
            animationView.setImageAssetsFolder("images_coin_reward/");
            animationView.setAnimation("data_coin_reward.json");
            img_reward_coin.setBackgroundResource(R.drawable.reward_coin);

        }
        // Any starsFlag other than "d" shows a background spinning 0 to 359 degrees every 2 s
        // without end, plus the star-count image for 1, 2 or 3 stars. Other counts keep the
        // layout's default image.
        if (!AppConfig.starsFlag.equals("d")) {
            ImageView iv_stars_bg = (ImageView) dialog.findViewById(R.id.dialog_stars_bg);
            iv_stars_bg.setVisibility(View.VISIBLE);
            RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(2000);
            animation.setRepeatCount(Animation.INFINITE);
            iv_stars_bg.setAnimation(animation);
            iv_stars_bg.startAnimation(animation);

            ImageView iv_stars_count_bg = (ImageView) dialog.findViewById(R.id.stars_count_bg);
            iv_stars_count_bg.setVisibility(View.VISIBLE);
            if (threeStarCount == 1) {
                iv_stars_count_bg.setBackground(context.getResources().getDrawable(R.drawable.stars_one));
            } else if (threeStarCount == 2) {
                iv_stars_count_bg.setBackground(context.getResources().getDrawable(R.drawable.stars_two));
            } else if (threeStarCount == 3) {
                iv_stars_count_bg.setBackground(context.getResources().getDrawable(R.drawable.stars_three));
            }
            ImageView iv_paird_count_bg = (ImageView) dialog.findViewById(R.id.paird_count_bg);
            iv_paird_count_bg.setVisibility(View.VISIBLE);
        }
        // 清除系统默认间距
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // 启用背景变暗
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置 dialog 背景透明度
        windowParams.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(windowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The tips line appears only when the server sent a non-empty title.
        TextView tv_tips = (TextView) dialog.findViewById(R.id.tv_tips);
        if (TextUtils.isEmpty(answer.getDialog_info().getStrTitleInfo())) {
            tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setText(answer.getDialog_info().getStrTitleInfo());
            tv_tips.setVisibility(View.VISIBLE);
        }

        TextView tv_reward = (TextView) dialog.findViewById(R.id.tv_reward);

        // The progress block needs levelFlag not "d", level info present and levelExtractFlag "d".
        // The level-up block further down needs levelExtractFlag not "d", so at most one of the
        // two appears.
        RelativeLayout layLevel = (RelativeLayout) dialog.findViewById(R.id.lay_levle);

        // 等级功能开启且等级提现关闭时显示升级进度
        if (AppConfig.levelFlag.equals("d") || (answer.getLevel_info() == null) || !AppConfig.levelExtractFlag.equals("d")) {
            layLevel.setVisibility(View.GONE);
        } else {
            AnswerEntity.LevelInfoBean infoBean = answer.getLevel_info();

            // Both the level description and the percent must be present, otherwise the block
            // stays hidden.
            if (infoBean.getLevel_desc() == null || infoBean.getCurrent_advance() == null) {
                layLevel.setVisibility(View.GONE);
            } else {
                //显示升级进度条数据
                layLevel.setVisibility(View.VISIBLE);
                TextView tvCurrenLevle = dialog.findViewById(R.id.tv_lv);
                TextView pro_schedule = dialog.findViewById(R.id.pro_schedule);
                TextView tvNextLv = dialog.findViewById(R.id.tv_next_lv);

                tvCurrenLevle.setText("LV " + infoBean.getCurrent_level());
                pro_schedule.setText(infoBean.getCurrent_advance() + "%");
                // level_desc is HTML from the server, rendered with Html.fromHtml.
                tvNextLv.setText(Html.fromHtml(infoBean.getLevel_desc()));

                ProgressBar levelProgress = dialog.findViewById(R.id.lv_progress);
                levelProgress.setMax(100);
                // The percent text is parsed as a double and truncated, so "57.8" becomes 57. A
                // non-numeric value throws NumberFormatException.
                int currenAdvance = new Double(infoBean.getCurrent_advance()).intValue();
                levelProgress.setProgress(currenAdvance);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pro_schedule.getLayoutParams();
                Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
                // Integer arithmetic: width / 122 is truncated before the multiplication. On a
                // 1080 px display 1080 / 122 = 8, so progressWidth = 8 × 93 = 744.
                int progressWidth = display.getWidth() / 122 * 93;

                // Moves the percent label to follow the bar: 100% gives 744 − 80 = 664 px, above
                // 90 gives 8 × 90 − 80 = 640, above 10 gives 8 × percent − 80 (50% gives 320). At
                // 10 or below the layout's margin is kept.
                if (currenAdvance == 100) {
                    lp.leftMargin = progressWidth - 80;
                } else if (currenAdvance > 90) {
                    lp.leftMargin = display.getWidth() / 122 * 90 - 80;
                } else if (currenAdvance > 10) {
                    lp.leftMargin = display.getWidth() / 122 * currenAdvance - 80;
                }
                pro_schedule.setLayoutParams(lp);
            }
        }

        //活动信息
        RelativeLayout timeLimit = (RelativeLayout) dialog.findViewById(R.id.lay_time_activity);
        TextView tv_activity_title = (TextView) dialog.findViewById(R.id.tv_activity_title);
        TextView tv_tip_desc = (TextView) dialog.findViewById(R.id.tv_tip_desc);
        AnswerEntity.ActivityInfo addInfo = answer.getActivityInfo();
        // The activity strip is hidden when there is no activity info or its advance text is
        // exactly "". A null advance text still shows the strip.
        if ((addInfo == null) || "".equals(addInfo.getAdvance_desc())) {
            timeLimit.setVisibility(View.GONE);
        } else {
            //显示活动
            timeLimit.setVisibility(View.VISIBLE);
            tv_activity_title.setText(addInfo.getL_desc());
            tv_tip_desc.setText(addInfo.getAdvance_desc());

        }
        //升级奖励
        RelativeLayout layLevelUp = (RelativeLayout) dialog.findViewById(R.id.lay_level_up);

        // 等级提现开启时显示升级奖励
        if (!AppConfig.levelExtractFlag.equals("d") && answer.getLevel_info() != null) {
            AnswerEntity.LevelInfoBean infoBean = answer.getLevel_info();
            // Without a level description the level-up block keeps whatever visibility the layout
            // gives it.
            if (infoBean.getLevel_desc() != null) {
                layLevelUp.setVisibility(View.VISIBLE);
                TextView tvCurrenLevle = dialog.findViewById(R.id.tv_level);
                TextView tvNextLv = dialog.findViewById(R.id.tv_next_level);

                tvCurrenLevle.setText("恭喜你!\n升到 " + infoBean.getCurrent_level() + "级");
            }

        } else {
            layLevelUp.setVisibility(View.GONE);
        }

        // Only a StrokeTextView has the inner text view that needs the white fill.
        if (tv_reward instanceof StrokeTextView) {
            ((StrokeTextView) tv_reward).innerTextView.setTextColor(context.getResources().getColor(R.color.white));
        }
        tv_reward.setText(messgae);

        // The extra reward image appears only for "gold"; cash and other types keep the layout
        // default.
        if (answer.getDialog_info().getReward_type().equals("gold")) {
            dialog.findViewById(R.id.reward_img).setVisibility(View.VISIBLE);
        }
        TextView ib_done_music = (TextView) dialog.findViewById(R.id.tv_answer_right_btn);
        TextView tv_get_reward = (TextView) dialog.findViewById(R.id.tv_get_reward);
        TextView totle_money = (TextView) dialog.findViewById(R.id.tv_total_money);

        totle_money.setText(String.format("%.2f元", new BigDecimal(UserAccountManager.getInstance().getGoldCoinBalance() / 100000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + UserAccountManager.getInstance().getCashBalance()));

        //倒计时
        countdownSeconds = 3;
        tv_get_reward.setText(String.format("%ds", countdownSeconds));
        // Same open-ended ticker as the error dialog: 3s, 2s, 1s, then the server's button text.
        // The reward button below opens once the shared counter reaches 0.
        CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownSeconds < 0) {
                    return;
                }
                tv_get_reward.setText(String.format("%ds", countdownSeconds));
                if (countdownSeconds == 0 && !TextUtils.isEmpty(answer.getDialog_info().getPBtnsInfo().getDescs())) {
                    tv_get_reward.setText(answer.getDialog_info().getPBtnsInfo().getDescs());
                }
                countdownSeconds--;
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
                if (iv_rose_bg != null) {
                    iv_rose_bg.clearAnimation();
                }
            }
        });

        Log.i("dev_user", " ConfigFromServer.continuous_flag " + AppConfig.continuousFlag);
        String continuous_win = answer.getContinuous_win();
        // continuous_win arrives as text. A null or non-numeric value throws NumberFormatException
        // here, and the dialog is never shown.
        int continuous_win_int = Integer.parseInt(continuous_win);

        // The streak section appears only for a positive streak with a continuousFlag other than
        // "d". The flag value then selects one of the s1 to s4 layouts; any other value leaves
        // only the streak count line.
        if (!AppConfig.continuousFlag.equals("d") && continuous_win_int > 0) {

            if (Objects.equals("com.together.answer", "com.funny.emoji")) {
                dialog.findViewById(R.id.iv_rose_flower).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(R.id.iv_rose_flower).setVisibility(View.GONE);
            }

            TextView tv_paird_subsidy_msg = (TextView) dialog.findViewById(R.id.tv_paird_subsidy_msg);
            StrokeTextView tv_paird_count = (StrokeTextView) dialog.findViewById(R.id.tv_paird_count);
            if (Objects.equals("com.together.answer", "com.funny.emoji")) {
                tv_paird_count.setTextColor(Color.parseColor("#9DDE4D"));
                tv_paird_count.innerTextView.setTextColor(Color.parseColor("#9DDE4D"));
            } else if (Objects.equals("com.together.answer", "com.draw.guess")) {
                tv_paird_count.setTextColor(Color.parseColor("#FFE645"));
                tv_paird_count.innerTextView.setTextColor(Color.parseColor("#FFE645"));
            } else {
                tv_paird_count.innerTextView.setTextColor(context.getResources().getColor(R.color.white));
            }
            TextView tv_paird_subsidy = (TextView) dialog.findViewById(R.id.tv_paird_subsidy);
            TextView tv_paird_subsidy2 = (TextView) dialog.findViewById(R.id.tv_paird_subsidy2);
            tv_paird_count.setText("连对 x " + continuous_win);
            float coin = answer.getReward();
            String reward_type = answer.getReward_type();
            String coin_zh = "";
            // Unit word for the amounts below: "元" for cash, "金币" otherwise. buildStarsText and
            // buildStarsInviteText choose their number format from this same word.
            if (reward_type.equals("cash")) {
                coin_zh = "元";
            } else {
                coin_zh = "金币";
            }
            // s2 splits the reward by streak tier: 5 to 14 wins give 91% / 9%, 15 to 49 give 83% /
            // 17%, and 50 or more give 67% / 33%. Below 5 the subsidy text is left as laid out;
            // 100 coins at 20 wins show "83金币" and "17金币".
            if (AppConfig.continuousFlag.equals("s2")) {
                tv_paird_subsidy_msg.setVisibility(View.GONE);
                int winCountTemp = Integer.parseInt(continuous_win);
                if (winCountTemp >= 5 && winCountTemp < 15) {
                    tv_paird_subsidy.setText(buildPairedRewardText(context, coin, 0.91, 0.09, coin_zh, reward_type));
                } else if (winCountTemp >= 15 && winCountTemp < 50) {
                    tv_paird_subsidy.setText(buildPairedRewardText(context, coin, 0.83, 0.17, coin_zh, reward_type));
                } else if (winCountTemp >= 50) {
                    tv_paird_subsidy.setText(buildPairedRewardText(context, coin, 0.67, 0.33, coin_zh, reward_type));
                }

            } else if (AppConfig.continuousFlag.equals("s1")) {
                // s1 shows the separate streak bonus only when the server sends a bonus type. Cash
                // prints as the raw float plus "元"; coins are rounded to a whole number by "#0".
                float continuous_reward = answer.getContinuous_reward();
                String continuous_reward_type = answer.getContinuous_reward_type();
                if (!TextUtils.isEmpty(continuous_reward_type)) {
                    tv_paird_subsidy_msg.setVisibility(View.VISIBLE);
                    tv_paird_subsidy.setTextColor(Color.parseColor("#FFD11A"));
                    if (continuous_reward_type.equals("cash")) {
                        tv_paird_subsidy.setText(continuous_reward + "元");
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("#0");
                        tv_paird_subsidy.setText(decimalFormat.format(continuous_reward) + "金币");
                    }
                }
            } else if (AppConfig.continuousFlag.equals("s3")) {
                tv_paird_subsidy_msg.setVisibility(View.GONE);
                int winCountTemp = Integer.parseInt(continuous_win);
                // s3 with starsFlag s2 splits the reward into a streak share and a stars share,
                // each formatted to two places, and computes the remainder from those rounded
                // strings. For 10 coins with ratios 0.1 and 0.2 this gives 1.00, 2.00 and a
                // remainder of 7.0.
                if (AppConfig.starsFlag.equals("s2")) {
                    tv_paird_count.setTextSize(30);
                    tv_paird_count.innerTextView.setTextSize(30);
                    float continuousRatio = answer.getContinuous_ratio();
                    float starsRatio = answer.getStars_ratio();
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                    double firstReward = continuousRatio * coin;
                    String firstRewardStr = decimalFormat.format(firstReward);
                    double secondReward = starsRatio * coin;
                    String secondRewardStr = decimalFormat.format(secondReward);
                    // From 5 wins the text shows the streak share. buildStarsText displays only
                    // its second argument, which is firstReward here.
                    if (winCountTemp >= 5) {
                        float thirdReward = coin - Float.parseFloat(firstRewardStr) - Float.parseFloat(secondRewardStr);
                        tv_paird_subsidy.setText(buildStarsText(context, thirdReward, firstReward, secondReward, coin_zh));
                    }
                    // Two or three stars add a second line naming the star count ("二" or "三")
                    // together with the stars share.
                    if (threeStarCount == 2 || threeStarCount == 3) {
                        tv_paird_subsidy2.setVisibility(View.VISIBLE);
                        String str = "";
                        if (threeStarCount == 2) {
                            str = "二";
                        } else if (threeStarCount == 3) {
                            str = "三";
                        }
                        tv_paird_subsidy2.setText(buildStarsInviteText(context, secondReward, coin_zh, str));
                    }
                } else if (winCountTemp >= 5 && winCountTemp < 15) {
                    // Without stars, s3 uses four tiers with a percent label and the share in
                    // brackets: 5 to 14 wins give 10% / 9%, 15 to 29 give 20% / 17%, 30 to 49 give
                    // 30% / 25%, and 50 or more give 50% / 33%. 100 coins at 20 wins show "x20",
                    // "20%" and "(17金币)".
                    tv_paird_subsidy.setText(buildPairedRewardTextWithPercent(continuous_win, context, coin, 0.91, 0.09, "10%", coin_zh, reward_type));
                } else if (winCountTemp >= 15 && winCountTemp < 30) {
                    tv_paird_subsidy.setText(buildPairedRewardTextWithPercent(continuous_win, context, coin, 0.83, 0.17, "20%", coin_zh, reward_type));
                } else if (winCountTemp >= 30 && winCountTemp < 50) {
                    tv_paird_subsidy.setText(buildPairedRewardTextWithPercent(continuous_win, context, coin, 0.75, 0.25, "30%", coin_zh, reward_type));
                } else if (winCountTemp >= 50) {
                    tv_paird_subsidy.setText(buildPairedRewardTextWithPercent(continuous_win, context, coin, 0.67, 0.33, "50%", coin_zh, reward_type));
                }
            } else if (AppConfig.continuousFlag.equals("s4")) {
                tv_paird_subsidy_msg.setVisibility(View.GONE);
                ImageView iv_paird_bg = (ImageView) dialog.findViewById(R.id.iv_paird_bg);
                TextView tv_paird_msg = (TextView) dialog.findViewById(R.id.tv_paird_msg);
                iv_paird_bg.setVisibility(View.VISIBLE);
                tv_paird_msg.setVisibility(View.VISIBLE);
                // s4 splits the reward by the server ratio: the streak share is ratio × reward and
                // the rest is the remainder. 2.0 cash at 0.25 shows "0.50元" and "1.50元".
                float continuousRatio = answer.getContinuous_ratio();

                float firstRewardStr = continuousRatio * coin;
                float secondRewardStr = coin - firstRewardStr;
                tv_paird_subsidy.setText(buildRewardSplitText(context, firstRewardStr, secondRewardStr, coin_zh));
                // The percentage label follows the streak count and is capped at 50%: 30 wins show
                // "30%", 70 wins show "50%".
                if (continuous_win_int <= 50) {
                    tv_paird_msg.setText(buildPairedMsg(context, continuous_win_int + "%"));
                } else {
                    tv_paird_msg.setText(buildPairedMsg(context, "50%"));
                }
            }
        }

        // Double-reward button with no countdown gate. It dismisses first, then plays a
        // default-scene video; only a valid reward leads to onRewardDouble plus addAdReward
        // without a callback, and every other outcome leads to onJump.
        ib_done_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
                // 观看激励视频获取翻倍奖励
                BoxTrackerReporter.reportEvent("b_click_ad_reward", null);
                BarrageManager.getInstance().showRewardVideo(new BarrageManager.RewardVideoListener() {
                    @Override
                    public void onError(String error) {
                        if (callback != null) {
                            callback.onJump();
                        }
                    }

                    @Override
                    public void onReward(String msg, boolean isRewardValid) {
                        if (!isRewardValid) {
                            Toaster.show(BaseApplication.getHostContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                            if (callback != null) {
                                callback.onJump();
                            }
                        } else {
                            if (callback != null) {
                                callback.onRewardDouble();
                            }
                            TaskRequest.addAdReward(context, answer, null);
                        }
                    }

                    @Override
                    public void onShow(String msg) {
                        // Reported each time the video shows, tagged "oldDialog".
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dialogType", "oldDialog");
                        BoxTrackerReporter.reportEvent("b_show_video", params);
                    }

                    @Override
                    public void onClose(String msg) {
                    }
                }, BarrageManager.getDefaultRewardScene(), null, false);

            }
        });

        tv_get_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownSeconds > 0) {
                    //倒计时结束前只能等待
                    return;
                }
                dialog.dismiss();
                // force_video 1 or 2 replaces the plain reward with a forced video in the matching
                // scene. Any other value fires onReward directly.
                if (answer.getDialog_info().getForce_video() == 1) {
                    // 强制观看激励视频
                    showForceVideoReward(context, answer, callback);
                } else if (answer.getDialog_info().getForce_video() == 2) {
                    // 强制观看激励视频
                    showForceVideoRewardAlt(context, answer, callback);
                } else {
                    if (callback != null) {
                        callback.onReward();
                    }
                }
            }
        });

        dialog.show();
    }

    //回答正确新版样式
    private static void showAnswerRightNewDialog(Context context, AnswerEntity answer, AnswerCallback callback, int threeStarCount) {

        // Same flow as showAnswerRightDialog on the new layout, but without the stars, level and
        // activity blocks. The streak count is drawn as digit images instead of text.
        String messgae = answer.getDialog_info().getStrMessageInfo();

        BoxTrackerReporter.reportEvent("b_success_dialog_show", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_right_layout_new);
        View titleView = dialog.findViewById(R.id.title_view);
        if (titleView instanceof TitleView) {
            ((TitleView) titleView).hideAllViews();
        } else if (titleView instanceof DrawTitleView) {
            ((DrawTitleView) titleView).hideViews();
        }

        // The streak badge image and the digit container that setStreakNumbers fills.
        ImageView iv_liandui_img = (ImageView) dialog.findViewById(R.id.liandui_img);
        LinearLayout ll_liandui_nums = (LinearLayout) dialog.findViewById(R.id.liandui_num);
        ImageView iv_rose_bg = (ImageView) dialog.findViewById(R.id.rose_bg);
        ImageView img_reward_coin = (ImageView) dialog.findViewById(R.id.reward_coin);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            iv_rose_bg.startAnimation(operatingAnim);
        } else {
            iv_rose_bg.setAnimation(operatingAnim);
            iv_rose_bg.startAnimation(operatingAnim);
        }
        //显示金币或者金额动画
        LottieAnimationView animationView = (LottieAnimationView) dialog.findViewById(R.id.lottie_coin);
        if (answer.getDialog_info().getReward_type().equals("cash")) {
            animationView.setImageAssetsFolder("images_cash_reward/");
            animationView.setAnimation("data_cash_reward.json");
            img_reward_coin.setBackgroundResource(R.drawable.reward_cash);
        } else {
            animationView.setImageAssetsFolder("images_coin_reward/");
            animationView.setAnimation("data_coin_reward.json");
            img_reward_coin.setBackgroundResource(R.drawable.reward_coin);
        }
        // 清除系统默认间距
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // 启用背景变暗
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置 dialog 背景透明度
        windowParams.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(windowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_tips = (TextView) dialog.findViewById(R.id.tv_tips);
        if (TextUtils.isEmpty(answer.getDialog_info().getStrTitleInfo())) {
            tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setText(answer.getDialog_info().getStrTitleInfo());
            tv_tips.setVisibility(View.VISIBLE);
        }

        // The reward view is cast directly to StrokeTextView, so the new layout must declare
        // tv_reward with that type.
        StrokeTextView tv_reward = (StrokeTextView) dialog.findViewById(R.id.tv_reward);
        tv_reward.innerTextView.setTextColor(context.getResources().getColor(R.color.white));
        tv_reward.setText(messgae);

        TextView ib_done_music = (TextView) dialog.findViewById(R.id.tv_answer_right_btn);
        TextView tv_get_reward = (TextView) dialog.findViewById(R.id.tv_get_reward);
        TextView totle_money = (TextView) dialog.findViewById(R.id.tv_total_money);

        totle_money.setText(String.format("%.2f元", new BigDecimal(UserAccountManager.getInstance().getGoldCoinBalance() / 100000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + UserAccountManager.getInstance().getCashBalance()));

        //倒计时
        countdownSeconds = 3;
        tv_get_reward.setText(String.format("%ds", countdownSeconds));
        // Same open-ended 3-second ticker and shared counter as the other answer dialogs. The
        // dismiss listener below cancels it.
        CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownSeconds < 0) {
                    return;
                }
                tv_get_reward.setText(String.format("%ds", countdownSeconds));
                if (countdownSeconds == 0 && !TextUtils.isEmpty(answer.getDialog_info().getPBtnsInfo().getDescs())) {
                    tv_get_reward.setText(answer.getDialog_info().getPBtnsInfo().getDescs());
                }
                countdownSeconds--;
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
                if (iv_rose_bg != null) {
                    iv_rose_bg.clearAnimation();
                }
            }
        });

        // Parsed before the flag check, so a non-numeric continuous_win throws even when streaks
        // are switched off.
        int continuous_win_int = Integer.parseInt(answer.getContinuous_win());
        // While a streak is shown the flower is hidden. With no streak or a flag of "d" the else
        // branch shows it instead.
        if (!AppConfig.continuousFlag.equals("d") && continuous_win_int > 0) {
            String continuous_win = answer.getContinuous_win();
            dialog.findViewById(R.id.iv_rose_flower).setVisibility(View.GONE);
            TextView tv_paird_subsidy_msg = (TextView) dialog.findViewById(R.id.tv_paird_subsidy_msg);
            TextView tv_paird_subsidy = (TextView) dialog.findViewById(R.id.tv_paird_subsidy);
            TextView tv_paird_subsidy2 = (TextView) dialog.findViewById(R.id.tv_paird_subsidy2);
            // 显示连对数字图片
            setStreakNumbers(Integer.parseInt(continuous_win), iv_liandui_img, ll_liandui_nums, context);
            float coin = answer.getReward();
            String reward_type = answer.getReward_type();
            String coin_zh = "";
            if (reward_type.equals("cash")) {
                coin_zh = "元";
            } else {
                coin_zh = "金币";
            }
            // The s2, s1 and s4 branches match the old dialog. s3 differs only when starsFlag is
            // not "s2".
            if (AppConfig.continuousFlag.equals("s2")) {
                tv_paird_subsidy_msg.setVisibility(View.GONE);
                int winCountTemp = Integer.parseInt(continuous_win);
                if (winCountTemp >= 5 && winCountTemp < 15) {
                    tv_paird_subsidy.setText(buildPairedRewardText(context, coin, 0.91, 0.09, coin_zh, reward_type));
                } else if (winCountTemp >= 15 && winCountTemp < 50) {
                    tv_paird_subsidy.setText(buildPairedRewardText(context, coin, 0.83, 0.17, coin_zh, reward_type));
                } else if (winCountTemp >= 50) {
                    tv_paird_subsidy.setText(buildPairedRewardText(context, coin, 0.67, 0.33, coin_zh, reward_type));
                }
            } else if (AppConfig.continuousFlag.equals("s1")) {
                float continuous_reward = answer.getContinuous_reward();
                String continuous_reward_type = answer.getContinuous_reward_type();
                if (!TextUtils.isEmpty(continuous_reward_type)) {
                    tv_paird_subsidy_msg.setVisibility(View.VISIBLE);
                    tv_paird_subsidy.setTextColor(Color.parseColor("#FFD11A"));
                    if (continuous_reward_type.equals("cash")) {
                        tv_paird_subsidy.setText(continuous_reward + "元");
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("#0");
                        tv_paird_subsidy.setText(decimalFormat.format(continuous_reward) + "金币");
                    }
                }
            } else if (AppConfig.continuousFlag.equals("s3")) {
                tv_paird_subsidy_msg.setVisibility(View.GONE);
                int winCountTemp = Integer.parseInt(continuous_win);
                if (AppConfig.starsFlag.equals("s2")) {
                    float continuousRatio = answer.getContinuous_ratio();
                    float starsRatio = answer.getStars_ratio();
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                    double firstReward = continuousRatio * coin;
                    String firstRewardStr = decimalFormat.format(firstReward);
                    double secondReward = starsRatio * coin;
                    String secondRewardStr = decimalFormat.format(secondReward);
                    if (winCountTemp >= 5) {
                        float thirdReward = coin - Float.parseFloat(firstRewardStr) - Float.parseFloat(secondRewardStr);
                        tv_paird_subsidy.setText(buildStarsText(context, thirdReward, firstReward, secondReward, coin_zh));
                    }
                    if (threeStarCount == 2 || threeStarCount == 3) {
                        tv_paird_subsidy2.setVisibility(View.VISIBLE);
                        tv_paird_subsidy2.setText(buildStarsInviteText(context, secondReward, coin_zh, threeStarCount == 2 ? "二" : "三"));
                    }
                } else {
                    // Cash amounts use two decimals and coins whole numbers. 100 coins at 20 wins
                    // give "20% (17金币)", highlighted in #FFD11A.
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                    if (reward_type.equals("cash")) {
                        decimalFormat = new DecimalFormat("#0.00");
                    } else {
                        decimalFormat = new DecimalFormat("#0");
                    }
                    if (winCountTemp >= 5 && winCountTemp < 15) {
                        tv_paird_subsidy.setText(buildPairedTips(context, "10% (" + decimalFormat.format(coin * 0.09) + coin_zh + ")", "#FFD11A"));
                    } else if (winCountTemp >= 15 && winCountTemp < 30) {
                        tv_paird_subsidy.setText(buildPairedTips(context, "20% (" + decimalFormat.format(coin * 0.17) + coin_zh + ")", "#FFD11A"));
                    } else if (winCountTemp >= 30 && winCountTemp < 50) {
                        tv_paird_subsidy.setText(buildPairedTips(context, "30% (" + decimalFormat.format(coin * 0.25) + coin_zh + ")", "#FFD11A"));
                    } else if (winCountTemp >= 50) {
                        tv_paird_subsidy.setText(buildPairedTips(context, "50% (" + decimalFormat.format(coin * 0.33) + coin_zh + ")", "#FFD11A"));
                    }
                }
            } else if (AppConfig.continuousFlag.equals("s4")) {
                tv_paird_subsidy_msg.setVisibility(View.GONE);
                ImageView iv_paird_bg = (ImageView) dialog.findViewById(R.id.iv_paird_bg);
                TextView tv_paird_msg = (TextView) dialog.findViewById(R.id.tv_paird_msg);
                iv_paird_bg.setVisibility(View.VISIBLE);
                tv_paird_msg.setVisibility(View.VISIBLE);
                // The remainder is computed from the unrounded share: 2.0 at a ratio of 0.25 gives
                // 0.50 and 1.50.
                float firstRewardStr = answer.getContinuous_ratio() * coin;
                tv_paird_subsidy.setText(buildRewardSplitText(context, firstRewardStr, coin - firstRewardStr, coin_zh));
                int winCountTemp = Integer.parseInt(continuous_win);
                tv_paird_msg.setText(buildPairedMsg(context, winCountTemp <= 50 ? winCountTemp + "%" : "50%"));
            }
        } else {
            dialog.findViewById(R.id.iv_rose_flower).setVisibility(View.VISIBLE);
        }

        // Same double-reward flow as the old dialog, and also reported as "oldDialog" when the
        // video shows.
        ib_done_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
                // 观看激励视频获取翻倍奖励
                BoxTrackerReporter.reportEvent("b_click_ad_reward", null);
                BarrageManager.getInstance().showRewardVideo(new BarrageManager.RewardVideoListener() {
                    @Override
                    public void onError(String error) {
                        if (callback != null) {
                            callback.onJump();
                        }
                    }

                    @Override
                    public void onReward(String msg, boolean isRewardValid) {
                        if (!isRewardValid) {
                            Toaster.show(BaseApplication.getHostContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                            if (callback != null) {
                                callback.onJump();
                            }
                        } else {
                            if (callback != null) {
                                callback.onRewardDouble();
                            }
                            TaskRequest.addAdReward(context, answer, null);
                        }
                    }

                    @Override
                    public void onShow(String msg) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dialogType", "oldDialog");
                        BoxTrackerReporter.reportEvent("b_show_video", params);
                    }

                    @Override
                    public void onClose(String msg) {
                    }
                }, BarrageManager.getDefaultRewardScene(), null, false);
            }
        });

        tv_get_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownSeconds > 0) {
                    //倒计时结束前只能等待
                    return;
                }
                dialog.dismiss();
                // Same forced-video switch as the old dialog.
                if (answer.getDialog_info().getForce_video() == 1) {
                    // 强制观看激励视频
                    showForceVideoReward(context, answer, callback);
                } else if (answer.getDialog_info().getForce_video() == 2) {
                    // 强制观看激励视频
                    showForceVideoRewardAlt(context, answer, callback);
                } else {
                    if (callback != null) {
                        callback.onReward();
                    }
                }
            }
        });

        dialog.show();
    }


    /**
     * Picks the badge image by streak tier and lays the count out as one to three digit images. It
     * expects a count from 0 to 999; other values index outside the ten-entry digit table and
     * throw.
     */
    public static void setStreakNumbers(int streakNums, ImageView iv_liandui_img, LinearLayout ll_liandui_nums, Context context) {
        Logger.debug("DialogHelper", ">>setNums num " + streakNums);

        if (Objects.equals("com.together.answer", "com.funny.emoji") || Objects.equals("com.together.answer", "com.draw.guess")) {
            iv_liandui_img.setBackgroundResource(R.drawable.liandui_two);
        } else {
            // Badge tiers: up to 5 uses liandui_one, 6 to 15 liandui_two, 16 to 30 liandui_three,
            // and above 30 liandui_four.
            if (streakNums < 6) {
                iv_liandui_img.setBackgroundResource(R.drawable.liandui_one);
            } else if (streakNums > 5 && streakNums < 16) {
                iv_liandui_img.setBackgroundResource(R.drawable.liandui_two);
            } else if (streakNums > 15 && streakNums < 31) {
                iv_liandui_img.setBackgroundResource(R.drawable.liandui_three);
            } else {
                iv_liandui_img.setBackgroundResource(R.drawable.liandui_four);
            }
        }

        //数字
        int[] imgs = new int[]{R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine};
        // The negative left margin makes each following digit overlap the one before it by 10 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = -10;
        // Cleared first, so repeated calls replace the digits instead of appending to them.
        ll_liandui_nums.removeAllViews();
        if (streakNums < 10) {
            ImageView iv = new ImageView(context);
            iv.setBackgroundResource(imgs[streakNums]);
            ll_liandui_nums.addView(iv);
        } else if (streakNums < 100) {
            ImageView hundredIv = new ImageView(context);
            // Two digits: the first image is the tens digit and the second the ones digit, so 47
            // shows 4 then 7.
            int hundred = streakNums / 10;
            hundredIv.setBackgroundResource(imgs[hundred]);
            ImageView tenIv = new ImageView(context);
            int ten = streakNums % 10;
            tenIv.setBackgroundResource(imgs[ten]);
            ll_liandui_nums.addView(hundredIv);
            ll_liandui_nums.addView(tenIv, lp);
        } else {
            ImageView thousandIv = new ImageView(context);
            // Three digits: hundreds, tens, then ones, so 123 shows 1, 2, 3.
            int thousand = streakNums / 100;
            thousandIv.setBackgroundResource(imgs[thousand]);
            ImageView hundredIv = new ImageView(context);
            int hundred = (streakNums / 10) % 10;
            hundredIv.setBackgroundResource(imgs[hundred]);
            ImageView tenIv = new ImageView(context);
            int ten = streakNums % 10;
            tenIv.setBackgroundResource(imgs[ten]);
            ll_liandui_nums.addView(thousandIv);
            ll_liandui_nums.addView(hundredIv, lp);
            ll_liandui_nums.addView(tenIv, lp);
        }
    }

    /**
     * Fills the paird_tips format with tips and highlights that same text at 16sp. color must be a
     * #RRGGBB string that Color.parseColor accepts.
     */
    public static SpannableStringBuilder buildPairedTips(Context context, String tips, String color) {
        String str = String.format(context.getResources().getString(R.string.paird_tips), tips);
        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(tips, DensityUtils.sp2px(context, 16), Color.parseColor(color), true));
        return RichTextUtils.highlight(context, str, highlightSpanList);
    }

    /**
     * Formats coin × each ratio with "#0.00" for cash or "#0" for coins, fills paird_reward and
     * highlights both amounts in orange. 1.0 cash at 0.91 / 0.09 gives "0.91元" and "0.09元".
     */
    public static SpannableStringBuilder buildPairedRewardText(Context context, float coin, double firstRewardRatio, double secondRewardRatio, String coin_zh, String reward_type) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        if (reward_type.equals("cash")) {
            decimalFormat = new DecimalFormat("#0.00");
        } else {
            decimalFormat = new DecimalFormat("#0");
        }
        String str = context.getResources().getString(R.string.paird_reward);

        str = String.format(str, decimalFormat.format(coin * firstRewardRatio) + coin_zh, decimalFormat.format(coin * secondRewardRatio) + coin_zh);

        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(decimalFormat.format(coin * firstRewardRatio) + coin_zh, DensityUtils.sp2px(context, 16), Color.parseColor("#F88B3B"), true));
        highlightSpanList.add(new RichTextUtils.HighlightSpan(decimalFormat.format(coin * secondRewardRatio) + coin_zh, DensityUtils.sp2px(context, 16), Color.parseColor("#F88B3B"), true));
        return RichTextUtils.highlight(context, str, highlightSpanList);
    }

    /**
     * Fills paired_reward with "x" plus the streak, the percent label and the bracketed share coin
     * × secondRewardRatio, highlighting all three in #FFC60B.
     */
    public static SpannableStringBuilder buildPairedRewardTextWithPercent(String continuous_win, Context context, float coin, double firstRewardRatio, double secondRewardRatio, String percent, String coin_zh, String reward_type) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        if (reward_type.equals("cash")) {
            decimalFormat = new DecimalFormat("#0.00");
        } else {
            decimalFormat = new DecimalFormat("#0");
        }
        String continuous_win_num = "x" + continuous_win;
        String secondReward = "(" + decimalFormat.format(coin * secondRewardRatio) + coin_zh + ")";
        String str = context.getResources().getString(R.string.paired_reward);

        str = String.format(str, continuous_win_num, percent, secondReward);

        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(continuous_win_num, DensityUtils.sp2px(context, 16), Color.parseColor("#FFC60B"), true));
        highlightSpanList.add(new RichTextUtils.HighlightSpan(percent, DensityUtils.sp2px(context, 16), Color.parseColor("#FFC60B"), true));
        highlightSpanList.add(new RichTextUtils.HighlightSpan(secondReward, DensityUtils.sp2px(context, 16), Color.parseColor("#FFC60B"), true));
        return RichTextUtils.highlight(context, str, highlightSpanList);
    }


    /**
     * Always formats to two decimals, even for coins: 1.5 and 3.5 coins print as "1.50金币" and
     * "3.50金币".
     */
    public static SpannableStringBuilder buildRewardSplitText(Context context, float firstReward, float secondReward, String coin_zh) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String str = context.getResources().getString(R.string.paird_reward);

        str = String.format(str, decimalFormat.format(firstReward) + coin_zh, decimalFormat.format(secondReward) + coin_zh);

        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(decimalFormat.format(firstReward) + coin_zh, DensityUtils.sp2px(context, 16), Color.parseColor("#FFD11A"), true));
        highlightSpanList.add(new RichTextUtils.HighlightSpan(decimalFormat.format(secondReward) + coin_zh, DensityUtils.sp2px(context, 16), Color.parseColor("#FFD11A"), true));
        return RichTextUtils.highlight(context, str, highlightSpanList);
    }

    /**
     * Fills paird_msg with the percentage text and highlights it at 12sp.
     */
    public static SpannableStringBuilder buildPairedMsg(Context context, String percentage) {
        String str = context.getResources().getString(R.string.paird_msg);

        str = String.format(str, percentage);

        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(percentage, DensityUtils.sp2px(context, 12), Color.parseColor("#FFD11A"), true));
        return RichTextUtils.highlight(context, str, highlightSpanList);
    }

    /**
     * Only stardsReward appears in the text. The number format has two decimals when the unit word
     * is "元" and none otherwise.
     */
    public static SpannableStringBuilder buildStarsText(Context context, double firstReward, double stardsReward, double coinNum, String coin_zh) {

        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        if (coin_zh.equals("元")) {
            decimalFormat = new DecimalFormat("#0.00");
        } else {
            decimalFormat = new DecimalFormat("#0");
        }
        String str = context.getResources().getString(R.string.stars_msg);

        str = String.format(str, decimalFormat.format(stardsReward) + coin_zh);

        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(decimalFormat.format(stardsReward) + coin_zh, DensityUtils.sp2px(context, 16), Color.parseColor("#FFD11A"), true));
        return RichTextUtils.highlight(context, str, highlightSpanList);
    }

    /**
     * Fills stars_msg2 with the star-count word and the formatted stars share, highlighting the
     * amount.
     */
    public static SpannableStringBuilder buildStarsInviteText(Context context, double secondReward, String coin_zh, String num) {

        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        if (coin_zh.equals("元")) {
            decimalFormat = new DecimalFormat("#0.00");
        } else {
            decimalFormat = new DecimalFormat("#0");
        }
        String str = context.getResources().getString(R.string.stars_msg2);

        str = String.format(str, num, decimalFormat.format(secondReward) + coin_zh);

        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(decimalFormat.format(secondReward) + coin_zh, DensityUtils.sp2px(context, 16), Color.parseColor("#FFD11A"), true));
        return RichTextUtils.highlight(context, str, highlightSpanList);
    }

    /**
     * 任务奖励明细
     */
    public static void showTaskRewardDialog(Context context, AnswerEntity answerEntity, String dialogType) {
        Logger.debug("qa_user", "showTaskRewardDialog  answerEntity " + answerEntity);
        // The report includes ad_type when ad reward info exists. answerEntity is still
        // dereferenced below, so it must not be null.
        if (answerEntity != null && answerEntity.getAd_reward_info() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ad_type", answerEntity.getAd_reward_info().getAd_type());
            BoxTrackerReporter.reportEvent("b_show_task_dialog", params);
        } else {
            BoxTrackerReporter.reportEvent("b_show_task_dialog", null);
        }

        // reward is cast to int for coins, truncating 12.7 to 12, and kept as a double for cash.
        // The reward type then zeroes the other value, giving "+12金币" or, for 0.3 cash, "+0.30元".
        int goldcoin = (int) answerEntity.getReward();
        double cash = Double.valueOf(answerEntity.getReward());
        String money = String.format("%.2f", Double.valueOf(cash));

        String liuliangPrompt = "";
        if ("cash".equals(answerEntity.getDialog_info().getReward_type())) {
            goldcoin = 0;
        } else {
            cash = 0.0;
        }
        if (cash == 0.0) {
            liuliangPrompt = "+" + goldcoin + "金币";
        } else if (goldcoin == 0) {
            liuliangPrompt = "+" + money + "元";
        } else {
            liuliangPrompt = "+" + goldcoin + "金币=" + money + "元现金";
        }
        MusicPlayer.getInstance().playOnce(context, R.raw.right);
        // Reuses the shared reward-ad dialog. Confirming closes it and plays the task reward video
        // with the same dialogType; closing only dismisses it.
        AnswerDialogHelper.showRewardAdDialog(context, liuliangPrompt, "", dialogType, new RewardCallback() {
            @Override
            public void onConfirmed() {
                if (AnswerDialogHelper.rewardDialog != null) {
                    AnswerDialogHelper.rewardDialog.dismiss();
                }
                RewardVideoHelper.showTaskRewardVideo(context, answerEntity, dialogType);
            }

            @Override
            public void onClosed() {
                if (AnswerDialogHelper.rewardDialog != null) {
                    AnswerDialogHelper.rewardDialog.dismiss();
                }

            }
        });
    }

    /**
     * Withdraw guide showing the total balance as cash plus coins / 100000 rounded to two places.
     * Its button switches to the my-page tab through a CHANGE_TAB_CODE MessageEvent; the close
     * icon only dismisses and reports.
     */
    public static void showNewWithdrawGuide(Context context) {
        BoxTrackerReporter.reportEvent("b_show_new_withdraw_guide", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.withdraw_guide_dialog);

        View dialog_right = dialog.findViewById(com.video.box.R.id.right);
        ImageView dialog_left = dialog.findViewById(com.video.box.R.id.left);

        TextView tv_guide_title = dialog.findViewById(R.id.tv_guide_title);
        // With levelExtractFlag "s1" the title names the level to reach, with the level number in
        // red through inline HTML.
        if (AppConfig.levelExtractFlag.equals("s1")) {
            tv_guide_title.setText(Html.fromHtml("升到<font color='#F56868'>" + UserAccountManager.getInstance().getLevel() + "级</font>，获得提现机会"));
        }
        TextView contentOne = (TextView) dialog.findViewById(com.video.box.R.id.content);

        // For example, 123456 coins give 1.23, and with 0.5 cash the highlighted total reads
        // "1.73".
        double gold2cash = new BigDecimal(Float.valueOf(UserAccountManager.getInstance().getGoldCoinBalance()) / 100000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        Double money = UserAccountManager.getInstance().getCashBalance() + gold2cash;
        String conent_text_7_str = String.format(contentOne.getResources().getString(R.string.get_reward_text_7), String.format("%.2f", money));

        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(String.format("%.2f", money) + "", DensityUtils.sp2px(context, 16), Color.parseColor("#F47961"), true));
        contentOne.setText(RichTextUtils.highlight(context, conent_text_7_str, highlightSpanList));

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoxTrackerReporter.reportEvent("u_click_withdraw_close", null);
            }
        });
        dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                BoxTrackerReporter.reportEvent("b_withdraw_guide_click", null);
                BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, "key_my_page"));
            }
        });

        AppConfig.guideOptimizeFlag.equals("s1");
        dialog.show();
    }

    /**
     * First-run guide: loads the configured image, falling back to guide_default_img, and states
     * how many correct answers unlock withdrawal. The caller's listener runs on dismiss, which
     * only the button triggers.
     */
    public static void showNewUserGuide(Context context, DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        BoxTrackerReporter.reportEvent("u_show_new_guid", null);
        dialog.setContentView(R.layout.guide_new_user_dialog2);
        ImageLoader.load((ImageView) dialog.findViewById(R.id.first_task_url), AppConfig.guideNewsImg, 0, R.drawable.guide_default_img);
        TextView tv_task_guide = dialog.findViewById(R.id.tv_task_guide);
        tv_task_guide.setText("答对" + AppConfig.firstTask + "道题即可提现");
        SpannableString spannableString = new SpannableString(tv_task_guide.getText());
        // The span covers index 2 to 3, the first character after the two leading characters,
        // which is the first digit of firstTask.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tip_high_light)), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_task_guide.setText(spannableString);

        TextView dialog_right = (TextView) dialog.findViewById(com.video.box.R.id.right);
        dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.reportEvent("u_click_new_guid", null);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss(dialogInterface);
                }
            }
        });
        dialog.show();
        // Set after show(); both settings still apply to later outside touches and back presses.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Codes other than 1 toast a network error and show nothing. The dialog is built once and kept
     * in luckListDialog and rebuilt for another Activity. Later calls from the same Activity only
     * swap in a new layout manager and adapter, so the title from the first call remains.
     */
    public static void showLuckListDialog(Context context, LuckListEntry luckListEntry) {
        if (luckListEntry.getCode() != 1) {
            Toaster.show(context, "网络异常,请稍后再试", Toast.LENGTH_LONG);
            return;
        }
        // Dialog's constructor records an Activity context as the owner. A non-Activity context
        // never matches here, so the dialog is rebuilt on every call.
        if (luckListDialog == null || luckListDialog.getOwnerActivity() != context) {
            BoxTrackerReporter.reportEvent("u_show_reward_dialog", null);
            luckListDialog = new Dialog(context, R.style.BaseDialog);
            luckListDialog.setContentView(R.layout.lucky_list_dialog);
            luckListDialog.setCanceledOnTouchOutside(false);
            luckListDialog.setCancelable(false);
            ImageView img_close = (ImageView) luckListDialog.findViewById(R.id.img_close);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    luckListDialog.dismiss();
                }
            });
            RecyclerView recyclerView = (RecyclerView) luckListDialog.findViewById(R.id.luck_list);
            CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            // getData() must be non-null whenever code is 1; the adapter receives its day list.
            LuckListAdapter adapter = new LuckListAdapter(context, luckListEntry.getData().getDay_list());
            recyclerView.setAdapter(adapter);

            TextView tv_title = luckListDialog.findViewById(R.id.tv_title);
            String str = luckListEntry.getData().getTop_desc();
            tv_title.setText(RichTextUtils.colorize(str, "#F47961"));

            luckListDialog.show();
        } else {
            RecyclerView recyclerView = (RecyclerView) luckListDialog.findViewById(R.id.luck_list);
            CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            LuckListAdapter adapter = new LuckListAdapter(context, luckListEntry.getData().getDay_list());
            recyclerView.setAdapter(adapter);
            luckListDialog.show();
        }
    }

    /**
     * Closes the kept dialog but leaves the reference, so the next call from the same Activity
     * reuses it.
     */
    public static void dismissLuckListDialog() {
        if (luckListDialog != null) {
            luckListDialog.dismiss();
        }
    }

    /**
     * Lottery result: plays the Lottie animation, reveals the button and title at 70% progress
     * with an overshooting scale-in, and only becomes cancelable once the animation ends.
     */
    public static void showLuckRewardDialog(Context context, LuckRewardEntry.DataBean data) {
        BoxTrackerReporter.reportEvent("u_show_reward_anim", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_lottery_luck);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tv_withdraw = dialog.findViewById(R.id.tv_withdraw);
        View lay_title = dialog.findViewById(R.id.lay_title);
        StrokeTextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(data.getReward_desc());
        tv_title.innerTextView.setTextColor(Color.WHITE);
        tv_title.setTextColor(Color.WHITE);

        tv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // "tx_small" rewards send the player to the my-page tab. Other types post refresh
                // events 9 and 10 and toast that the balance is too low.
                if (Objects.equals(data.getTx_type(), "tx_small")) {
                    BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, "key_my_page"));
                } else {
                    BusManager.getDefault().post(new PersonRefreshMessageEvent(9));
                    BusManager.getDefault().post(new AnswerRefreshMessageEvent(10));
                    Toaster.show(BaseApplication.getContext(), "余额不足，答题赚取余额吧～", Toast.LENGTH_LONG);
                }
            }
        });

        LottieAnimationView animationView = (LottieAnimationView) dialog.findViewById(R.id.lottieAnimationView);

        animationView.setImageAssetsFolder("images_lottie");
        animationView.setAnimation("data_lottie.json");
        animationView.playAnimation();     //开始播放动画
        //添加进度监听事件，动画进行到一定进度后显示按钮和标题
        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Logger.debug("onAnimationUpdate", animation.getAnimatedFraction() + "   ");
                // The visibility checks make the reveal run once, on the first frame past 0.7.
                if (animation.getAnimatedFraction() > 0.7 && tv_withdraw.getVisibility() != View.VISIBLE && lay_title.getVisibility() != View.VISIBLE) {
                    tv_withdraw.setVisibility(View.VISIBLE);
                    lay_title.setVisibility(View.VISIBLE);
                    //设置动画
                    Animation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                    scaleAnimation.setDuration(500);//执行动画的时间
                    scaleAnimation.setRepeatCount(0);//循环播放的次数
                    scaleAnimation.setInterpolator(new OvershootInterpolator());
                    scaleAnimation.setRepeatMode(Animation.REVERSE);//该动画反向执行

                    //将动画和控件绑定
                    tv_withdraw.setAnimation(scaleAnimation);
                    lay_title.setAnimation(scaleAnimation);
                }
            }
        });
        //动画结束后允许关闭弹窗
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        dialog.show();
    }

    //升级红包弹窗
    public static void showLevelUpDialog(Context context, LevelEnvelopesEntry.DataBean bean) {
        // Null data shows nothing.
        if (bean == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_level_up);
        // 清除系统默认间距
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // 启用背景变暗
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置 dialog 背景透明度
        windowParams.dimAmount = 0.8f;
        // Full-screen window with 0.8 dim and no back or outside cancel. Only the close icon or
        // the adapter's received-red-packet callback closes it.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(windowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((ImageView) dialog.findViewById(com.video.box.R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyvlerview);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        LevelUpAdapter adapter = new LevelUpAdapter(context, bean.getRed_list());
        recyclerView.setAdapter(adapter);
        adapter.setLevelUpListener(new LevelUpAdapter.LevelUpListener() {
            @Override
            public void onRedReceived() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //等级奖励领取弹窗
    public static void showGetLevelRewardDialog(Context context, String amount, String title) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_level_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.withdraw_money_title1)).setText(title);
        ((TextView) dialog.findViewById(R.id.withdraw_money_title2)).setText("+" + amount + "元");
        // Refreshes the account as soon as the dialog is built, so balances elsewhere update.
        UserAccountManager.getInstance().refreshUserInfo();
        // Both buttons behave alike. The exact title "恭喜获得限时奖励" posts refresh code 2 and any other
        // title code 1, always followed by code 4; a null title throws on click.
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (title.equals("恭喜获得限时奖励")) {
                    BusManager.getDefault().post(new AnswerRefreshMessageEvent(2));
                } else {
                    BusManager.getDefault().post(new AnswerRefreshMessageEvent(1));
                }
                BusManager.getDefault().post(new AnswerRefreshMessageEvent(4));
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (title.equals("恭喜获得限时奖励")) {
                    BusManager.getDefault().post(new AnswerRefreshMessageEvent(2));
                } else {
                    BusManager.getDefault().post(new AnswerRefreshMessageEvent(1));
                }
                BusManager.getDefault().post(new AnswerRefreshMessageEvent(4));
            }
        });
        dialog.show();
    }

    //打卡赚钱弹窗
    public static void showMakeMoneyDialog(Context context, MakeMoneyEntry.DataBean bean) {
        // Null data shows nothing. The adapter's claim callback closes the dialog, as does the
        // close icon.
        if (bean == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_make_money);
        // 清除系统默认间距
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // 启用背景变暗
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置 dialog 背景透明度
        windowParams.dimAmount = 0.8f;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(windowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((ImageView) dialog.findViewById(com.video.box.R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_progress = (TextView) dialog.findViewById(R.id.tv_progress);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);
        tv_title.setText(bean.getTitle());
        tv_progress.setText(bean.getDesc());
        tv_desc.setText(bean.getL_desc());
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyvlerview);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        MakeMoneyAdapter adapter = new MakeMoneyAdapter(context, bean.getClock_list());
        recyclerView.setAdapter(adapter);
        adapter.setListener(new MakeMoneyAdapter.OnClaimListener() {
            @Override
            public void onClaimed() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Generic two-button dialog. Empty content or desc hide their views, and an imgRes of 0 or -1
     * hides the icon. Each button dismisses before calling back, so an attached dismiss listener
     * runs for either choice. Returns the dialog already shown.
     */
    public static Dialog showLeftRightDialog(Context context, String content, String desc, String leftTxtStr, String rightTxtStr, int imgRes, DialogInterface.OnDismissListener listener, DualButtonCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
        TextView content_text = (TextView) dialog.findViewById(R.id.content_text);
        TextView btn_left = (TextView) dialog.findViewById(R.id.btn_left);
        TextView btn_right = (TextView) dialog.findViewById(R.id.btn_right);
        if (TextUtils.isEmpty(content)) {
            content_text.setVisibility(View.GONE);
        } else {
            content_text.setVisibility(View.VISIBLE);
            content_text.setText(content);
        }
        btn_left.setText(leftTxtStr);
        btn_right.setText(rightTxtStr);
        TextView desc_view = (TextView) dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(desc)) {
            desc_view.setVisibility(View.GONE);
        } else {
            desc_view.setVisibility(View.VISIBLE);
            desc_view.setText(desc);
        }
        ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
        if (imgRes == -1 || imgRes == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(imgRes);
        }

        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onLeftClick();
                }
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onRightClick();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Offers to convert coins, but only whole thousands: 12345 coins become 12000. The cash figure
     * is that amount divided by goldCoinRate and printed as Java's default double text, so "1.2"
     * rather than "1.20".
     */
    public static Dialog showBalanceGoCashDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.balance_go_cash_dialog);
        TextView dialog_right = (TextView) dialog.findViewById(com.video.box.R.id.right);
        TextView title_1 = (TextView) dialog.findViewById(com.video.box.R.id.content);
        TextView title_2 = (TextView) dialog.findViewById(R.id.content_2);
        long flashCoinRemainder = 1000;
        long flashCoin = UserAccountManager.getInstance().getGoldCoinBalance() / flashCoinRemainder * flashCoinRemainder;
        double flashCoin2Cash = (double) flashCoin / UserAccountManager.getInstance().goldCoinRate;
        String conent_text_1_str = "" + flashCoin2Cash;
        String conent_text_2_str = "" + flashCoin;

        conent_text_1_str = String.format(title_1.getResources().getString(R.string.go_cash_text_1), conent_text_1_str);
        // The coin line is filled but not highlighted; only the cash figure gets the 20sp orange
        // highlight.
        conent_text_2_str = String.format(title_1.getResources().getString(R.string.go_cash_text_2), conent_text_2_str);

        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan("" + flashCoin2Cash, DensityUtils.sp2px(context, 20), Color.parseColor("#FA6400"), true));
        title_1.setText(RichTextUtils.highlight(context, conent_text_1_str, highlightSpanList));
        title_2.setText(conent_text_2_str);

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request, so results appear only as toasts on the
                // application context. Code 1 refreshes the account, other codes show the server
                // message, and network errors show nothing.
                dialog.dismiss();
                PostRequest request = RetrofitHttpManager.post("https://quiz.example/behaviors/gold_coin_exchange")
                        .params("yid", UserAccountManager.getInstance().getYid())
                        .params("amount", flashCoin + "");
                request.execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse(((String) t));
                    }

                    public void handleResponse(String result) {
                        Logger.debug("flashCoinExchange----------", result);
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                            String msg = jsonObject.optString("message");
                            if (jsonObject.optInt("code") == 1) {
                                UserAccountManager.getInstance().refreshUserInfo();
                                Toast.makeText(context.getApplicationContext(), context.getString(R.string.flash_coin_exchange_success), Toast.LENGTH_LONG).show();
                                return;
                            }
                            Toast.makeText(context.getApplicationContext(), String.format(context.getString(R.string.flash_coin_exchange_fail), msg), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * entity is null-checked only for the report. The title and content below dereference it, so
     * callers must pass a non-null entity.
     */
    public static Dialog showWithdrawSuccessDialog(Context context, WithdrawSuccessEntity entity, double reward, ActionCallback callback) {

        if (entity != null) {
            String value = entity.getCash_num() + "";
            HashMap<String, String> params = new HashMap<>();
            params.put("money", value);
            BoxTrackerReporter.reportEvent("u_show_withdraw_success_dialog", params);
        }
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_reward_cash);
        dialog.findViewById(R.id.tv_reward_cash_unit).setVisibility(View.GONE);
        TextView dialog_right = dialog.findViewById(com.video.box.R.id.right);
        TextView title_1 = (TextView) dialog.findViewById(com.video.box.R.id.content);
        String conent_text_1_str = entity.getTitle();
        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(entity.getCash_num() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#F47961"), true));
        title_1.setText(RichTextUtils.highlight(context, conent_text_1_str, highlightSpanList));

        TextView title_2 = (TextView) dialog.findViewById(R.id.content_2);
        String conent_text_2_str = entity.getContent();
        // next_level is highlighted only when its text occurs in the content; otherwise the
        // content is shown plain.
        if (conent_text_2_str.contains((entity.getNext_level() + ""))) {
            highlightSpanList = new ArrayList<>();
            highlightSpanList.add(new RichTextUtils.HighlightSpan(entity.getNext_level() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#F47961"), true));
            title_2.setText(RichTextUtils.highlight(context, conent_text_2_str, highlightSpanList));
        } else {
            title_2.setText(conent_text_2_str);
        }

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order: callback first, then an optional barrage event with the user's nickname,
                // avatar and cash amount when scrollMsgFlag is non-zero, then the report (carrying
                // the reward argument, not the entity amount), the answer-page switch, and finally
                // dismissal.
                if (callback != null) {
                    callback.onConfirm();
                }

                if (AppConfig.scrollMsgFlag != 0) {
                    //刷新轮播
                    String nickName = UserAccountManager.getInstance().getNickName();
                    String avatarUrl = UserAccountManager.getInstance().getAvatarImage();
                    BusManager.getDefault().post(new BarrageMessageEvent(1, nickName, avatarUrl, entity.getCash_num()));
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("money", reward + "");
                BoxTrackerReporter.reportEvent("u_click_withdraw_success_dialog", params);
                TaskClickHandler2.postPageEvent("key_answer_page");
                dialog.dismiss();
            }
        });
        dialog.show();

        return dialog;
    }

    /**
     * Login requires the agreement box to be ticked. The close of this dialog has no side effects.
     * It shows only to users not signed in with WeChat (guests included).
     */
    public static Dialog showWxLoginDialog(Context context) {

        BoxTrackerReporter.reportEvent("login_dialog_show", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_dialog);

        // Review mode hides the WeChat hint line.
        if (AppConfig.reviewing == 1) {
            dialog.findViewById(R.id.wx_tips).setVisibility(View.GONE);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {


            }
        });

        // A one-element array lets the anonymous listeners flip the tick state. It starts unticked
        // on every call.
        boolean[] checkFlag = new boolean[1];
        ImageView checkIMg = dialog.findViewById(R.id.check_box);
        checkIMg.setVisibility(View.VISIBLE);
        checkFlag[0] = false;
        checkIMg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFlag[0] = !checkFlag[0];
                if (checkFlag[0]) {
                    checkIMg.setImageResource(R.drawable.login_check_select);
                } else {
                    checkIMg.setImageResource(R.drawable.login_check_normal);
                }
            }
        });

        //微信登录
        dialog.findViewById(R.id.ib_wx_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every click. When the box is unticked, the check dialog
                // takes over and offers the agreements and its own login button.
                dialog.dismiss();
                if (!checkFlag[0]) {
                    AnswerDialogHelper.showWxLoginCheckDialog(context);
                    return;
                }

                BoxTrackerReporter.reportEvent("login_dialog_wx_click", null);
                Logger.debug("WXTest", "dialog show");
                FileProviderConfig.fileProviderPrefix = "login_weChat";
                // WeChat OAuth request for user info, with a state carrying the current time. A
                // false result from sendReq, for example when WeChat is not installed, only shows
                // a toast.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                WxApiHelper api = new WxApiHelper(context);
                boolean isSucc = api.getApi().sendReq(req);
                if (!isSucc) {
                    Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        TextView tvUserRules = dialog.findViewById(R.id.tv_user_rules);
        applyUserRules(context, tvUserRules);
        // Shown only to users who are not logged in or are tourists. The dialog is returned either
        // way, so callers should check isShowing() on it.
        if (!dialog.isShowing() && (!UserAccountManager.getInstance().isUserLogin() || UserAccountManager.getInstance().isTourist())) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Consent reminder that appends privacy-policy and user-agreement links to the layout's title
     * text. Cancel returns to the login dialog; OK starts WeChat login directly, without needing
     * the tick.
     */
    private static void showWxLoginCheckDialog(Context context) {
        BoxTrackerReporter.reportEvent("login_dialog_check_show", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_check_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        SpannableString spanTwo = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString spanThree = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        spanThree.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("web_user", "close openPop");
                WebViewActivity.startWebViewActivity(context, AppConfig.userPrivacyUrl, new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F47961"));
                ds.setUnderlineText(false);
            }
        }, 0, spanThree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spanFour = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        spanFour.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("web_user", "close openPop");
                WebViewActivity.startWebViewActivity(context, AppConfig.userAgreementUrl, new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F47961"));
                ds.setUnderlineText(false);
            }
        }, 0, spanFour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_title.append(spanThree);
        tv_title.append(spanTwo);
        tv_title.append(spanFour);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps. The consuming
        // long-click listener suppresses the text view's long-press handling.
        tv_title.setMovementMethod(LinkMovementMethod.getInstance());
        tv_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        dialog.findViewById(R.id.lay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showWxLoginDialog(context);
            }
        });

        //微信登录
        dialog.findViewById(R.id.lay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoxTrackerReporter.reportEvent("login_dialog_wx_click", null);
                Logger.debug("WXTest", "dialog show");
                FileProviderConfig.fileProviderPrefix = "login_weChat";
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                WxApiHelper api = new WxApiHelper(context);
                boolean isSucc = api.getApi().sendReq(req);
                if (!isSucc) {
                    Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    //隐私政策处理
    private static void applyUserRules(Context context, TextView tvUserRules) {
        // Appends rather than replaces: description, privacy link, "and", agreement link. Both
        // links open WebViewActivity with a black title and are drawn in #F47961 without
        // underline, so calling this twice on one TextView would duplicate the text.
        SpannableString spanOne = new SpannableString(context.getResources().getString(R.string.login_protected_desc));
        SpannableString spanTwo = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString spanThree = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        spanThree.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("web_user", "close openPop");
                WebViewActivity.startWebViewActivity(context, AppConfig.userPrivacyUrl, new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F47961"));
                ds.setUnderlineText(false);
            }
        }, 0, spanThree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spanFour = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        spanFour.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("web_user", "close openPop");
                WebViewActivity.startWebViewActivity(context, AppConfig.userAgreementUrl, new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F47961"));
                ds.setUnderlineText(false);
            }
        }, 0, spanFour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvUserRules.append(spanOne);
        tvUserRules.append(spanThree);
        tvUserRules.append(spanTwo);
        tvUserRules.append(spanFour);
        tvUserRules.setMovementMethod(LinkMovementMethod.getInstance());
        tvUserRules.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Returned unshown. The title reads the reward text, the level string in red and, for cash,
     * the coin word; the second line reads the next-tips text, the amount in red and the level
     * word.
     */
    public static Dialog showWithdrawSuccessCashDialog(Context context, String flag, String level, String amount, DialogInterface.OnDismissListener listener) {

        BoxTrackerReporter.reportEvent("b_go_draw_dialog2", new HashMap<String, String>());

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw3_success);
        TextView tv_title = dialog.findViewById(R.id.withdraw_money_title1);
        TextView tv_level = dialog.findViewById(R.id.withdraw_money_title2);

        String text = "";
        if (flag.equals("cash")) {
            text = context.getResources().getString(R.string.reward_cash) ;
        } else {
            text = context.getResources().getString(R.string.reward_coin) ;
        }
        SpannableString moneyString = new SpannableString(text+" ");
        SpannableString coinlString = new SpannableString(level);
        coinlString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, coinlString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString cashString = new SpannableString(" " +context.getResources().getString(R.string.coin)  );

        tv_title.append(moneyString);
        tv_title.append(coinlString);
        if (flag.equals("cash")) {
            tv_title.append(cashString);
        }
        SpannableString levelString = new SpannableString(context.getResources().getString(R.string.paly_game_next_tips)+" " );
        SpannableString amountString = new SpannableString(amount);
        amountString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, amountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString tipString = new SpannableString(" " + context.getResources().getString(R.string.level) );


        tv_level.append(levelString);
        tv_level.append(amountString);
        tv_level.append(tipString);



        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;

    }

    /**
     * Same texts as the cash variant, built as single SpannableStrings with computed offsets. Its
     * cancel button also switches to the answer tab. Returned unshown.
     */
    public static Dialog showWithdrawSuccessCoinDialog(Context context, String flag, String level, String amount, DialogInterface.OnDismissListener listener) {
        BoxTrackerReporter.reportEvent("b_go_draw_dialog2", new HashMap<String, String>());

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw2_success);
        TextView tv_title = dialog.findViewById(R.id.withdraw_money_title1);
        TextView tv_level = dialog.findViewById(R.id.withdraw_money_title2);
        int highColor = context.getResources().getColor(R.color.tip_high_light);

        String text = "";
        if (flag.equals("cash")) {
            text = context.getResources().getString(R.string.reward_cash);
        } else {
            text = context.getResources().getString(R.string.reward_coin);
        }
        SpannableString spanTitle = new SpannableString(text + " " + level + (flag.equals("cash") ? context.getResources().getString(R.string.coin) : ""));
        // The highlight starts after the text and its space: a 4-character text with level "2.5"
        // colours positions 5 to 8.
        int start = (text + " ").length();
        int end = start + (level).length();
        spanTitle.setSpan(new ForegroundColorSpan(highColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_title.setText(spanTitle);

        text = context.getResources().getString(R.string.paly_game_next_tips);
        SpannableString spanTips = new SpannableString(text + " " + amount + " " + context.getResources().getString(R.string.level));
        start = (text + " ").length();
        end = start + (amount).length();
        spanTips.setSpan(new ForegroundColorSpan(highColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_level.setText(spanTips);


        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, "key_answer_page"));
            }
        });


        return dialog;

    }

    /**
     * Returned unshown. level is the withdrawal amount as text and is parsed as a double on
     * confirm, so a non-numeric value throws.
     */
    public static Dialog showWithdraw1SuccessDialog(Context context, String level, int needLevel, String maxWithDrawcash, DialogInterface.OnDismissListener listener) {
        BoxTrackerReporter.reportEvent("b_go_draw_dialog1", new HashMap<String, String>());

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw1_success);
        TextView tv_title = dialog.findViewById(R.id.withdraw_money_title);
        String text = context.getResources().getString(R.string.with_draw_tips);
        SpannableString tipString = new SpannableString(text + " " + level + "元");
        int start = (text + " ").length();
        int end = start + (level).length();
        tipString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tip_high_light)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_title.setText(tipString);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 点击事件
                BoxTrackerReporter.reportEvent("b_go_draw_withdraw", new HashMap<String, String>());
                // A cash balance below the amount stops with a toast. Amounts up to 1 withdraw
                // directly through CashWithdrawHelper; larger ones open the WeChat withdraw screen
                // with a fee notice, both using the tracked top Activity.
                if (UserAccountManager.getInstance().getCashBalance() < Double.parseDouble(level)) {
                    Toast.makeText(BaseApplication.getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (Double.parseDouble(level) <= 1) {
                    CashWithdrawHelper.withdraw(ActivityTracker.getInstance().getActivity(), Double.parseDouble(level), maxWithDrawcash);
                } else {
                    WxWithdrawActivity.enterWithdrawActivity(ActivityTracker.getInstance().getActivity(), level, "温馨提示：按照国家相关规定，您的提现收入将被征收20%的手续费。");
                }
            }
        });

        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.reportEvent("b_go_draw_withdraw_cancel", new HashMap<String, String>());
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Full-screen reward popup kept in rewardDialog. It shows the prompt and a feed ad, its main
     * button reports and calls onConfirmed, and the close controls appear only after a 3-second
     * countdown; the refresh methods later rewrite it in place.
     */
    public static void showRewardAdDialog(Context context, String strTitleInfo, String desc, String dialogType, RewardCallback callback) {
        Logger.log("showRewardAdDialog strTitleInfo " + desc);
        // Kept so the refresh methods can play their sound through this context.
        AnswerDialogHelper.appContext = context;
        Map<String, String> params = new HashMap<>();
        params.put("dialogType", dialogType);
        BoxTrackerReporter.reportEvent("b_show_reward_dialog", params);

        // Starts at 4 because each tick decrements before displaying. The immediate first tick
        // therefore shows "3s", then "2s", "1s", and then the close state.
        int[] countDownSeconds = {4};
        //随机红包的广告dialog
        rewardDialog = new Dialog(context, R.style.BaseDialog);
        rewardDialog.setContentView(R.layout.lottery_popwindow);
        rewardDialog.setCanceledOnTouchOutside(false);
        rewardDialog.setCancelable(false);
        Window dialogWindow = rewardDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.BaseDialog);
        dialogWindow.setContentView(R.layout.lottery_popwindow);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());

        // The cast requires an Activity context; any other context throws ClassCastException.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = rewardDialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   // 高度设置为屏幕高度
        p.width = d.getWidth();    // 宽度设置为屏幕宽度

        rewardDialog.getWindow().setAttributes(p);
        Window window = rewardDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // These MATCH_PARENT values override the display-size width and height set a few lines
        // above on the same attributes.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Shown before the views are configured; the rest of the setup updates the already visible
        // dialog.
        if (rewardDialog != null && !rewardDialog.isShowing()) {
            rewardDialog.show();
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics); // 获取屏幕尺寸
        screenWidth = outMetrics.widthPixels;
        contentWidth = screenWidth - 20;

        TextView ib_watch_ad_invite = (TextView) rewardDialog.findViewById(R.id.go_next);
        TextView desc_view = (TextView) rewardDialog.findViewById(R.id.desc);
        RelativeLayout ib_done_music_invite = (RelativeLayout) rewardDialog.findViewById(R.id.go_wallet);
        TextView autoCloseBtn = (TextView) rewardDialog.findViewById(R.id.tv_time);
        ImageView closeImg = (ImageView) rewardDialog.findViewById(R.id.close_img);
        TextView desc_tips2 = (TextView) rewardDialog.findViewById(R.id.desc_tips2);
        ImageView img_type = (ImageView) rewardDialog.findViewById(R.id.img_type);
        ImageView img_run = (ImageView) rewardDialog.findViewById(R.id.img_run);
        ImageView play_img = (ImageView) rewardDialog.findViewById(R.id.play_img);
        TextView tv_content = rewardDialog.findViewById(R.id.desc);

        img_run.setBackgroundResource(R.drawable.round_img);
        ib_done_music_invite.setBackgroundResource(R.drawable.btn_look_video);
        Resources res = context.getResources();
        tv_content.setTextColor(res.getColor(R.color.color_FFE085));
        ib_watch_ad_invite.setText("看视频3-5倍奖励");

        if (StringUtils.isNotEmpty(desc)) {
            desc_tips2.setVisibility(View.VISIBLE);
            desc_tips2.setText(desc);
        } else {
            desc_tips2.setVisibility(View.GONE);
        }
        // The type picks the icon. The fail tag also swaps the light, the button background, the
        // text colour and the button label to revive wording.
        if (dialogType.equals(guaguaDialogTag) || dialogType.equals(redPackDialogTag)) {
            img_type.setBackgroundResource(R.drawable.reward_dialog_icon);
        } else if (dialogType.equals(taskDialogTag)) {
            img_type.setBackgroundResource(R.drawable.task_dialog_icon);
        } else if (dialogType.equals(successDialogTag)) {
            img_type.setBackgroundResource(R.drawable.answer_dialog_icon);

        } else if (dialogType.equals(failDialogTag)) {
            img_type.setBackgroundResource(R.drawable.answer_fail_icon);

            img_run.setBackgroundResource(R.drawable.fail_light);
            ib_done_music_invite.setBackgroundResource(R.drawable.dialog_btn_fail);
            tv_content.setTextColor(context.getResources().getColor(R.color.white));
            ib_watch_ad_invite.setText("看视频复活");
            // With dialog type 2 the video icon, countdown text and close icon are hidden and the
            // button reads "下一题".
            if (currentAnswer != null && currentAnswer.getDialog_info().getDialogType() == 2) {

                play_img.setVisibility(View.GONE);
                autoCloseBtn.setVisibility(View.GONE);
                closeImg.setVisibility(View.GONE);
                ib_watch_ad_invite.setText("下一题");

            }
        }
        RelativeLayout ll_ad_img = (RelativeLayout) rewardDialog.findViewById(R.id.ad_img);
        LinearLayout ad_view = (LinearLayout) rewardDialog.findViewById(R.id.ad_view);
        LottieAnimationView img_reward_coin = (LottieAnimationView) rewardDialog.findViewById(R.id.lottie_coin);
        // The reward image is sized contentWidth × 25 / 33: a 1080 px screen gives 1060 × 803.
        int cash_height = contentWidth * 25 / 33;
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(contentWidth, cash_height); //==》 这里为激励图片的宽高重置
        img_reward_coin.setLayoutParams(imgParam);
        // On screens whose height exceeds width by less than 750 px, for example 1600 × 1080
        // (difference 520), the ad area takes the same size with 40 px side margins.
        if ((outMetrics.heightPixels - outMetrics.widthPixels) < 750) {
            RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(contentWidth, cash_height); //==》 这里为广告区域的宽高重置
            adParam.setMargins(40, 0, 40, 0);
            ad_view.setLayoutParams(adParam);
        }

        // The ad image box is 23 px shorter (780 on the same screen) and sits below the content
        // view with 20dp side margins.
        int parent_height = contentWidth * 25 / (33) - 23;

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(contentWidth, parent_height); //==》 这里为广告图片区域的宽高重置
        layoutParams2.addRule(RelativeLayout.BELOW, com.video.box.R.id.content);
        int marginLeft = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));
        Logger.debug("qa_user", ">>px " + marginLeft);
        layoutParams2.setMargins(marginLeft, 0, marginLeft, 0);
        ll_ad_img.setLayoutParams(layoutParams2);

        if (ad_view.getVisibility() == View.VISIBLE) {
            UnionFeedAd unionFeedAd = BarrageManager.getInstance().getFeedAd();
            if (unionFeedAd != null) {
                ad_view.removeAllViews();
                if (unionFeedAd.getView() != null) {
                    // A view can have only one parent, so the cached ad view is detached from its
                    // previous container before addView, which would otherwise throw.
                    if (unionFeedAd.getView().getParent() != null) {
                        ((ViewGroup) unionFeedAd.getView().getParent()).removeView(unionFeedAd.getView());
                    }
                    ad_view.addView(unionFeedAd.getView());
                    Map<String, String> params1 = new HashMap<>();
                    params1.put("dialogType", dialogType);
                    BoxTrackerReporter.reportEvent("b_show_reward_img", params1);
                }

                unionFeedAd.render();

                // Choosing dislike hides the whole ad image box but keeps its space (INVISIBLE).
                unionFeedAd.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                    @Override
                    public void onSelected(int position, String s, boolean b) {
                        //移除这条广告
                        Log.d("DialogHelper","onSelected:"+position+"s="+s);
                        ll_ad_img.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRefuse() {

                    }
                });
                BoxTrackerReporter.reportEvent("b_ad_feed", TrackParams.buildParams(null, null, null, null, null));

            }
        }
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        img_run.startAnimation(rotate);

        desc_view.setText(TipTextFormatter.format(strTitleInfo, new TipStyle()));
        ib_done_music_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are dropped. This button never closes the dialog, so the
                // callback has to.
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                Map<String, String> params1 = new HashMap<>();
                params1.put("dialogType", dialogType);
                BoxTrackerReporter.reportEvent("b_click_reward_btn", params1);
                if (callback != null) {
                    callback.onConfirmed();
                }
            }
        });

        if (countDownSeconds[0] >= 3) {
            autoCloseBtn.setText("3s");
        }
        // Open-ended ticker that cancels itself at zero or is cancelled by the dismiss listener.
        CountDownTimer cd = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                countDownSeconds[0]--;
                if (countDownSeconds[0] > 0) {
                    autoCloseBtn.setText(countDownSeconds[0] + "s");
                } else {
                    // At zero the label defaults to "1倍领取". Scratch, red-pack and task types clear
                    // it and show the close icon, while success and fail types use next-question
                    // wording and hide the icon. Both close controls then get listeners and the
                    // timer stops.
                    autoCloseBtn.setText("1倍领取");
                    if (dialogType.equals(guaguaDialogTag) || dialogType.equals(redPackDialogTag) || dialogType.equals(taskDialogTag)) {
                        autoCloseBtn.setText("");
                        closeImg.setVisibility(View.VISIBLE);
                    } else if (dialogType.equals(successDialogTag)) {
                        autoCloseBtn.setText("领奖,开始下一题");
                        closeImg.setVisibility(View.GONE);
                    } else if (dialogType.equals(failDialogTag)) {
                        autoCloseBtn.setText("下一题");
                        closeImg.setVisibility(View.GONE);
                    }
                    // Until this point this method gives neither control a listener, so the dialog
                    // cannot be closed during the countdown except through refreshRewardDialog.
                    autoCloseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rewardDialog != null) {
                                rewardDialog.dismiss();
                            }
                            if (callback != null) {
                                callback.onClosed();
                            }
                        }
                    });
                    closeImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rewardDialog != null) {
                                rewardDialog.dismiss();
                            }
                            if (callback != null) {
                                callback.onClosed();
                            }
                        }
                    });
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        cd.start();
        rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cd != null) {
                    cd.cancel();

                }

            }
        });
    }

    /**
     * Rewrites the open reward-ad dialog with the credited amount. It plays the right sound
     * (appContext is set by showRewardAdDialog), reloads the feed ad, hides the main button and
     * re-arms the close text; when the dialog is not showing only the sound plays.
     */
    public static void refreshRewardDialog(int flowFlag, double cash, RewardCallback callback) {
        Logger.debug("qa_user", "refreshRewardDialog ");
        if (appContext != null) {
            MusicPlayer.getInstance().playOnce(appContext, R.raw.right);
        }
        if (rewardDialog != null && rewardDialog.isShowing()) {
            TextView desc_view = (TextView) rewardDialog.findViewById(R.id.desc);
            RelativeLayout ib_done_music_invite = (RelativeLayout) rewardDialog.findViewById(R.id.go_wallet);
            TextView autoCloseBtn = (TextView) rewardDialog.findViewById(R.id.tv_time);
            LinearLayout ad_view = (LinearLayout) rewardDialog.findViewById(R.id.ad_view);
            TextView desc_tips = (TextView) rewardDialog.findViewById(R.id.desc_tips);
            desc_tips.setVisibility(View.VISIBLE);
            if (ad_view.getVisibility() == View.VISIBLE) {
                UnionFeedAd unionFeedAd = BarrageManager.getInstance().getFeedAd();
                if (unionFeedAd != null) {
                    ad_view.removeAllViews();
                    if (unionFeedAd.getView() != null) {
                        ad_view.addView(unionFeedAd.getView());
                    }
                    unionFeedAd.render();
                    unionFeedAd.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                        @Override
                        public void onSelected(int position, String s, boolean b) {
                            Log.d("DialogHelper","onSelected:"+position+"s="+s);
                            ad_view.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                    // Reported with the scratch-card tag whatever type the dialog was opened with.
                    Map<String, String> params = new HashMap<>();
                    params.put("dialogType", guaguaDialogTag);
                    BoxTrackerReporter.reportEvent("b_show_reward_img", params);
                }
            }

            String money = String.format("%.2f", Double.valueOf(cash));
            String liuliangPrompt = "";
            // flowFlag is the coin count. With 500 coins and 0.05 cash: cash 0 gives "+500金币",
            // coins 0 gives "+0.05元", and both give "+500金币=0.05元现金".
            if (cash == 0) {
                liuliangPrompt = "+" + flowFlag + "金币";
            } else if (flowFlag == 0) {
                liuliangPrompt = "+" + money + "元";
            } else {
                liuliangPrompt = "+" + flowFlag + "金币=" + money + "元现金";
            }
            desc_view.setText(liuliangPrompt);
            ib_done_music_invite.setVisibility(View.GONE);
            TextView title = ((TextView) rewardDialog.findViewById(R.id.tv_title));
            if (title != null) {
                title.setVisibility(View.VISIBLE);
            }
            // Armed immediately, so the player can close without waiting for the countdown. If the
            // countdown finishes later, its own listener replaces this one.
            autoCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardDialog != null) {
                        rewardDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onClosed();
                    }
                }
            });
        }

    }

    /**
     * Same checks and ad reload as refreshRewardDialog. The amount goes into desc_tips under a
     * "翻倍奖励" heading, and the old text and main button become INVISIBLE so their space is kept.
     */
    public static void refreshDoubleRewardDialog(int flowFlag, double cash, RewardCallback callback) {
        Logger.debug("qa_user", "refreshRewardDialog ");
        if (appContext != null) {
            MusicPlayer.getInstance().playOnce(appContext, R.raw.right);
        }
        if (rewardDialog != null && rewardDialog.isShowing()) {
            TextView desc_view = (TextView) rewardDialog.findViewById(R.id.desc);
            RelativeLayout ib_done_music_invite = (RelativeLayout) rewardDialog.findViewById(R.id.go_wallet);
            TextView autoCloseBtn = (TextView) rewardDialog.findViewById(R.id.tv_time);
            LinearLayout ad_view = (LinearLayout) rewardDialog.findViewById(R.id.ad_view);
            TextView desc_tips = (TextView) rewardDialog.findViewById(R.id.desc_tips);
            desc_tips.setVisibility(View.VISIBLE);
            if (ad_view.getVisibility() == View.VISIBLE) {
                UnionFeedAd unionFeedAd = BarrageManager.getInstance().getFeedAd();
                if (unionFeedAd != null) {
                    ad_view.removeAllViews();
                    if (unionFeedAd.getView() != null) {
                        ad_view.addView(unionFeedAd.getView());
                    }
                    unionFeedAd.render();
                    unionFeedAd.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                        @Override
                        public void onSelected(int position, String s, boolean b) {
                            Log.d("DialogHelper","onSelected:"+position+"s="+s);
                            ad_view.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                    Map<String, String> params = new HashMap<>();
                    params.put("dialogType", guaguaDialogTag);
                    BoxTrackerReporter.reportEvent("b_show_reward_img", params);
                }
            }

            String money = String.format("%.2f", Double.valueOf(cash));
            String liuliangPrompt = "";
            if (cash == 0) {
                liuliangPrompt = "+" + flowFlag + "金币";
            } else if (flowFlag == 0) {
                liuliangPrompt = "+" + money + "元";
            } else {
                liuliangPrompt = "+" + flowFlag + "金币=" + money + "元现金";
            }

            // The newline puts the heading above the amount, for example "翻倍奖励" then "+1000金币".
            desc_tips.setText("翻倍奖励\n" + liuliangPrompt);

            desc_view.setVisibility(View.INVISIBLE);
            ib_done_music_invite.setVisibility(View.INVISIBLE);
            TextView title = ((TextView) rewardDialog.findViewById(R.id.tv_title));
            if (title != null) {
                title.setVisibility(View.VISIBLE);
            }
            autoCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardDialog != null) {
                        rewardDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onClosed();
                    }
                }
            });
        }

    }

    //评分
    public static void showEvaluationDialog(Context context) {
        // Rating prompt that highlights the app name inside the layout's title. A user rating
        // above 3 opens the store and 3 or below shows a thank-you toast; either way the dialog
        // closes and the star count is reported.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_evaluation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tv_title_app_star = dialog.findViewById(R.id.txt_title_app_star);
        List<RichTextUtils.HighlightSpan> highlightSpanList = new ArrayList<>();
        highlightSpanList.add(new RichTextUtils.HighlightSpan(context.getResources().getString(R.string.app_name), DensityUtils.sp2px(context, 15), Color.parseColor("#F47961"), false));
        String content = tv_title_app_star.getText().toString();
        tv_title_app_star.setText(RichTextUtils.highlight(context, content, highlightSpanList));

        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar_app_star);
        dialog.findViewById(R.id.close_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoxTrackerReporter.reportEvent("b_evaluation_cancel", null);
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Programmatic rating changes are ignored, so only a user's tap acts.
                if (!fromUser) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                if (rating > 3) {
                    JumpGuideUtils.jumpToMarket();
                } else {
                    Toast.makeText(BaseApplication.getContext(), "感谢您的反馈", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                params.put("star", rating + "");
                BoxTrackerReporter.reportEvent("b_evaluation_star", params);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BoxTrackerReporter.reportEvent("b_evaluation_show", null);
            }
        });
        Logger.debug("DialogHelper", "showNewUserDialog dialog.isShowing() " + dialog.isShowing() + " JumpGuideUtils.isShowGuideDialog() " + JumpGuideUtils.isShowGuideDialog());
        // Shown only when the guide check passes or the device manufacturer string equals one of
        // the four listed values.
        if (!dialog.isShowing() && (JumpGuideUtils.isShowGuideDialog() || GlobalConfig.getInstance().getManufacturer().equals("vivo") || GlobalConfig.getInstance().getManufacturer().equals("OPPO") || GlobalConfig.getInstance().getManufacturer().equals("HUAWEI") || GlobalConfig
                .getInstance().getManufacturer().equals("Xiaomi"))) {
            dialog.show();
        }
    }

    //连对信息弹窗
    public static void showPairedInfoDialog(Context context) {
        // Fills four reward slots from the account's streak table, matching entries by count "10",
        // "30", "60" and "99"; other counts are ignored.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_paired_info);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Any failure, such as a null table, silently stops filling. The remaining slots keep
        // their layout text and the dialog is still shown.
        try {
            JSONArray jsStars = UserAccountManager.getInstance().getContinuousInfo();
            for (int i = 0; i < jsStars.length(); i++) {
                org.json.JSONObject jsStar = jsStars.getJSONObject(i);
                String reward_type = jsStar.optString("reward_type");
                String amount = jsStar.optString("amount");
                String count = jsStar.optString("count");
                if (count.equals("10")) {
                    TextView tv_paird_1 = dialog.findViewById(R.id.tv_paird_1);
                    // Gold amounts get the coin label and a bare number; anything else gets the
                    // amount with "元".
                    if (reward_type.equals("gold")) {
                        ((TextView) dialog.findViewById(R.id.tv_reward)).setText("金币奖励");
                        tv_paird_1.setText(amount);
                    } else {
                        tv_paird_1.setText(amount + "元");
                    }
                } else if (count.equals("30")) {
                    TextView tv_paird_2 = dialog.findViewById(R.id.tv_paird_2);
                    if (reward_type.equals("gold")) {
                        ((TextView) dialog.findViewById(R.id.tv_reward2)).setText("金币奖励");
                        tv_paird_2.setText(amount);
                    } else {
                        tv_paird_2.setText(amount + "元");
                    }
                } else if (count.equals("60")) {
                    TextView tv_paird_3 = dialog.findViewById(R.id.tv_paird_3);
                    if (reward_type.equals("gold")) {
                        ((TextView) dialog.findViewById(R.id.tv_reward3)).setText("金币奖励");
                        tv_paird_3.setText(amount);
                    } else {
                        tv_paird_3.setText(amount + "元");
                    }
                } else if (count.equals("99")) {
                    TextView tv_paird_4 = dialog.findViewById(R.id.tv_paird_4);
                    if (reward_type.equals("gold")) {
                        ((TextView) dialog.findViewById(R.id.tv_reward4)).setText("金币奖励");
                        tv_paird_4.setText(amount);
                    } else {
                        tv_paird_4.setText(amount + "元");
                    }
                }
            }
        } catch (Exception e) {

        }


        Button btn_dismiss = (Button) dialog.findViewById(R.id.btn_dismiss);
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //连对信息弹窗
    public static void showPairedInfoS2Dialog(Context context) {
        // Streak info dialog. Package-name comparisons in the branches below adjust the layout and
        // show the third block only under s3; the button and close icon both just dismiss.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_paired_info_s2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        if (Objects.equals("com.together.answer", "com.guess.video")) {
            RelativeLayout lay_paird = dialog.findViewById(R.id.lay_paird);
            RelativeLayout lay_paird3 = dialog.findViewById(R.id.lay_paird3);
            if (AppConfig.continuousFlag.equals("s3")) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lay_paird.getLayoutParams();
                params.topMargin = DensityUtils.dp2px(context, 130);
                lay_paird.setLayoutParams(params);
                lay_paird3.setVisibility(View.VISIBLE);
            } else {
                lay_paird3.setVisibility(View.GONE);
            }
        } else if (Objects.equals("com.together.answer", "com.draw.guess")) {
            if (AppConfig.continuousFlag.equals("s3")) {
                RelativeLayout lay_info = dialog.findViewById(R.id.lay_info);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lay_info.getLayoutParams();
                params.height = DensityUtils.dp2px(context, 330);
                lay_info.setLayoutParams(params);
                dialog.findViewById(R.id.lay_paird3).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(R.id.lay_paird3).setVisibility(View.GONE);
            }
        } else if (Objects.equals("com.together.answer", "com.funny.emoji")) {
            if (AppConfig.continuousFlag.equals("s3")) {
                RelativeLayout lay_info = dialog.findViewById(R.id.lay_info);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lay_info.getLayoutParams();
                params.height = DensityUtils.dp2px(context, 360);
                lay_info.setLayoutParams(params);
                dialog.findViewById(R.id.lay_paird3).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(R.id.lay_paird3).setVisibility(View.GONE);
            }
        }

        Button btn_dismiss = (Button) dialog.findViewById(R.id.btn_dismiss);
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Info-only dialog that cannot be cancelled; its text button is the only exit.
     */
    public static void showPairedInfoS4Dialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_paired_info_s4);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tv_dismiss = (TextView) dialog.findViewById(R.id.tv_dismiss);
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //三星信息弹窗
    public static void showStarsInfoDialog(Context context) {
        // Stars info dialog that cannot be cancelled; the button and the close icon both dismiss
        // it.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_stars_info);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Button btn_dismiss = (Button) dialog.findViewById(R.id.btn_dismiss);
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the amount with "元", the people count with "人" and two server texts. The reward and
     * invite buttons dismiss, then call onLeftClick and onRightClick; the close icon only
     * dismisses.
     */
    public static void showWithdrawTipsDialog(Context context, String accountNum, String peopleNum, String freeAdv, String endAdv, DualButtonCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.withdraw_tips_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView account_num = (TextView) dialog.findViewById(R.id.account_num);
        TextView people_num = (TextView) dialog.findViewById(R.id.people_num);
        TextView free = (TextView) dialog.findViewById(R.id.free);
        TextView widthdraw_tips = (TextView) dialog.findViewById(R.id.widthdraw_tips);

        account_num.setText(accountNum + "元");
        people_num.setText(peopleNum + "人");
        free.setText(freeAdv);
        widthdraw_tips.setText(endAdv);

        dialog.findViewById(R.id.get_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onLeftClick();
                }
            }
        });

        dialog.findViewById(R.id.invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onRightClick();
                }
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Progress-style tips with bar max size and progress taken from the parsed promote text:
     * promote "3" with size 5 shows "3/5" with the 3 in red. A non-numeric promote throws.
     */
    public static void showWithdrawTipsDialog2(Context context, String contentText, String promote, String tip, int size, String buttonName, DualButtonCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.withdraw_tips_dialog2);
        // 清除系统默认间距
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // 启用背景变暗
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置 dialog 背景透明度
        windowParams.dimAmount = 0.8f;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(windowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView content = dialog.findViewById(R.id.content_layout);
        content.setText(Html.fromHtml(contentText));

        ProgressBar lvProgress = dialog.findViewById(R.id.lv_progress);
        lvProgress.setMax(size);
        lvProgress.setProgress(Integer.parseInt(promote));

        TextView pro_schedule = dialog.findViewById(R.id.pro_schedule);
        pro_schedule.setText(Html.fromHtml("<font color='#F56868'>" + promote + "</font>" + "/" + size));

        TextView widthdraw_tips = (TextView) dialog.findViewById(R.id.widthdraw_tips);
        widthdraw_tips.setText(tip);

        TextView btnText = dialog.findViewById(R.id.get_reward);
        btnText.setText(buttonName);
        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onLeftClick();
                }
            }
        });

        dialog.findViewById(R.id.invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onRightClick();
                }
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    //邀请明细
    public static void showInviteDialog(Context context, int lvProgressNum, String Schedule, int invite_email_num, InviteCallback callback) {
        // Progress out of 100 with an HTML schedule text. The invite button closes and calls
        // onInvited with an empty string; the close icon only dismisses.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.invite_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ProgressBar lvProgress = dialog.findViewById(R.id.lv_progress);
        lvProgress.setMax(100);
        lvProgress.setProgress(lvProgressNum);

        TextView pro_schedule = (TextView) dialog.findViewById(R.id.pro_schedule);
        pro_schedule.setText(Html.fromHtml(Schedule));

        TextView widthdraw_tips = (TextView) dialog.findViewById(R.id.widthdraw_tips);
        widthdraw_tips.setText("*邀请" + invite_email_num + "个好友即可兑换");

        dialog.findViewById(R.id.invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onInvited("");
                }
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    //绑定好友dialog
    public static void showInviteFriendsDialog(Context context, InviteCallback callback) {
        // Binds the entered invite code to the current user. Empty input only shows a toast;
        // otherwise the request sends yid, userid and the code as teacherId.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.invite_friends_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        EditText edittxt = dialog.findViewById(R.id.account_name_text);
        //提交申请
        dialog.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(edittxt.getText().toString())) {
                    Toaster.show(context, "请输入好友邀请码", Toast.LENGTH_LONG);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("yid", UserAccountManager.getInstance().getYid());
                params.put("userid", UserAccountManager.getInstance().getUserId());
                params.put("teacherId", edittxt.getText().toString());
                PostRequest request = RetrofitHttpManager.post("https://quiz.example/bind/bind_relation").
                        params(params);
                request.execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse(((String) t));
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.debug("DialogHelper", "URL_BIND onError e=" + e.getMessage());
                        dialog.dismiss();
                    }

                    public void handleResponse(String result) {
                        Logger.debug("DialogHelper", "URL_BIND onSuccess result=" + result);
                        Logger.debug("DialogHelper", result);
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.optString("message");
                            // Code 1 passes data.res to onInvited and closes. Other codes clear
                            // the field, show a red invalid-code hint and toast the message so the
                            // user can retry. A missing code or data, a parse error or a network
                            // error just closes the dialog.
                            if (code == 1) {
                                org.json.JSONObject data = jsonObject.getJSONObject("data");
                                String res = data.optString("res");
                                if (callback != null) {
                                    callback.onInvited(res);
                                }
                                dialog.dismiss();
                            } else {
                                edittxt.setText("");
                                edittxt.setHint("*无效的邀请码");
                                edittxt.setHintTextColor(Color.parseColor("#F56868"));
                                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Two-line notice. Its cancel button closes and switches to the answer tab; the close icon
     * only dismisses.
     */
    public static void showAcceptDialog(Context context, String tip1, String tip2) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.accept_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tv_title1 = dialog.findViewById(R.id.withdraw_money_title1);
        TextView tv_title2 = dialog.findViewById(R.id.withdraw_money_title2);
        tv_title1.setText(tip1);
        tv_title2.setText(tip2);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, "key_answer_page"));
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //活动引导弹窗
    public static void showGuideActivityDialog(Context context, String content, AnswerCallback callback) {
        // The button shrinks, fades and slides the panel toward a point near the lower right over
        // 600 ms. Only when the animation ends does it dismiss and call onReward.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.guide_activity_dialog);
        final LinearLayout layDialog = dialog.findViewById(R.id.lay_dialog);
        TextView dialog_right = (TextView) dialog.findViewById(R.id.tv_task_guide);
        dialog_right.setText(RichTextUtils.colorize(content, "#F47961"));

        ((TextView) dialog.findViewById(com.video.box.R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animation targets: down by half the screen height minus 46dp, right by half the
                // width minus 45dp, scale 0.1 and alpha 0.
                PropertyValuesHolder animator1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                //y轴向下移动
                PropertyValuesHolder animator2 = PropertyValuesHolder.ofFloat("translationY", 0f, DensityUtils.getScreenHeight(context) / 2 - DensityUtils.dp2px(context, 46));
                //向右移动
                PropertyValuesHolder animator3 = PropertyValuesHolder.ofFloat("translationX", 0, DensityUtils.getScreenWidth(context) / 2 - DensityUtils.dp2px(context, 45));
                //缩小
                PropertyValuesHolder animator4 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.1f);
                PropertyValuesHolder animator5 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.1f);
                ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(layDialog, animator1, animator2, animator3, animator4, animator5);
                oa.setDuration(600);
                oa.setInterpolator(new LinearInterpolator());
                oa.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onReward();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                oa.start();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    //限时活动一屏
    public static void showLimitedActivityDialog(Context context, ActivityInfoEntity entity) {
        // Status 2 swaps the title art and makes closing animated. The withdraw button only toasts
        // the server's t_desc.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.limited_activity_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ActivityInfoEntity.DataBean data = entity.getData();
        final RelativeLayout layDialog = dialog.findViewById(R.id.rl_dialog);
        ImageView img_title = dialog.findViewById(R.id.img_title);
        TextView tv_title_tip = dialog.findViewById(R.id.tv_title_tip);
        TextView tv_tip = dialog.findViewById(R.id.tv_tip);
        TextView tv_withdraw = dialog.findViewById(R.id.tv_withdraw);
        if (data.getStatus() == 2) {
            img_title.setBackgroundResource(R.drawable.dialog_limited_title2);

        }
        tv_title_tip.setText(RichTextUtils.colorize(data.getTitle_desc(), "#F47961"));
        tv_tip.setText(data.getL_desc());
        tv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toaster.show(context, data.getT_desc(), Toast.LENGTH_LONG);
            }
        });
        List<ActivityInfoEntity.DataBean.LastExtractInfoBean> listCash = data.getLast_extract_info();
        final AutoPollRecyclerView rv = (AutoPollRecyclerView) dialog.findViewById(R.id.auto_rcyclerview);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        final LimitCashListAdapter adapter = new LimitCashListAdapter(context, listCash);
        rv.setAdapter(adapter);
        // The list scrolls itself once started; both close paths call stop() before dismissing.
        rv.start();
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getStatus() == 2) {
                    //xy轴同时缩小，并y轴向下移动
                    PropertyValuesHolder animator1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                    //y轴向下移动
                    PropertyValuesHolder animator2 = PropertyValuesHolder.ofFloat("translationY", 0f, DensityUtils.getScreenHeight(context) / 2 - DensityUtils.dp2px(context, 46));
                    //向右移动
                    PropertyValuesHolder animator3 = PropertyValuesHolder.ofFloat("translationX", 0, DensityUtils.getScreenWidth(context) / 2 - DensityUtils.dp2px(context, 45));
                    //缩小
                    PropertyValuesHolder animator4 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.1f);
                    PropertyValuesHolder animator5 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.1f);
                    ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(layDialog, animator1, animator2, animator3, animator4, animator5);
                    oa.setDuration(600);
                    oa.setInterpolator(new LinearInterpolator());
                    oa.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rv.stop();
                            dialog.dismiss();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    oa.start();
                } else {
                    rv.stop();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /**
     * 福利提现提示
     */
    public static void showTomorrowCashDialog(Context context, String content, DialogInterface.OnDismissListener listener) {

        // With a listener the right button closes plainly; without one it plays the shrink
        // animation first. Every dismissal is forwarded to the listener when one is given.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_tomorrow_cash);
        final RelativeLayout layDialog = dialog.findViewById(R.id.rl_dialog);
        TextView title_1 = (TextView) dialog.findViewById(com.video.box.R.id.content);
        title_1.setText(Html.fromHtml(content));
        dialog.findViewById(com.video.box.R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dialog.dismiss();
                } else {
                    //xy轴同时缩小，并y轴向下移动
                    PropertyValuesHolder animator1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                    //y轴向下移动
                    PropertyValuesHolder animator2 = PropertyValuesHolder.ofFloat("translationY", 0f, DensityUtils.getScreenHeight(context) / 2 - DensityUtils.dp2px(context, 46));
                    //向右移动
                    PropertyValuesHolder animator3 = PropertyValuesHolder.ofFloat("translationX", 0, DensityUtils.getScreenWidth(context) / 2 - DensityUtils.dp2px(context, 45));
                    //缩小
                    PropertyValuesHolder animator4 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.1f);
                    PropertyValuesHolder animator5 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.1f);
                    ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(layDialog, animator1, animator2, animator3, animator4, animator5);
                    oa.setDuration(600);
                    oa.setInterpolator(new LinearInterpolator());
                    oa.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    oa.start();
                }

            }
        });

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
        dialog.show();
    }


    //微信提现成功弹窗
    public static void showReceiveRewardDialog(Context context, String dial_msg, String dial_msg2) {
        // Withdrawal-success notice that refreshes the account. Both buttons close and post a
        // barrage event with the user's nickname, avatar and the amount.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.recevie_reward_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tv_title1 = dialog.findViewById(R.id.withdraw_money_title1);
        TextView tv_title2 = dialog.findViewById(R.id.withdraw_money_title2);
        tv_title1.setText("可在【提现记录】查看到账情况");
        tv_title2.setText(Html.fromHtml("成功提现<font color='#F26D2E'>" + dial_msg + "</font>元"));
        UserAccountManager.getInstance().refreshUserInfo();
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String nickName = UserAccountManager.getInstance().getNickName();
                String avatarUrl = UserAccountManager.getInstance().getAvatarImage();
                // dial_msg is parsed with Double.valueOf here, so it must be numeric text or the
                // click throws.
                BusManager.getDefault().post(new BarrageMessageEvent(1, nickName, avatarUrl, Double.valueOf(dial_msg).doubleValue()));

            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String nickName = UserAccountManager.getInstance().getNickName();
                String avatarUrl = UserAccountManager.getInstance().getAvatarImage();
                BusManager.getDefault().post(new BarrageMessageEvent(1, nickName, avatarUrl, Double.valueOf(dial_msg).doubleValue()));
            }
        });
        dialog.show();
    }

    /**
     * Parses the reply's data object into an AnswerEntity with Gson and shows a centred custom
     * toast with its desc and title. Nothing shows if the top Activity is missing, finishing or
     * destroyed, and every exception, such as a reply without data, is swallowed.
     */
    public static void showAdVideoRewardToast(String content) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(content);
            AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(),
                    AnswerEntity.class);
            if (answerEntity == null) {
                return;
            }
            if (ActivityTracker.getInstance().getActivity() == null ||
                    ActivityTracker.getInstance().getActivity().isDestroyed() ||
                    ActivityTracker.getInstance().getActivity().isFinishing()) {
                return;
            }
            Toast toast = new Toast(BaseApplication.getContext());
            View v = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.toast_ad_video_reward, null);
            ((TextView) v.findViewById(R.id.tv_desc)).setText(answerEntity.getDesc());
            ((TextView) v.findViewById(R.id.tv_reward_gold)).setText(answerEntity.getDialog_info().getStrTitleInfo());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(v);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();

            BoxTrackerReporter.reportEvent("click_daily_reward_dialog_video", new HashMap<>());
        } catch (Exception e) {

        }
    }


    /**
     * 创建权限拒绝对话框
     */
    public static Dialog createPermissionDeniedDialog(final Context context, String content) {
        // Returned unshown and not cancelable by back. A non-empty content replaces the layout
        // text; OK opens the permission settings and then closes.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);
        TextView tvContent = dialog.findViewById(R.id.tv_permisstion_content);
        TextView btnCancel = dialog.findViewById(R.id.btn_close);
        TextView btnConfirm = dialog.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSettings.open(context);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * Chapter-complete dialog showing the reward ("元" appended for cash) and the current and next
     * chapter names. Its single button stops the glow, closes and calls onRewardDouble; there is
     * no other exit.
     */
    public static void showNextChapterDialog(Context context, String reward, AnswerEntity answer, AnswerCallback callback) {

        Logger.debug("DialogHelper", "addAdReward>>>showNextChapterDialog  ");

        BoxTrackerReporter.reportEvent("b_success_dialog_show", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_chapter_layout);

        View titleView = dialog.findViewById(R.id.title_view);
        TextView chapter_name = dialog.findViewById(R.id.cur_chapter);
        chapter_name.setText("【" + answer.getDialog_info().getCur_chapter() + "】");
        if (titleView instanceof TitleView) {
            ((TitleView) titleView).hideAllViews();
        } else if (titleView instanceof DrawTitleView) {
            ((DrawTitleView) titleView).hideViews();
        }

        ImageView img_reward_coin = (ImageView) dialog.findViewById(R.id.reward_coin);

        ImageView iv_rose_bg = (ImageView) dialog.findViewById(R.id.rose_bg);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            iv_rose_bg.startAnimation(operatingAnim);
        } else {
            iv_rose_bg.setAnimation(operatingAnim);
            iv_rose_bg.startAnimation(operatingAnim);
        }

        //显示金币或者金额动画
        LottieAnimationView animationView = (LottieAnimationView) dialog.findViewById(R.id.lottie_coin);
        StrokeTextView tv_reward = ((StrokeTextView) dialog.findViewById(R.id.tv_reward));
        tv_reward.innerTextView.setTextColor(context.getResources().getColor(R.color.white));

        if (answer.getDialog_info().getReward_type().equals("cash")) {

            animationView.setImageAssetsFolder("images_cash_reward/");
            animationView.setAnimation("data_cash_reward.json");
            img_reward_coin.setBackgroundResource(R.drawable.reward_cash);
            tv_reward.setText(" + " + reward + " 元");

        } else {
            animationView.setImageAssetsFolder("images_coin_reward/");
            animationView.setAnimation("data_coin_reward.json");
            img_reward_coin.setBackgroundResource(R.drawable.reward_coin);
            tv_reward.setText(" + " + reward);
        }
        // 清除系统默认间距
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // 启用背景变暗
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置 dialog 背景透明度
        windowParams.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(windowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_tips = (TextView) dialog.findViewById(R.id.tv_tips);
        if (TextUtils.isEmpty(answer.getDialog_info().getStrTitleInfo())) {
            tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setText(answer.getDialog_info().getStrTitleInfo());
            tv_tips.setVisibility(View.VISIBLE);
        }

        TextView ib_next_chapter = (TextView) dialog.findViewById(R.id.tv_answer_right_btn);
        // Without a next-chapter name the button reads just "进入下一章".
        if (StringUtils.isNotEmpty(answer.getDialog_info().getNext_chapter())) {
            ib_next_chapter.setText("进入下一章 【" + answer.getDialog_info().getNext_chapter() + "】");
        } else {
            ib_next_chapter.setText("进入下一章");
        }
        TextView totle_money = (TextView) dialog.findViewById(R.id.tv_total_money);

        totle_money.setText(String.format("%.2f元", new BigDecimal(UserAccountManager.getInstance().getGoldCoinBalance() / 100000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + UserAccountManager.getInstance().getCashBalance()));

        ib_next_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_rose_bg != null) {
                    iv_rose_bg.clearAnimation();
                }
                dialog.dismiss();
                if (callback != null) {
                    callback.onRewardDouble();
                }
            }
        });
        dialog.show();
    }

    //开启信息保护
    public static Dialog createOpenInfoProtectedDialog(Context context, CancelCallback callback) {
        // Returned unshown. OK reports and closes; cancel reports and calls onCancel2 without
        // closing, leaving the decision to the caller.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);
        TextView dialog_ok = (TextView) dialog.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.reportEvent("b_click_enter", TrackParams.buildParams(null, null, null, null, null));
                dialog.dismiss();
            }
        });
        TextView dialog_cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.reportEvent("b_click_cancel", TrackParams.buildParams(null, null, null, null, null));
                if (callback != null) {
                    callback.onCancel2();
                }
            }
        });
        TextView dialogDescription = dialog.findViewById(R.id.dialog_description3);

        SpannableString spanOne = new SpannableString(context.getResources().getString(R.string.info_protected_desc3));
        SpannableString spanTwo = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString spanThree = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        spanThree.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("web_user", "close openPop " + AppConfig.userPrivacyUrl);
                WebViewActivity.startWebViewActivity(context, AppConfig.userPrivacyUrl, new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F47961"));
                ds.setUnderlineText(false);
            }
        }, 0, spanThree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spanFour = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        spanFour.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("web_user", "close openPop " + AppConfig.userAgreementUrl);
                WebViewActivity.startWebViewActivity(context, AppConfig.userAgreementUrl, new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F47961"));
                ds.setUnderlineText(false);
            }
        }, 0, spanFour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The description is built as intro, privacy link, "and", agreement link; each link opens
        // WebViewActivity with its title.
        dialogDescription.append(spanOne);
        dialogDescription.append(spanThree);
        dialogDescription.append(spanTwo);
        dialogDescription.append(spanFour);
        dialogDescription.setMovementMethod(LinkMovementMethod.getInstance());
        dialogDescription.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
