/*
 * Receives callbacks from WeChat. onCreate and onNewIntent pass each incoming intent to the SDK,
 * which calls onReq or onResp. Every path ends in finish, so the activity never stays on screen.
 * Only authorization responses are forwarded, as a broadcast carrying the code.
 */
package com.talvifen.doorapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvifen.doorapp.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Takes WeChat's answers; a sign-in answer goes to the login screen as ACTION_WEIXIN_LOGIN with its code
 * ("" when the user refused).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its own API object, built with the same app id as WechatShareManager but not registered.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this latest intent rather than the one that created the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The SDK returns false for an intent that is not a WeChat one; the activity then just
        // closes.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Any errCode other than ERR_OK, such as a cancel or a denial, sends "" in place of
            // the code, so receivers must treat an empty code as failure.
            String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "";
            // Receivers must register for this exact action string.
            Intent intent = new Intent("com.talvifen.community.ACTION_WEIXIN_LOGIN");
            intent.putExtra("weChatCode", code);
            sendBroadcast(intent);
        }
        finish();
    }
}
