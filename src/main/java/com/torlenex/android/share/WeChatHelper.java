package com.torlenex.android.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login through the WeChat OpenSDK. register(context, appId) registers the app with WeChat
 * and asks it for an auth code; WeChat answers through WxBaseCallBackActivity (the app's
 * wxapi.WXEntryActivity), which hands the response to {@link #handleResponse}. The response goes
 * to the callback or auth listener set after register. When WeChat can't be asked (not
 * installed), the listener gets an error response.
 */
public class WeChatHelper {
    private static final WeChatHelper instance = new WeChatHelper();

    /**
     * Failure responses go through the main looper, so listeners get them on the main thread,
     * after register returns.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IWXAPI api;
    private String appId;
    private WeChatCallback callback;
    private AuthListener authListener;

    public interface WeChatCallback {
        void onSuccess(BaseResp response);

        void onError(BaseResp response);

        void onCancel();
    }

    public interface AuthListener {
        void onAuthSuccess(BaseResp resp);

        void onAuthError(BaseResp resp);

        void onAuthCancel();
    }

    public static WeChatHelper getInstance() {
        return instance;
    }

    /** Registers appId with WeChat and sends the login (auth) request. */
    public void register(Context context, String appId) {
        // Listeners from an earlier login are dropped. Callers set new ones after this returns.
        callback = null;
        authListener = null;
        IWXAPI wxapi = getApi(context, appId);
        wxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is copied into a failure response, so it carries the same state as the
        // request.
        req.state = "law_" + System.currentTimeMillis();
        // When WeChat is not installed, sendReq is never tried. A failed send is handled the same
        // way.
        if (!wxapi.isWXAppInstalled() || !wxapi.sendReq(req)) {
            // Built like a WeChat auth response, so handleResponse treats it as an error.
            final SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
            resp.errStr = "微信未安装";
            resp.state = req.state;
            // the listener is set right after register
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleResponse(resp);
                }
            });
        }
    }

    public void setCallback(WeChatCallback callback) {
        this.callback = callback;
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    /** The api of the app id registered last, or of the app's own WeChat id. */
    IWXAPI getApi(Context context) {
        return getApi(context, appId != null ? appId : ShareConfig.getInstance().getWxAppId());
    }

    private IWXAPI getApi(Context context, String appId) {
        // A new api is made only when the app id changes. The application context keeps it from
        // holding an activity.
        if (api == null || !appId.equals(this.appId)) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            this.appId = appId;
        }
        return api;
    }

    /** A response from WeChat to the login: it goes to the listeners. */
    void handleResponse(BaseResp resp) {
        // Both the callback and the auth listener get every response, and either may be null.
        // ERR_USER_CANCEL counts as a cancel, and any other non-OK code, including ERR_SENT_FAILED
        // from register, counts as an error.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (callback != null) callback.onSuccess(resp);
            if (authListener != null) authListener.onAuthSuccess(resp);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            if (callback != null) callback.onCancel();
            if (authListener != null) authListener.onAuthCancel();
        } else {
            if (callback != null) callback.onError(resp);
            if (authListener != null) authListener.onAuthError(resp);
        }
    }
}
