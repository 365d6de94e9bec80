package com.alrenix.account.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alrenix.account.AppConfig;
import com.alrenix.account.http.api.AccountApi;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.ErrorResponse;
import com.obveren.core.http.ErrorInfo;
import com.obveren.core.utils.AppUtils;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.share.QqLoginHelper;
import com.torlenex.android.share.WeChatHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * WeChat and QQ login and binding. A null TokenRetryCallback selects the bind flow; a non-null one
 * selects the login flow.
 */
public class ThirdPartyLogin {

    /**
     * 验证app是否已安装，未安装时弹窗提示去应用市场安装
     *
     * @param activity
     * @param packageName
     * @return true:已安装，false:未安装
     */
    public static boolean ensureAppInstalled(final Activity activity, final String packageName) {
        final boolean result;
        String appName;
        // Any package other than WECHAT_PACKAGE is treated as QQ, so only these two packages give
        // a meaningful result.
        if (packageName.equals(WECHAT_PACKAGE)) {
            appName = "微信";
            result = AppUtils.isWeChatInstalled(activity);
        } else {
            appName = "QQ";
            result = AppUtils.isQqInstalled(activity);
        }
        // When the app is missing, the dialog is shown and false is returned right away; the
        // caller must stop and not wait for the dialog.
        if (!result) {
            ConfirmDialog.show(activity, "抱歉，您尚未安装" + appName + "或" + appName
                            + "版本过低", "取消",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Both buttons dismiss the shared static ConfirmDialog.dialog and then
                            // clear it, so it does not outlive this prompt.
                            ConfirmDialog.dialog.dismiss();
                            ConfirmDialog.dialog = null;
                        }
                    }, "安装", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("market://details?id="
                                    + packageName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // A new task flag lets the market screen start apart from the current
                            // task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            ConfirmDialog.dialog.dismiss();
                            ConfirmDialog.dialog = null;
                        }
                    });
        }
        return result;
    }

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void loginWithWeChat(final Dialog dialog, final BaseFragment page, final TokenRetryCallback retryCallback) {

        final Activity activity = page.getActivity();
        if (!ensureAppInstalled(activity, WECHAT_PACKAGE)) {
            return;
        }
        // The progress dialog stays up through authorization; every auth callback below dismisses
        // it.
        dialog.show();

        // Only the exact build type "release" uses the release app id; every other build type uses
        // the debug id.
        if ("release".equals(AppConfig.BUILD_TYPE)) {
            WeChatHelper.getInstance().register(AppHolder.getApp(), "YOUR_WECHAT_APP_ID");
        } else {
            WeChatHelper.getInstance().register(AppHolder.getApp(), "YOUR_WECHAT_DEBUG_APP_ID");
        }

        // The listener is set again on the shared helper for each login attempt, replacing the one
        // from any earlier call.
        WeChatHelper.getInstance().setAuthListener(new WeChatHelper.AuthListener() {
            @Override
            public void onAuthSuccess(BaseResp resp) {
                dialog.dismiss();
                try {
                    Gson gson = new GsonBuilder().create();
                    // The response is turned into JSON through Gson so that "code" and "state" can
                    // be read as fields. If either is missing, the JSONException is only logged
                    // and no message is shown.
                    String responseStr = gson.toJson(resp);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // 没有重试回调时为绑定流程，否则为登录流程
                    if (retryCallback == null) {
                        bindWeChat(jsonObject.getString("code"), jsonObject.getString("state"), page, dialog);
                    } else {
                        loginWithWeChatCode(jsonObject.getString("code"), jsonObject.getString("state"), page, dialog, retryCallback);
                    }
                } catch (JSONException e) {
                    LogUtils.error(e);
                }
            }

            @Override
            public void onAuthError(BaseResp resp) {
                dialog.dismiss();
                ToastUtils.showToast("微信授权登录发生错误，请稍后再试");
            }

            @Override
            public void onAuthCancel() {
                dialog.dismiss();
                ToastUtils.showToast("您已取消登录授权");
            }
        });
    }

    /**
     * Login with a WeChat auth code. A 401 reply carries a token that is passed to retryCallback,
     * which must therefore be non-null here.
     */
    private static void loginWithWeChatCode(String code, String state, final BaseFragment page, final Dialog dialog, final TokenRetryCallback retryCallback) {
        dialog.show();
        page.request(
                AccountApi.weChatLogin(code, state),
                new ErrorCallback<Map>() {
                    @Override
                    public void onSuccess(Map loginInfo) {
                        dialog.dismiss();
                        // Both "phone" and "userId" must be present; a missing key throws from
                        // inside onSuccess.
                        UserConfig.setLoginAcctName(loginInfo.get("phone").toString());
                        UserConfig.setUserId(loginInfo.get("userId").toString());
                        // Unlike the QQ login path, this one also runs the login hook before
                        // broadcasting the status.
                        LoginHelper.onLoginSuccess();
                        LoginStatus.broadcastStatus(true);
                        page.getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        dialog.dismiss();
                        try {
                            // Any non-HTTP failure makes this cast throw, and the catch below
                            // turns it into the generic error message.
                            HttpException httpException = (HttpException) t;
                            int responseCode = httpException.code();
                            // This range includes 500 itself, so a 500 reply is also parsed as a
                            // structured ErrorResponse.
                            if (400 <= responseCode && responseCode <= 500) {
                                String json = httpException.response().errorBody().string();
                                Gson gson = new Gson();
                                ErrorInfo errorResult = gson.fromJson(json, ErrorResponse.class).getError();
                                // 401 表示需要用返回的 token 继续后续流程
                                if (401 == responseCode) {
                                    // The dialog is shown again because the retry callback
                                    // continues the flow and takes ownership of dismissing it.
                                    dialog.show();
                                    retryCallback.retryWithToken(errorResult.getToken(), dialog);
                                } else {
                                    ToastUtils.showToast(errorResult.getMessage());
                                }
                            } else {
                                ToastUtils.showToast("微信登录发生错误，请稍后再试");
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast("微信登录发生错误，请稍后再试");
                            LogUtils.error(e);
                        }
                    }
                }
        );
    }

    public interface TokenRetryCallback {
        void retryWithToken(String token, Dialog dialog);
    }

    /**
     * Bind flow: it links WeChat to the current account and never finishes the activity.
     */
    public static void bindWeChat(String code, String state, final BaseFragment page, final Dialog dialog) {
        dialog.show();
        page.request(
                AccountApi.weChatBind(code, state),
                new ErrorCallback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        dialog.dismiss();
                        ToastUtils.showToast("微信绑定成功");
                        // 2003: 第三方绑定结果事件
                        EventBus.getDefault().post(2003, false);
                        LoginStatus.broadcastStatus(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        dialog.dismiss();
                        try {
                            HttpException httpException = (HttpException) t;
                            int responseCode = httpException.code();
                            if (400 <= responseCode && responseCode <= 500) {
                                String json = httpException.response().errorBody().string();
                                Gson gson = new Gson();
                                ErrorInfo errorResult = gson.fromJson(json, ErrorResponse.class).getError();
                                ToastUtils.showToast(errorResult.getMessage());
                            } else {
                                ToastUtils.showToast("微信绑定发生错误，请稍后再试");
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast("微信绑定发生错误，请稍后再试");
                            ExceptionLogger.log(e);
                        }
                    }
                }
        );

    }

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static void loginWithQq(final Dialog dialog, final BaseFragment page, final TokenRetryCallback retryCallback) {
        final Activity activity = page.getActivity();
        if (!ensureAppInstalled(activity, QQ_PACKAGE)) {
            return;
        }
        // Event 2002 is posted first with false and later with true only on success, so listeners
        // can tell whether authorization finished.
        dialog.show();
        // 2002: QQ 授权请求结果事件
        EventBus.getDefault().post(2002, false);
        QqLoginHelper.launch(page.getActivity(), new QqLoginHelper.LoginCallback() {
            @Override
            public void onSuccess(String accessToken, String expires) {
                LogUtils.error("QQ", "AccessToken received  expires_in:" + expires);
                EventBus.getDefault().post(2002, true);
                // 没有重试回调时为绑定流程，否则为登录流程
                if (retryCallback == null) {
                    bindQq(accessToken, expires, page, dialog);
                } else {
                    loginWithQqCode(accessToken, expires, page, dialog, retryCallback);
                }
            }

            @Override
            public void onCancel() {
                EventBus.getDefault().post(2002, false);
                dialog.dismiss();
                ToastUtils.showToast("您已取消登录授权");
            }

            @Override
            public void onError() {
                EventBus.getDefault().post(2002, false);
                dialog.dismiss();
                ToastUtils.showToast("QQ登录发生错误，请稍后再试");
            }
        }, new QqLoginHelper.UserInfoCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int errorCode, String errorMsg, String detail) {

            }

            @Override
            public void onSuccess(String openId, String nickName, String headUrl) {

            }
        });
    }

    /**
     * The same contract as loginWithWeChatCode, but with no login hook call on success.
     */
    private static void loginWithQqCode(String accessToken, String expires, final BaseFragment page, final Dialog dialog, final TokenRetryCallback retryCallback) {
        page.request(
                AccountApi.qqLogin(accessToken, expires),
                new ErrorCallback<Map>() {
                    @Override
                    public void onSuccess(Map loginInfo) {
                        dialog.dismiss();
                        UserConfig.setLoginAcctName(loginInfo.get("phone").toString());
                        UserConfig.setUserId(loginInfo.get("userId").toString());
                        LoginStatus.broadcastStatus(true);
                        page.getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        dialog.dismiss();
                        try {
                            HttpException httpException = (HttpException) t;
                            int responseCode = httpException.code();
                            // This range includes 500 itself, so a 500 reply is also parsed as a
                            // structured ErrorResponse.
                            if (400 <= responseCode && responseCode <= 500) {
                                String json = httpException.response().errorBody().string();
                                Gson gson = new Gson();
                                ErrorInfo errorResult = gson.fromJson(json, ErrorResponse.class).getError();
                                // 401 表示需要用返回的 token 继续后续流程
                                if (401 == responseCode) {
                                    dialog.show();
                                    retryCallback.retryWithToken(errorResult.getToken(), dialog);
                                } else {
                                    ToastUtils.showToast(errorResult.getMessage());
                                }
                            } else {
                                ToastUtils.showToast("QQ登录发生错误，请稍后再试");
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast("QQ登录发生错误，请稍后再试");
                            ExceptionLogger.log(e);
                        }
                    }
                }
        );
    }

    private static void bindQq(String accessToken, String expires, final BaseFragment page, final Dialog dialog) {
        page.request(
                AccountApi.qqBind(accessToken, expires),
                new ErrorCallback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        dialog.dismiss();
                        ToastUtils.showToast("QQ绑定成功");
                        // Event 2003 carries true for a QQ bind and false for a WeChat bind.
                        EventBus.getDefault().post(2003, true);
                        LoginStatus.broadcastStatus(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        dialog.dismiss();
                        try {
                            HttpException httpException = (HttpException) t;
                            int responseCode = httpException.code();
                            if (400 <= responseCode && responseCode <= 500) {
                                String json = httpException.response().errorBody().string();
                                Gson gson = new Gson();
                                ErrorInfo errorResult = gson.fromJson(json, ErrorResponse.class).getError();
                                ToastUtils.showToast(errorResult.getMessage());
                            } else {
                                ToastUtils.showToast("QQ绑定发生错误，请稍后再试");
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast("QQ绑定发生错误，请稍后再试");
                            ExceptionLogger.log(e);
                        }
                    }
                }
        );
    }
}
