/*
 * Passes every incoming intent, first or later, to the WeChat API. The activity always finishes
 * once a request or response is handled, or when the API does not recognise the intent.
 */
package com.together.answer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import answer.core.UserAccountManager;
import core.WxApiHelper;

/**
 * The activity WeChat calls back after a sign-in: hands the auth code to the account, which binds it to
 * the guest account or signs in with it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the one that first
        // created the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!new WxApiHelper(this).getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only successful sign-in responses reach the account; cancelled, denied or other
        // responses just close the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            // A signed-in guest binds the code to the existing account. Anyone else, including
            // someone not signed in at all, signs in with it.
            if (UserAccountManager.getInstance().isUserLogin() && UserAccountManager.getInstance().isTourist()) {
                UserAccountManager.getInstance().loginWithWechatByTourists(code);
            } else {
                UserAccountManager.getInstance().loginWithWeChat(code);
            }
        }
        finish();
    }
}
