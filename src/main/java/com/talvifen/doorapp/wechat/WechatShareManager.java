/*
 * Wraps the WeChat open SDK. The constructor creates an IWXAPI for the app id from resources and
 * registers it. isWeixinAvailable scans installed packages for WeChat, and doLogin sends an
 * authorization request. getInstance builds a new instance, and so registers again, on every call.
 */
package com.talvifen.doorapp.wechat;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.talvifen.doorapp.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's link to WeChat, through WeChat's open SDK.
 */
public class WechatShareManager {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private IWXAPI api;

    private WechatShareManager(Context context) {
        String appId = context.getString(R.string.wechat_app_id);
        // The application context is used, so the API object does not keep the passed activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static WechatShareManager getInstance(Context context) {
        return new WechatShareManager(context);
    }

    public boolean isWeixinAvailable(Context context) {
        // Only packages visible to the app are listed; the loop returns on the first match.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (WEIXIN_PACKAGE.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks WeChat to sign the user in; its answer comes to WXEntryActivity.
     */
    public void doLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // OAuth-style scope asking for the user's profile; state comes back unchanged in the
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "doorapp_login";
        api.sendReq(req);
    }
}
