/*
 * Shows a cash-out screen and posts a withdrawal request when the button is tapped. The launching
 * Intent supplies the amount, tips, verification rules, rejection text and type. onCreate must
 * call loadIntentExtras before initViews, because initViews reads needVerify, canEdit, cash and
 * withdrawTips to decide which identity fields appear, which are editable and where focus goes. A
 * tap runs checks on required fields, a rejection text and the stored open id. Without an open id
 * it asks the WeChat app for authorization instead of posting; with one it posts the form and
 * parses the JSON reply in the callback. The clickable flag and the submitting AtomicBoolean block
 * a second request while one is pending, and statistics reports each pre-click and result event.
 */
package com.torraria.video.home.me.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import answer.core.PopupBuilder;
import answer.core.UserAccountManager;
import answer.core.TrackParams;
import answer.core.BoxTrackerReporter;
import answer.core.AnswerDialogHelper;
import answer.core.Toaster;
import core.WxApiHelper;
import io.reactivex.disposables.Disposable;
import answer.core.Logger;
import answer.core.StringUtils;

public class WxWithdrawActivity extends AppBoxBaseActivity {

    TextView withdrawMoneyView;
    TextView totalMoneyView;
    TextView tipsView;
    /**
     * Holds the Disposable returned by the post in submitWithdraw; it is replaced on each
     * submission.
     */
    protected Disposable request;

    private String cash;
    private String withdrawTips;
    private String rejectDesc;
    private String txType;
    /**
     * Field keys from the Intent: "real_name" and "id_card" make the matching input visible and
     * required, while null or empty hides both inputs.
     */
    protected ArrayList<String> needVerify;
    /**
     * Uses the same keys as needVerify but decides whether each input is enabled; null or empty
     * disables both.
     */
    protected ArrayList<String> canEdit;

    /**
     * Cleared when the withdraw button is tapped and set back on every exit of the attempt
     * (validation failure, authorization launch, error or reply), so taps in between are ignored.
     */
    protected boolean clickable = true;

    EditText nameEdit;
    EditText idCardEdit;


    /**
     * True from just before the post until onError or handleWithdrawResult runs; submitWithdraw
     * checks it before building a request.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    /**
     * Filled from the "withdraw_type" extra; it is an empty string until loadIntentExtras runs and
     * null afterwards if that extra is absent.
     */
    public String withdraw_type = "";

    /**
     * Passes only cash and tips, so needVerify, canEdit, rejectDesc and txType load as null: both
     * identity fields stay hidden and disabled, and the request carries a null type.
     */
    public static void enterWithdrawActivity(Activity activity, String withdrawMoney, String withdraw_tips) {
        Intent intent = new Intent(activity, WxWithdrawActivity.class);
        Logger.d("WxWithdrawActivity", "withdrawMoney=" + withdrawMoney);
        intent.putExtra("cash", withdrawMoney);
        intent.putExtra("withdraw_tips", withdraw_tips);
        activity.startActivity(intent);
    }

    /**
     * cashNum becomes text by string concatenation, so 12.5 arrives as "12.5" and 10 as "10.0";
     * that text is both shown and posted as the amount.
     */
    public static void startWithDrawActivity(Context context, double cashNum, String source, String withdrawType, String withdrawTips
            , ArrayList<String> canEdit, ArrayList<String> needVerify, String rejectDesc, String txType) {
        Intent intent = new Intent(context, WxWithdrawActivity.class);
        setFrom(intent, source, null);
        intent.putExtra("cash", "" + cashNum);
        intent.putExtra("withdraw_type", withdrawType);
        intent.putExtra("withdraw_tips", withdrawTips);
        intent.putExtra("can_edit", canEdit);
        intent.putExtra("need_verify", needVerify);
        intent.putExtra("reject_desc", rejectDesc);
        intent.putExtra("tx_type", txType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_wx);
        // Extras must load before initViews reads them, and listeners are bound last, once the
        // view fields are assigned.
        loadIntentExtras();
        initViews();
        bindClickListeners();

    }

    /**
     * 加载从上一页面传过来的信息
     */
    private void loadIntentExtras() {
        // With no Intent every extra stays null, so the amount text is empty and submitWithdraw
        // later refuses to post.
        if (getIntent() == null) {
            return;
        }
        cash = getIntent().getStringExtra("cash");
        withdrawTips = getIntent().getStringExtra("withdraw_tips");
        withdraw_type = getIntent().getStringExtra("withdraw_type");
        rejectDesc = getIntent().getStringExtra("reject_desc");
        needVerify = getIntent().getStringArrayListExtra("need_verify");
        canEdit = getIntent().getStringArrayListExtra("can_edit");
        txType = getIntent().getStringExtra("tx_type");

    }


    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_withdraw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps while an attempt is running; submitWithdraw restores clickable on
                // each of its exits.
                if (!clickable) {
                    return;
                }
                clickable = false;
                //用户点击提现按钮后，向服务端post请求
                submitWithdraw();
            }
        });
    }

    private void submitWithdraw() {
        // Checks run in order: missing name, missing ID number, then any rejection text. Each one
        // restores clickable and shows a message so the user can tap again. A field is required
        // only when needVerify lists its key.
        if (StringUtils.isEmpty(nameEdit.getText().toString()) && needVerify != null && needVerify.contains("real_name")) {
            clickable = true;
            Toaster.show(WxWithdrawActivity.this, "请输入姓名", Toast.LENGTH_LONG);
            return;
        }
        if (needVerify != null && needVerify.contains("id_card") && StringUtils.isEmpty(idCardEdit.getText().toString())) {
            clickable = true;
            Toaster.show(WxWithdrawActivity.this, "请输入身份证号", Toast.LENGTH_LONG);
            return;
        }
        // A non-empty rejectDesc blocks every submission from this screen, since it is set only
        // when the extras load.
        if (!TextUtils.isEmpty(rejectDesc)) {
            clickable = true;
            Toast.makeText(BaseApplication.getContext(), rejectDesc, Toast.LENGTH_LONG).show();
            return;
        }
        // Reported before any network call, using the amount text as displayed.
        statistics("u_click_withdraw_pre", "wx", withdrawMoneyView.getText().toString(), "", "", false, mFrom);

        String wechatOpenId = UserAccountManager.getInstance().getWechatOpenId();
        Logger.d("WxWithdrawActivity", "weixinId=" + wechatOpenId);
        // With no stored open id, a WeChat authorization request (scope snsapi_userinfo, state
        // carrying the current time in milliseconds) is sent instead of a post. clickable is
        // restored first because this path never posts.
        if (TextUtils.isEmpty(wechatOpenId)) {
            try {
                clickable = true;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                boolean hadSend = new WxApiHelper(this).getApi().sendReq(req);
                // false means the request did not go out; an exception in this block is reported
                // as WeChat not being installed.
                if (!hadSend) {
                    Toast.makeText(this, "启动微信失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), "启动微信失败，请稍后再试", "", false, mFrom);
                }
            } catch (Exception e) {
                statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), "请安装微信后再提现", "", false, mFrom);
                Toast.makeText(this, "请安装微信后再提现", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An empty amount or a request still pending ends the attempt without posting.
            if (TextUtils.isEmpty(withdrawMoneyView.getText().toString()) || submitting.get()) {
                clickable = true;
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // txType is null when the screen was launched through enterWithdrawActivity. Name and
            // ID number are sent as typed, even when their fields are hidden.
            params.put("type", txType);
            params.put("yid", UserAccountManager.getInstance().getYid());
            params.put("amount", withdrawMoneyView.getText().toString());
            params.put("wechat_open_id", wechatOpenId);
            params.put("real_name", nameEdit.getText().toString());
            params.put("id_card", idCardEdit.getText().toString());

            // Set before the post so that a tap during the network call is refused by the check
            // above.
            submitting.set(true);
            request = RetrofitHttpManager.post("https://api.withdraw.example/behaviors/extract_cash")
                    .params(params)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onError(ApiException e) {
                            Logger.d("WxWithdrawActivity", "toWithDraw onError e=" + e.getMessage());
                            // A failed call resets both flags so the user can retry, and reports
                            // the exception message as the error.
                            submitting.set(false);
                            clickable = true;
                            Toaster.show(BaseApplication.getContext(), "请检查网络是否异常", Toast.LENGTH_LONG);
                            statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), e.getMessage(), "", false, mFrom);


                        }

                        @Override
                        public void onSuccess(Object result) {
                            handleWithdrawResult((String) result);
                        }

                        public void handleWithdrawResult(String result) {
                            Logger.d("WxWithdrawActivity", "toWithDraw onSuccess result=" + result);
                            // Both flags are reset first, so an empty body or a parse failure
                            // still leaves the button usable.
                            submitting.set(false);
                            clickable = true;

                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // optInt yields 0 for a missing code, which falls into the
                                    // failure branch.
                                    int code = jsonObject.optInt("code");
                                    String message = jsonObject.optString("message");
                                    JSONObject data = jsonObject.optJSONObject("data");

                                    // Codes 1 and -9999 both count as success. If data is absent,
                                    // String.valueOf gives "null", Gson parses that to null, and
                                    // the screen closes without a dialog.
                                    if (code == 1 || code == -9999) {
                                        UserAccountManager.getInstance().refreshUserInfo();

                                        WithdrawSuccessEntity withdrawSuccessEntity = new Gson().fromJson(String.valueOf(data), WithdrawSuccessEntity.class);
                                        if (withdrawSuccessEntity != null) {
                                            // The screen closes only from the dialog's confirm
                                            // callback.
                                            AnswerDialogHelper.showWithdrawSuccessDialog(WxWithdrawActivity.this, withdrawSuccessEntity, withdrawSuccessEntity.getCash_num(), new AnswerDialogHelper.ActionCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    finish();
                                                }
                                            });
                                        } else {
                                            finish();
                                        }

                                        statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), message, "" + code, true, mFrom);

                                    } else {
                                        // Any other code shows the server message and leaves the
                                        // screen open for another try.
                                        statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), message, "" + code, false, mFrom);
                                        Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    // Repeats the flag reset done at the top of
                                    // handleWithdrawResult, for the parse-failure case.
                                    submitting.set(false);
                                    clickable = true;
                                    statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), "json paser error", "", false, mFrom);
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        }

    }

    /**
     * Adds the withdraw fields to the base tracking params. Any exception is caught and printed so
     * that reporting cannot interrupt the withdraw flow. code is empty for client-side failures
     * and holds the server code for replies.
     */
    public void statistics(String event, String type, String money, String error, String code, boolean withdraw_success, String from) {
        try {
            HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
            params.put("withdraw_money", money);
            params.put("withdraw_error", error);
            params.put("withdraw_type", type);
            params.put("withdraw_success", "" + withdraw_success);
            params.put("withdraw_from", from);
            params.put("withdraw_code", code);
            BoxTrackerReporter.reportEvent(event, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化页面
     */
    private void initViews() {
        withdrawMoneyView = (TextView) findViewById(R.id.tv_withdraw_money);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        nameEdit = findViewById(R.id.account_name_text);
        idCardEdit = findViewById(R.id.et_id_card_text);
        tipsView = findViewById(R.id.tv_tips_withdraw);
        //总额
        totalMoneyView.setText(UserAccountManager.getInstance().getCashBalance() + "元");

        withdrawMoneyView.setText(cash);
        if (TextUtils.isEmpty(withdrawTips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            // Tips are rendered as HTML; empty or null tips hide the view.
            tipsView.setText(Html.fromHtml(withdrawTips));
        }

        // needVerify decides visibility; a saved real name or ID number prefills its field when
        // that field is shown.
        if (needVerify == null || needVerify.size() == 0) {
            findViewById(R.id.item_name).setVisibility(View.GONE);
            findViewById(R.id.item_id_card).setVisibility(View.GONE);
        } else {
            if (needVerify.contains("real_name")) {
                if (!TextUtils.isEmpty(UserAccountManager.getInstance().getRealName())) {
                    nameEdit.setText(UserAccountManager.getInstance().getRealName());
                }
                findViewById(R.id.item_name).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.item_name).setVisibility(View.GONE);
            }
            if (needVerify.contains("id_card")) {
                findViewById(R.id.item_id_card).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(UserAccountManager.getInstance().getIdCard())) {
                    idCardEdit.setText(UserAccountManager.getInstance().getIdCard());
                }
            } else {
                findViewById(R.id.item_id_card).setVisibility(View.GONE);
            }
        }
        // canEdit decides the enabled state on its own, so a field can be visible but locked. For
        // example, needVerify [real_name] with an empty canEdit shows the name prefilled and
        // disabled.
        if (canEdit == null || canEdit.size() == 0) {
            idCardEdit.setEnabled(false);
            nameEdit.setEnabled(false);
        } else {
            if (canEdit.contains("real_name")) {
                nameEdit.setEnabled(true);
            } else {
                nameEdit.setEnabled(false);
            }
            if (canEdit.contains("id_card")) {
                idCardEdit.setEnabled(true);
            } else {
                idCardEdit.setEnabled(false);
            }
        }
        // Focus and the soft keyboard go to the first field that is both enabled and visible, name
        // before ID number; otherwise the keyboard is kept hidden.
        if (nameEdit.isEnabled() && findViewById(R.id.item_name).getVisibility() == View.VISIBLE) {
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            nameEdit.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else if (idCardEdit.isEnabled() && findViewById(R.id.item_id_card).getVisibility() == View.VISIBLE) {
            idCardEdit.setFocusable(true);
            idCardEdit.setFocusableInTouchMode(true);
            idCardEdit.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    @Override
    public void initImmersionBar() {
        PopupBuilder
                .with(this)
                .setColor(R.color.setting_title_bg)
                .setDarkText(true)
                .setFitsSystem(true).init();
    }

    @Override
    public String getPageName() {
        return "p_withdraw_wx";
    }

}
