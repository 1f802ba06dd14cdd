/*
 * Fetches lottery rule data from the server and shows it in modal dialogs built from layout
 * resources. showLotteryRules and fetchGuessRules post to their endpoints and parse the string
 * body with Gson. Only when the response code is 1 and data is present do they pass the data on to
 * showLotteryRulesDialog or showGuessRulesDialog. Both dialog builders put a synthetic header row
 * at the front of the server's list before giving it to a RecyclerView adapter. Every dialog
 * method casts its Context to Activity, so callers must pass an Activity.
 */
package answer.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.home.joy.adapter.LotteryGuessRulesAdapter;
import com.torraria.video.home.joy.adapter.LotteryRuleAdapter;
import com.torraria.video.home.joy.entry.LotteryGuessRulesEntry;
import com.torraria.video.home.joy.entry.LotteryRuleEntry;

import java.util.List;

public class LotteryDialogs {

    private static String TAG = "LotteryDialogUtils";
    private static int lastRequestId;
    public static void showLotteryRules(Context context) {
        // The success body is cast straight to String. A network failure only shows a long toast
        // and opens no dialog.
        RetrofitHttpManager.post("http://api.quiz.example/lottery/get_ggk_rules").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object object) {
                String ret = (String) object;
                handleRules(ret);
            }

            @Override
            public void onError(ApiException e) {
                Toaster.show(BaseApplication.getHostContext(), "网络异常，请稍后再试",
                        Toast.LENGTH_LONG);
            }

            public void handleRules(String ret) {
                Logger.log(TAG, ret);

                // A null result, a code other than 1 or missing data all end silently with no
                // toast. Parse exceptions are only logged under TAG.
                try {
                    Gson gson = new Gson();
                    LotteryRuleEntry rule = gson.fromJson(ret, LotteryRuleEntry.class);
                    if (rule == null || rule.getCode() != 1) {
                        return;
                    }

                    LotteryRuleEntry.DataBean data = rule.getData();
                    if (data == null) return;

                    showLotteryRulesDialog(context, data);
                } catch (Exception e) {
                    Logger.log(TAG, e.getMessage());
                }
            }

        });
    }

    public static void showLotteryRulesDialog(final Context context, LotteryRuleEntry.DataBean data) {
        // context must be an Activity, because it is cast before isFinishing is checked. A
        // finishing Activity gets no dialog.
        if (context == null || ((Activity) context).isFinishing()) return;

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_rule_dialog);
        // Outside taps and the back key are both disabled, so the button wired below is the only
        // way to close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        // Here and for the two fields below, an empty server string keeps whatever text the layout
        // already provides.
        if (!TextUtils.isEmpty(data.getTitle())) {
            tv_title.setText(data.getTitle());
        }

        TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(data.getTop_desc())) {
            tv_desc.setText(data.getTop_desc());
        }

        TextView tv_bottom = (TextView) dialog.findViewById(R.id.tv_bottom);
        if (!TextUtils.isEmpty(data.getBottom_desc())) {
            tv_bottom.setText(data.getBottom_desc());
        }

        RecyclerView recyclerview = (RecyclerView) dialog.findViewById(R.id.recyvlerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        List<LotteryRuleEntry.DataBean.ItemsBean> items = data.getItems();
        // The header goes into the caller's own list, so passing the same data object twice adds a
        // second header row. A null list reaches the adapter as null.
        if (items != null) {
            // Header row shown above the rule items
            LotteryRuleEntry.DataBean.ItemsBean item = new LotteryRuleEntry.DataBean.ItemsBean();
            item.setDesc(" 派发卡数 ");
            item.setTime("时间段");
            item.setStatus(1);
            items.add(0, item);
        }
        LotteryRuleAdapter lotteryRuleAdapter = new LotteryRuleAdapter(context, items);
        recyclerview.setAdapter(lotteryRuleAdapter);
        dialog.findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before dismissing, a local "scroll_to_top" broadcast is sent through
                // LocalBroadcastManager, so only receivers registered in this process get it.
                Intent intent = new Intent("scroll_to_top");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showScratchRuleDialog(final Context context) {
        // Same Activity precondition and non-cancelable setup as the rules dialog. The content is
        // static layout, and its button only dismisses.
        if (context == null || ((Activity) context).isFinishing()) return;

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_scratch_rule_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_button = (TextView) dialog.findViewById(R.id.tv_button);
        tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void fetchGuessRules(final Context context) {
        // Repeated calls caught by Throttle return before any request is sent.
        if (Throttle.shouldThrottle()) {
            return;
        }

        RetrofitHttpManager.post("http://api.quiz.example/lottery/lucky_guess_rules").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object object) {
                String ret = (String) object;
                handleGuessRules(ret);
            }

            @Override
            public void onError(ApiException e) {
                Log.d("devuser", "onError: " + e.getMessage());
                Toaster.show(BaseApplication.getHostContext(), "网络异常，请稍后再试",
                        Toast.LENGTH_LONG);
            }

            public void handleGuessRules(String ret) {
                Logger.log("devuser", ret);
                try {
                    Gson gson = new Gson();
                    LotteryGuessRulesEntry rulesEntry = gson.fromJson(ret, LotteryGuessRulesEntry.class);
                    // A code other than 1 shows the server's message as a short toast. A null
                    // parse result from Gson, such as for an empty body, fails at getCode and
                    // lands in the catch, which only prints the stack trace.
                    if (rulesEntry.getCode() != 1) {
                        Toaster.show(BaseApplication.getHostContext(), rulesEntry.getMessage(), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (rulesEntry.getData() == null) {
                        return;
                    }

                    showGuessRulesDialog(context, rulesEntry.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public static void showGuessRulesDialog(final Context context, LotteryGuessRulesEntry.DataBean data) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // Unlike the other dialogs, this one keeps the default cancelable behaviour. A tap on the
        // rules layout also dismisses it.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_guess_rules_dialog);

        TextView tvGuide = (TextView) dialog.findViewById(R.id.tv_guide);
        TextView tvGuideDesc = (TextView) dialog.findViewById(R.id.tv_guide_desc);

        TextView tvInstructions = (TextView) dialog.findViewById(R.id.tv_instructions);
        RecyclerView luckyGuessRules =
                (RecyclerView) dialog.findViewById(R.id.lucky_guess_rules);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.desc);

        RelativeLayout layoutRules = (RelativeLayout) dialog.findViewById(R.id.layout_rules);
        layoutRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        if (!TextUtils.isEmpty(data.getGuide())) {
            tvGuide.setText(data.getGuide());
        }
        if (!TextUtils.isEmpty(data.getGuide_desc())) {
            tvGuideDesc.setText(data.getGuide_desc());
        }

        if (!TextUtils.isEmpty(data.getInstructions())) {
            tvInstructions.setText(data.getInstructions());
        }

        if (!TextUtils.isEmpty(data.getDesc())) {
            tvDesc.setText(data.getDesc());
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        luckyGuessRules.setLayoutManager(linearLayoutManager);

        List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules = data.getLucky_guess_rules();
        // A row with type "title" is placed at position 0 for the adapter to render as a header.
        // As with the lottery header, this changes data's own list, and null rules reach the
        // adapter unchanged.
        if (rules != null) {
            // Title row shown above the rules
            LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean rule = new LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean();
            rule.setType("title");
            rules.add(0, rule);
        }
        LotteryGuessRulesAdapter adapter = new LotteryGuessRulesAdapter(context, rules);
        luckyGuessRules.setAdapter(adapter);
        dialog.show();
    }
}
