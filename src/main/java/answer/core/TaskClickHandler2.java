/*
 * Handles taps on task-center and profile entries: challenge tasks, daily tasks, sign-in,
 * withdrawals and the lucky draw. Each entry point reports a click event and checks throttling and
 * login state. It then shows a toast, opens the login dialog, switches tab through a bus event, or
 * posts to a task endpoint. The save and sign-in requests read the same response shape. Code 1
 * means the data object is parsed as an AnswerEntity, user info is refreshed and a task reward
 * dialog is shown; any other code toasts the server message if there is one. Network errors on
 * these requests are ignored.
 */
package answer.core;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.me.entity.RewardInfoEntity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;
import com.torraria.video.home.task.entity.TaskEntity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TaskClickHandler2 {
    /**
     * The click is reported before the type is checked, so unknown types are still counted.
     * "go_extract" switches to the my page tab, "guafen" and "win" both go to saveCgTask, and any
     * other type stops after reporting.
     */
    public static void onCgTaskClick(Context context, TaskEntity.CgTaskListBean cgTaskListBean) {
        String type = cgTaskListBean.getType();
        HashMap map = new HashMap();
        map.put("type", cgTaskListBean.getType());
        map.put("tab", "0");
        BoxTrackerReporter.reportEvent("b_click_task_item", map);
        // c starts at a no-match value. Each branch sets it only when both the hash and the exact
        // string match.
        char c = 65535;
        int iHashCode = type.hashCode();
        if (iHashCode != -1235121796) {
            if (iHashCode != -772069334) {
                if (iHashCode == 117724 && type.equals("win")) {
                    c = 2;
                }
            } else if (type.equals("go_extract")) {
                c = 0;
            }
        } else if (type.equals("guafen")) {
            c = 1;
        }
        if (c == 0) {
            openMyPage();
        } else {
            if (c != 1 && c != 2) {
                return;
            }
            saveCgTask(context, cgTaskListBean);
        }
    }

    public static void onDailyTaskClick(Context context, TaskEntity.DailyTaskListBean tasksListBean) {
        Logger.log("TaskItemClick", "onDailyTaskItemClick:" + (tasksListBean == null));
        if (tasksListBean == null) {
            return;
        }
        Logger.log("TaskItemClick", "onDailyTaskItemClick:tasksListBean.getTotal_num()" + tasksListBean.getTotal_num());
        Logger.log("TaskItemClick", "onDailyTaskItemClick:tasksListBean.getFishing_num()" + tasksListBean.getFishing_num());
        // The throttle runs after the null check and logging but before reporting, so a throttled
        // tap is never reported.
        if (Throttle.shouldThrottle()) {
            return;
        }
        HashMap map = new HashMap();
        map.put("type", tasksListBean.getType() + "");
        map.put("tab", "1");
        BoxTrackerReporter.reportEvent("b_click_task_item", map);
        // Checks run in order: login first, then the already-claimed status of -1, then progress.
        // For example, fishing_num 3 with total_num 5 shows the finish-first toast, while 5 of 5
        // submits the claim.
        if (UserAccountManager.getInstance().isTourist() || !UserAccountManager.getInstance().isUserLogin()) {
            AnswerDialogHelper.showWxLoginDialog(context);
        } else if (tasksListBean.getStatus() == -1) {
            Toaster.show(BaseApplication.getContext(), "这个任务奖励已经领取了～", Toast.LENGTH_SHORT);
        } else if (tasksListBean.getFishing_num() < tasksListBean.getTotal_num()) {
            Toaster.show(BaseApplication.getContext(), "需要先完成任务哦～", Toast.LENGTH_SHORT);
        } else {
            saveDailyTask(context, tasksListBean);
        }
    }

    public static void onSignInClick(Context context, List<TaskEntity.SignInListBean> list) {
        if (Throttle.shouldThrottle()) {
            return;
        }
        HashMap map = new HashMap();
        map.put("type", "sign");
        map.put("tab", "1");
        BoxTrackerReporter.reportEvent("b_click_task_item", map);
        if (UserAccountManager.getInstance().isTourist() || !UserAccountManager.getInstance().isUserLogin()) {
            AnswerDialogHelper.showWxLoginDialog(context);
            return;
        }
        if (list == null) {
            return;
        }
        // The order number is turned into a String by concatenation, because the request parameter
        // is a String.
        String taskOrderNum = "";
        boolean canSignIn = false;
        // The loop does not break, so the last entry with status 1 wins. With statuses 0, 1, 1 and
        // order numbers 1, 2, 3, the request sends "3".
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStatus() == 1) {
                taskOrderNum = list.get(i).getTask_order_num() + "";
                canSignIn = true;
            }
        }
        if (canSignIn) {
            submitSignIn(context, taskOrderNum);
        } else {
            // When no entry has status 1, nothing is claimable yet and only a toast is shown.
            Toaster.show(BaseApplication.getContext(), "未到领奖时间，请稍后", Toast.LENGTH_SHORT);
        }
    }

    private static void saveCgTask(final Context context, TaskEntity.CgTaskListBean cgTaskListBean) {
        // Throttling happens here, not in onCgTaskClick, so the click event there is already
        // reported even for throttled taps.
        if (Throttle.shouldThrottle()) {
            return;
        }
        // Only a logged-in non-tourist sends the request; everyone else falls through to the login
        // dialog below.
        if (UserAccountManager.getInstance().isUserLogin() && !UserAccountManager.getInstance().isTourist()) {
            RetrofitHttpManager.post("http://api.quiz.example/tasks/save_cg_task").params("task_level", cgTaskListBean.getLevel() + "").params("task_type", cgTaskListBean.getType()).execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                @Override
                public void onError(ApiException apiException) {
                }

                public void handleResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("code") == 1) {
                            // If code is 1 but there is no data object, calling toString on null
                            // throws. The catch only logs it, so no reward dialog appears.
                            AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                            UserAccountManager.getInstance().refreshUserInfo();
                            AnswerDialogHelper.showTaskRewardDialog(context, answerEntity, AnswerDialogHelper.taskDialogTag);
                        } else {
                            String message = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                Toaster.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (Exception e) {
                        Logger.log("TaskItemClick", "saveCgTask error:" + e.getMessage());
                    }
                }
            });
            return;
        }
        AnswerDialogHelper.showWxLoginDialog(context);
    }

    /**
     * Posts the same tab-change event as postPageEvent, with the tab key fixed to "key_my_page".
     */
    public static void openMyPage() {
        BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, "key_my_page"));
    }

    public static void postPageEvent(String tabKey) {
        BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, tabKey));
    }

    private static void saveDailyTask(final Context context, TaskEntity.DailyTaskListBean dailyTaskListBean) {
        // This method does no throttle or login check of its own; onDailyTaskClick has already
        // done both before calling it.
        RetrofitHttpManager.post("http://api.quiz.example/tasks/save_daily_task").params("task_order_num", dailyTaskListBean.getTask_order_num() + "").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException apiException) {
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        // The task-list refresh is posted before data is parsed, so it goes out
                        // even if the reward entity cannot be built. Exceptions here are swallowed
                        // without logging.
                        BusManager.getDefault().post(new TaskRefreshMessageEvent());
                        AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                        UserAccountManager.getInstance().refreshUserInfo();
                        AnswerDialogHelper.showTaskRewardDialog(context, answerEntity, AnswerDialogHelper.taskDialogTag);
                    } else {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            Toaster.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * This method is public and does no checks, so any caller other than onSignInClick must do its
     * own throttle and login checks.
     */
    public static void submitSignIn(final Context context, String taskOrderNum) {
        RetrofitHttpManager.post("http://api.quiz.example/tasks/task_sign_in").params("task_order_num", taskOrderNum).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException apiException) {
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        // Here user info is refreshed before the task refresh event is posted, the
                        // reverse of saveDailyTask's order.
                        UserAccountManager.getInstance().refreshUserInfo();
                        BusManager.getDefault().post(new TaskRefreshMessageEvent());
                        AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                        AnswerDialogHelper.showTaskRewardDialog(context, answerEntity, AnswerDialogHelper.taskDialogTag);
                    } else {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            Toaster.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * withdraw_type picks the action: 1 opens the lucky draw dialog, 2 withdraws straight away, 3
     * first requires answer progress, and any other value does nothing. The whole body sits in a
     * try, so a cash_num that Double.parseDouble rejects, or a null field, is only logged.
     */
    public static void onPersonTaskClick(final Context context, RewardInfoEntity rewardInfoEntity, long remainingMillis) {
        try {
            int withdraw_type = rewardInfoEntity.getWithdraw_type();
            if (withdraw_type != 1) {
                if (withdraw_type != 2) {
                    if (withdraw_type == 3) {
                        if (UserAccountManager.getInstance().isUserLogin() && !UserAccountManager.getInstance().isTourist()) {
                            // For type 3, progress is the target and secend_progress the count
                            // reached. Progress 10 with secend_progress 7 shows a toast saying 3
                            // more questions are needed.
                            if (rewardInfoEntity.getSecend_progress() < rewardInfoEntity.getProgress()) {
                                int progress = rewardInfoEntity.getProgress() - rewardInfoEntity.getSecend_progress();
                                Toaster.show(BaseApplication.getContext(), "还差" + progress + "道题即可提现", Toast.LENGTH_SHORT);
                            } else {
                                // A balance below cash_num shows the insufficient-balance toast.
                                // Otherwise an amount above 1.0 opens WxWithdrawActivity tagged
                                // my_withdraw_task_3, and an amount up to 1.0 goes straight to
                                // CashWithdrawHelper. With a balance of 5, cash_num "2" opens the
                                // activity and "0.5" withdraws directly.
                                if (UserAccountManager.getInstance().getCashBalance() < Double.parseDouble(rewardInfoEntity.getCash_num())) {
                                    Toast.makeText(BaseApplication.getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (Double.parseDouble(rewardInfoEntity.getCash_num()) > 1.0d) {
                                    WxWithdrawActivity.startWithDrawActivity(ActivityTracker.getInstance().getActivity(), Double.parseDouble(rewardInfoEntity.getCash_num()), "my_withdraw_task_3", rewardInfoEntity.getType(), rewardInfoEntity.getWithdraw_tips(), rewardInfoEntity.getMutable_fields(), rewardInfoEntity.getNeed_fields(), rewardInfoEntity.getReject_desc(), rewardInfoEntity.getType());
                                } else {
                                    CashWithdrawHelper.withdraw(ActivityTracker.getInstance().getActivity(), Double.parseDouble(rewardInfoEntity.getCash_num()), rewardInfoEntity.getType());
                                }
                            }
                        } else {
                            AnswerDialogHelper.showWxLoginDialog(context);
                        }
                    }
                } else if (UserAccountManager.getInstance().isUserLogin() && !UserAccountManager.getInstance().isTourist()) {
                    if (UserAccountManager.getInstance().getCashBalance() < Double.parseDouble(rewardInfoEntity.getCash_num())) {
                        Toast.makeText(BaseApplication.getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Double.parseDouble(rewardInfoEntity.getCash_num()) > 1.0d) {
                        WxWithdrawActivity.startWithDrawActivity(ActivityTracker.getInstance().getActivity(), Double.parseDouble(rewardInfoEntity.getCash_num()), "my_withdraw_task_2", rewardInfoEntity.getType(), rewardInfoEntity.getWithdraw_tips(), rewardInfoEntity.getMutable_fields(), rewardInfoEntity.getNeed_fields(), rewardInfoEntity.getReject_desc(), rewardInfoEntity.getType());
                    } else {
                        CashWithdrawHelper.withdraw(ActivityTracker.getInstance().getActivity(), Double.parseDouble(rewardInfoEntity.getCash_num()), rewardInfoEntity.getType());
                    }
                } else {
                    AnswerDialogHelper.showWxLoginDialog(context);
                }
            } else if (Throttle.shouldThrottle()) {
            } else {
                if (UserAccountManager.getInstance().isUserLogin() && !UserAccountManager.getInstance().isTourist()) {
                    BoxTrackerReporter.reportEvent("u_click_chou_jiang_me", null);
                    // The dialog gets remainingMillis and the reward level, and dismissing it
                    // posts PersonRefreshMessageEvent(0) on the bus.
                    new LuckyDrawDialog(context, remainingMillis, rewardInfoEntity.getLevel(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            BusManager.getDefault().post(new PersonRefreshMessageEvent(0));
                        }
                    }).show();
                } else {
                    AnswerDialogHelper.showWxLoginDialog(context);
                }
            }
        } catch (Exception e) {
            Logger.log("TaskItemClick", "onPersonTaskClick error:" + e.getMessage());
        }
    }
}
