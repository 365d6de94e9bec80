/*
 * Bridges account features to React Native: it copies profile fields between JS and UserConfig,
 * picks and uploads an avatar, reports whether QQ or WeChat is installed, runs third-party bind
 * and login, pulls a token from the WebView cookie store, and handles token expiry and logout.
 * Bind and login run in three steps: SDK authorization, then an AccountApi request, then a JS
 * callback. That callback gets no arguments on success and a (code, message) pair on failure. Both
 * platforms share one loading dialog, shown before authorization and dismissed by the handlers
 * that end a flow or when the host resumes. Most results reach JS through
 * RnBundleLoader.postDelayed after 250 ms.
 */
package com.alrenix.lawapp.component.rn.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alrenix.account.http.api.AccountApi;
import com.alrenix.account.http.api.QiniuUploader;
import com.alrenix.account.thirdparty.LoginHelper;
import com.alrenix.account.thirdparty.ThirdPartyLogin;
import com.alrenix.finance.flow.SessionCleaner;
import com.alrenix.lawapp.component.rn.RnBundleLoader;
import com.alrenix.lawapp.module.account.api.AccountService;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.ErrorResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.AppUtils;
import com.obveren.core.utils.DateUtils;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ClickUtils;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.smtt.sdk.CookieManager;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.share.QqLoginHelper;
import com.torlenex.android.share.WeChatHelper;

import java.io.File;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONObject;

import retrofit2.adapter.rxjava2.HttpException;

public class Rn2NativeAccountUtilHandler extends ReactContextBaseJavaModule implements LifecycleEventListener{
    /**
     * These keys name the fields in the maps JS sends and receives. Birthday, motte, realName and
     * sex also serve as UserConfig profile storage keys, so renaming one changes where that value
     * is stored.
     */
    private static final String KEY_PHONE = "phone";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_NICKNAME = "nickName";
    private static final String KEY_BIRTHDAY = "birthDay";
    private static final String KEY_MOTTE = "motte";
    private static final String KEY_REAL_NAME = "realName";
    private static final String KEY_SEX = "sex";
    private static final String KEY_ERROR = "error";
    private static final String KEY_ERROR_CODE = "code";
    private static final String KEY_ERROR_MESSAGE = "massage";
    private static final String KEY_RESPONSE = "response";
    private static final String KEY_TOKEN = "token";
    private static final String INSTALLED_STATUS = "installed";
    /**
     * Install status goes to JS as a string, not a number: "0" when the app is present, "-1" when
     * it is not.
     */
    private static final String INSTALLED = "0";
    private static final String UNINSTALLED = "-1";
    private static final String TYPE_QQ = "qq";
    private static final String TYPE_WECHAT = "weixin";

    /**
     * This is the only local error code the shown failure paths pass to JS, user cancel included;
     * server errors instead carry the code taken from the response body.
     */
    private static final String ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN = "-100";
    private static final String ACCOUNT_LOGIN_ERROR_UNINSTALL= "-99";
    private static final String ACCOUNT_LOGIN_ERROR_USER_CANCEL = "-101";
    private static final String ACCOUNT_LOGIN_ERROR_NOT_NETWORK = "-102";

    /**
     * Compared with the status argument of bindOrLogin; any other value, null included, selects
     * login.
     */
    private static final String TYPE_BIND = "bind";
    private static final String TYPE_LOGIN = "login";



    /**
     * Created lazily with the activity current at a login attempt, and created again when a later
     * attempt runs in a different activity.
     */
    LoadingDialog mDialogLoadingView;
    public Rn2NativeAccountUtilHandler(ReactApplicationContext reactContext){
        super(reactContext);
        // Registers for host lifecycle events so that onHostResume can dismiss a loading dialog
        // that is still showing.
        reactContext.addLifecycleEventListener(this);
    }
    @Override
    public String getName() {
        // JS callers look this module up by this exact name.
        return "TRCAccountUtil";
    }

    /*
    * 修改用户信息
    * */
    @ReactMethod
    public void updateUserInfo(ReadableMap userInfo){
        // Reads all seven fields before writing any. Phone and avatar go into UserConfig, phone,
        // avatar and nickname go to LoginHelper, and the other four are stored as profile fields
        // under their JS key names.
        String phone = userInfo.getString(KEY_PHONE);
        String avatar = userInfo.getString(KEY_AVATAR);
        String nickName = userInfo.getString(KEY_NICKNAME);
        String birthDay = userInfo.getString(KEY_BIRTHDAY);
        String motte = userInfo.getString(KEY_MOTTE);
        String realName = userInfo.getString(KEY_REAL_NAME);
        String sex = userInfo.getString(KEY_SEX);
        UserConfig.setLoginAcctName(phone);
        UserConfig.setAvatar(avatar);
        LoginHelper.saveUserInfo(phone, avatar, nickName);
        // Because the JS key doubles as the storage key, getUserInfo reads these values back with
        // the same constants.
        UserConfig.setProfileField(KEY_BIRTHDAY, birthDay);
        UserConfig.setProfileField(KEY_MOTTE, motte);
        UserConfig.setProfileField(KEY_REAL_NAME, realName);
        UserConfig.setProfileField(KEY_SEX, sex);
        // The broadcast comes after every write, so listeners that read UserConfig in response see
        // the new values.
        LoginStatus.broadcastStatus(true);
    }

    /*
    * 修改用户头像
    * */
    @ReactMethod
    public void modifyAvaterUrl(final Callback callback){
        // The callback fires only after the picked file uploads, and it receives the image URL. An
        // upload failure shows only a toast, and a cancelled pick tells JS nothing.
        PicturesActivity.startPicker(getCurrentActivity(), true, new PicturesActivity.PictureCallback() {
            @Override
            public void onPicked(File file) {
                QiniuUploader.upload(file, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String imgUrl) {
                        // Invoked straight from the upload result, without the 250 ms delay used
                        // by the other replies.
                        callback.invoke(imgUrl);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        ToastUtils.showToast(message);
                    }
                });
            }
            @Override
            public void onCancel() {
            }
        });
    }

    /*
    * 获取用户信息
    * */
    @ReactMethod
    public void getUserInfo(final Callback callback){

        // The profile is snapshotted now but delivered 250 ms later, so a write made during that
        // gap is not reflected in the map.
        WritableMap userInfo = new WritableNativeMap();
        userInfo.putString(KEY_PHONE, UserConfig.getLoginAcctName());
        userInfo.putString(KEY_AVATAR, UserConfig.getAvatar());
        userInfo.putString(KEY_NICKNAME, UserConfig.getUserName());
        userInfo.putString(KEY_BIRTHDAY, UserConfig.getProfileField(KEY_BIRTHDAY));
        userInfo.putString(KEY_MOTTE, UserConfig.getProfileField(KEY_MOTTE));
        userInfo.putString(KEY_REAL_NAME, UserConfig.getProfileField(KEY_REAL_NAME));
        userInfo.putString(KEY_SEX, UserConfig.getProfileField(KEY_SEX));
        RnBundleLoader.postDelayed(() -> callback.invoke(userInfo), 250);

    }

    @ReactMethod
    public void savePhoneNumber(String phone){
        // Only the account name changes here; unlike updateUserInfo, no login status is broadcast.
        UserConfig.setLoginAcctName(phone);
    }
    /*
    * 手机号回调
    * */
    @ReactMethod
    public void phoneNumberCallBack(final Callback callback){
        // The account name is read when the delayed task runs, 250 ms after the call, not at call
        // time.
        RnBundleLoader.postDelayed(() -> callback.invoke(UserConfig.getLoginAcctName()), 250);
    }

    /*
    * 判断是否安装
    * */
    @ReactMethod
    public void checkInstalled(String platform, final Callback callback){
        // Platform names are matched exactly and case-sensitively as "QQ" and "wechat". Any other
        // value leaves the map empty, and JS still receives that empty map.
        WritableMap map = new WritableNativeMap();
        if ("QQ".equals(platform)){
            /*如果没安装，返回－1，刚返回0*/
            if (AppUtils.isQqInstalled(getCurrentActivity())) {
                map.putString(INSTALLED_STATUS, INSTALLED);
            }else {
                map.putString(INSTALLED_STATUS, UNINSTALLED);
            }
        } else if ("wechat".equals(platform)){
            if (AppUtils.isWeChatInstalled(getCurrentActivity())) {
                map.putString(INSTALLED_STATUS, INSTALLED);
            }else {
                map.putString(INSTALLED_STATUS, UNINSTALLED);
            }
        }

        RnBundleLoader.postDelayed(() -> callback.invoke(map), 250);


    }

    /*
    *   绑定和登录
    * */
    @ReactMethod
    public void bindOrLogin(String type, String status, final Callback callback){
        // Only the exact string "qq" picks QQ. Every other type, including null and "weixin",
        // takes the WeChat path.
        if (TYPE_QQ.equals(type)){
            bindOrLoginByQQ(status, callback);
        }else {
            bindOrLoginByWechat(status, callback);
        }
    }
    /*
    * 微信绑定／登录
    * */
    private void bindOrLoginByWechat(final String status, final Callback callback) {
        // Captured once so that the install check, the dialog owner and the owner comparison all
        // use the same activity.
        Activity currentActivity = getCurrentActivity();
        // When the app is missing, this returns without showing the dialog or invoking the
        // callback.
        if (!ThirdPartyLogin.ensureAppInstalled(currentActivity, "com.tencent.mm")) {
            return;
        }
        if(mDialogLoadingView==null||mDialogLoadingView.getOwnerActivity()!=currentActivity){
            mDialogLoadingView = new LoadingDialog(currentActivity);
            mDialogLoadingView.setOwnerActivity(currentActivity);
        }
        // Stays up until a WeChat callback or the later server request ends the flow, or until the
        // host activity resumes.
        mDialogLoadingView.show();
        if ("release".equals("release")) {
            WeChatHelper.getInstance().register(AppHolder.getApp(), "RELEASE_WECHAT_APP_ID");
        } else {
            WeChatHelper.getInstance().register(AppHolder.getApp(), "DEBUG_WECHAT_APP_ID");
        }
        // Every outcome below dismisses the dialog. In onSuccess, status decides whether the code
        // and state go to bind or to login.
        WeChatHelper.getInstance().setCallback(new WeChatHelper.WeChatCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                try {
                    // The SDK response is round-tripped through Gson into JSON so its code and
                    // state fields can be read by name. JSONObject.getString throws if either
                    // field is absent, and that lands in the catch below.
                    String json = new GsonBuilder().create().toJson(response);
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String state = object.getString("state");
                    if (TYPE_BIND.equals(status)){
                        weChatBind(code,state, callback);
                    }else {
                        weChatLogin(code, state, callback);
                    }

                } catch (Exception e) {
                    // A parse failure ends the flow: the dialog is dismissed, a toast is shown, JS
                    // gets -100 after 250 ms, and the exception is logged.
                    mDialogLoadingView.dismiss();
                    ToastUtils.showToast("参数解析出错");
                    RnBundleLoader.postDelayed(new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "参数解析出错");
                        }
                    },250);
                    ExceptionLogger.log(e);
                }
            }

            @Override
            public void onError(BaseResp response) {
                mDialogLoadingView.dismiss();
                ToastUtils.showToast("未知错误");
                RnBundleLoader.postDelayed(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "未知错误");
                    }
                },250);
            }

            @Override
            public void onCancel() {
                mDialogLoadingView.dismiss();
                ToastUtils.showToast("用户取消授权");
                RnBundleLoader.postDelayed(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "用户取消授权");
                    }
                },250);
            }
        });
    }
    /*
    * 微信登录
    * */
    private void weChatLogin(String code, String state, final Callback callback) {
        // subscribe2 delivers the server result to onSuccess or onError below, and both handlers
        // dismiss the dialog first.
        RequestHelper.subscribe2(AccountApi.weChatLogin(code, state), new ErrorCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                mDialogLoadingView.dismiss();
                // This throws NullPointerException if the response lacks "phone" or "userId". The
                // failure happens inside onSuccess, not onFailure.
                UserConfig.setLoginAcctName(map.get("phone").toString());
                UserConfig.setUserId(map.get("userId").toString());
                // Both success notifications follow the UserConfig writes, so anything reacting to
                // them reads the new phone and userId.
                LoginHelper.onLoginSuccess();
                LoginStatus.broadcastStatus(true);
                RnBundleLoader.postDelayed(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        callback.invoke();
                    }
                },250);

            }

            @Override
            public void onError(Throwable e) {
                mDialogLoadingView.dismiss();
                try {
                    // An error that is not an HttpException makes this cast throw
                    // ClassCastException. The catch turns that into the generic -100 reply.
                    int error = ((HttpException) e).code();
                    // Statuses 400 to 500 inclusive are treated as carrying an ErrorResponse body.
                    // For example, 401 sends JS the body's code and message, while 502 sends -100
                    // with the generic text.
                    if (error >= 400 && error <= 500) {
                        // The error body is read as a string once. A body Gson cannot parse throws
                        // JsonSyntaxException here and falls to the catch.
                        ErrorResponse errorResponse = new Gson().fromJson(((HttpException) e).response().errorBody().string(), ErrorResponse.class);
                        RnBundleLoader.postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                callback.invoke(errorResponse.getError().getCode(), errorResponse.getError().getMessage());
                            }
                        },250);
                        ToastUtils.showToast(errorResponse.getError().getMessage());

                    } else {
                        RnBundleLoader.postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "微信登录发生错误，请稍后再试");
                            }
                        },250);
                    }
                    // This runs after either branch, so in the 400–500 case the generic toast
                    // follows the server's message.
                    ToastUtils.showToast("微信登录发生错误，请稍后再试");
                } catch (Exception ex) {
                    // Any exception from the decoding above, the cast included, ends here with the
                    // generic toast and a -100 reply, and is then logged.
                    ToastUtils.showToast("微信登录发生错误，请稍后再试");
                    RnBundleLoader.postDelayed(new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "微信登录发生错误，请稍后再试");
                        }
                    },250);
                    ExceptionLogger.log(ex);
                }

            }
        });
    }
    /*
    * 微信绑定
    * */
    private void weChatBind(final String code, final String state, final Callback callback) {
        // Works like weChatLogin, but success stores nothing locally. It shows a toast, posts
        // EventBus event 2003 with false, broadcasts logged-in and calls back with no arguments.
        RequestHelper.subscribe2(AccountApi.weChatBind(code, state), new ErrorCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                mDialogLoadingView.dismiss();
                ToastUtils.showToast("微信绑定成功");
                // QQ bind posts the same event id with true instead.
                EventBus.getDefault().post(2003, false);
                LoginStatus.broadcastStatus(true);
                RnBundleLoader.postDelayed(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        callback.invoke();
                    }
                },250);

            }

            @Override
            public void onError(Throwable e) {
                mDialogLoadingView.dismiss();
                try {
                    // Errors are classified as in weChatLogin: 400–500 replies with the server's
                    // code and message, while other statuses and any decoding exception reply
                    // -100.
                    int error = ((HttpException) e).code();
                    if (error >= 400 && error <= 500) {
                        ErrorResponse errorResponse = new Gson().fromJson(((HttpException) e).response().errorBody().string(), ErrorResponse.class);
                        RnBundleLoader.postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                callback.invoke(errorResponse.getError().getCode(), errorResponse.getError().getMessage());
                            }
                        },250);
                        ToastUtils.showToast(errorResponse.getError().getMessage());

                    } else {
                        RnBundleLoader.postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "微信绑定发生错误，请稍后再试");
                            }
                        },250);
                    }
                    // This also runs after the 400–500 branch, so the generic toast follows the
                    // server message there too.
                    ToastUtils.showToast("微信绑定发生错误，请稍后再试");
                } catch (Exception ex) {
                    RnBundleLoader.postDelayed(new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "微信绑定发生错误，请稍后再试");
                        }
                    },250);
                    ToastUtils.showToast("微信绑定发生错误，请稍后再试");
                    ExceptionLogger.log(ex);

                }
            }
        });
    }
    /*
    * QQ登录／绑定功能
    * */
    private void bindOrLoginByQQ(final String type, final Callback callback) {
        // Used for the dialog owner check and the SDK launch; the install check below asks
        // getCurrentActivity again.
        Activity currentActivity = getCurrentActivity();
       // Returns without any callback to JS when QQ is missing.
       if(!ThirdPartyLogin.ensureAppInstalled(getCurrentActivity(), "com.tencent.mobileqq")){
           return;
       }
        if(mDialogLoadingView==null||mDialogLoadingView.getOwnerActivity()!=currentActivity){
            mDialogLoadingView = new LoadingDialog(currentActivity);
            mDialogLoadingView.setOwnerActivity(currentActivity);
        }
        mDialogLoadingView.show();
        // Event 2002 is posted with false before launch and on cancel or error, and with true once
        // authorization succeeds.
        EventBus.getDefault().post(2002, false);
        // The dialog stays up through authorization. On success it is dismissed only later, by the
        // qqBind or qqLogin result handlers.
        QqLoginHelper.launch(currentActivity, new QqLoginHelper.LoginCallback() {
            @Override
            public void onSuccess(String accessToken, String expires_inStr) {
                LogUtils.error("QQ", "expires_in:" + expires_inStr);
                EventBus.getDefault().post(2002, true);
                long timeNow = System.currentTimeMillis();
                // The expiry string is read as seconds and turned into an absolute time. For
                // example, "7200" becomes 7,200,000 ms added to now, then formatted by DateUtils.
                // The string must be a plain decimal integer for parseLong.
                long expires_in = Long.parseLong(expires_inStr) * 1000;
                String expires_at = DateUtils.formatDateTime(timeNow + expires_in);
                // type holds the status passed to bindOrLogin: only "bind" binds, and anything
                // else logs in.
                if (TYPE_BIND.equals(type)){
                    qqBind(accessToken,expires_at, callback);
                }else {
                    qqLogin(accessToken, expires_at, callback);
                }
            }

            @Override
            public void onCancel() {
                EventBus.getDefault().post(2002, false);
                mDialogLoadingView.dismiss();
                ToastUtils.showToast("用户取消授权");
                RnBundleLoader.postDelayed(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "用户取消授权");
                    }
                },250);
            }

            @Override
            public void onError() {
                EventBus.getDefault().post(2002, false);
                mDialogLoadingView.dismiss();
                ToastUtils.showToast("未知错误");
                RnBundleLoader.postDelayed(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "未知错误");
                    }
                },250);
            }
        }, new QqLoginHelper.UserInfoCallback() {
            @Override
            public void onSuccess(String nickName, String avatarUrl, String openId) {

            }

            @Override
            public void onError(int errorCode, String errorMsg, String errorDetail) {
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /*
    * QQ登录
    * */
    private void qqLogin(String access_token, String expires_inStr, final Callback callback) {
        // expires_inStr here holds the formatted absolute expiry built in bindOrLoginByQQ, not a
        // count of seconds.
        RequestHelper.subscribe2(AccountApi.qqLogin(access_token, expires_inStr), new ErrorCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                mDialogLoadingView.dismiss();
                // The map must contain both phone and userId, or toString throws before logged-in
                // is broadcast or the callback is scheduled.
                UserConfig.setLoginAcctName(map.get("phone").toString());
                UserConfig.setUserId(map.get("userId").toString());
                LoginStatus.broadcastStatus(true);
                RnBundleLoader.postDelayed(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        callback.invoke();
                    }
                },250);

            }

            @Override
            public void onError(Throwable e) {
                mDialogLoadingView.dismiss();
                try {
                    // Classified as in the WeChat handlers: 400–500 passes the server's code and
                    // message, while any other status or decoding exception passes -100. Each
                    // branch shows a single toast.
                    int error = ((HttpException) e).code();
                    if (error >= 400 && error <= 500) {
                        ErrorResponse errorResponse = new Gson().fromJson(((HttpException) e).response().errorBody().string(), ErrorResponse.class);
                        RnBundleLoader.postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                callback.invoke(errorResponse.getError().getCode(), errorResponse.getError().getMessage());
                            }
                        },250);
                        ToastUtils.showToast(errorResponse.getError().getMessage());
                    } else {
                        RnBundleLoader.postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "QQ登录发生错误，请稍后再试");

                            }
                        },250);
                        ToastUtils.showToast("QQ登录发生错误，请稍后再试");
                    }
                } catch (Exception ex) {
                    RnBundleLoader.postDelayed(new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "QQ登录发生错误，请稍后再试");

                        }
                    },250);
                    ToastUtils.showToast("QQ登录发生错误，请稍后再试");
                    ExceptionLogger.log(ex);
                }

            }
        });
    }

    /*
    * QQ绑定
    * */
    private void qqBind(String access_token, String expires_inStr, final Callback callback) {
        // Success shows a toast, posts event 2003 with true, broadcasts logged-in and calls back
        // with no arguments.
        RequestHelper.subscribe2(AccountApi.qqBind(access_token,expires_inStr), new ErrorCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                mDialogLoadingView.dismiss();
                ToastUtils.showToast("QQ绑定成功");
                EventBus.getDefault().post(2003, true);
                LoginStatus.broadcastStatus(true);
                RnBundleLoader.postDelayed(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        callback.invoke();
                    }
                },250);

            }

            @Override
            public void onError(Throwable e) {
                mDialogLoadingView.dismiss();
                try {
                    int error = ((HttpException) e).code();
                    if (error >= 400 && error <= 500) {
                        ErrorResponse errorResponse = new Gson().fromJson(((HttpException) e).response().errorBody().string(), ErrorResponse.class);
                        // The toast is shown before the reply is scheduled. If reading the message
                        // throws, this branch posts no reply and the catch sends -100 instead.
                        ToastUtils.showToast(errorResponse.getError().getMessage());
                        RnBundleLoader.postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                callback.invoke(errorResponse.getError().getCode(), errorResponse.getError().getMessage());
                            }
                        },250);
                    } else {
                        RnBundleLoader.postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "QQ绑定发生错误，请稍后再试");
                            }
                        },250);
                        ToastUtils.showToast("QQ绑定发生错误，请稍后再试");

                    }
                } catch (Exception ex) {
                    RnBundleLoader.postDelayed(new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            callback.invoke(ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN, "QQ绑定发生错误，请稍后再试");
                        }
                    },250);
                    ToastUtils.showToast("QQ绑定发生错误，请稍后再试");
                    ExceptionLogger.log(ex);
                }

            }
        });
    }
    @ReactMethod
    public void getTokenFromBaseURL(String baseUrl, final Callback callback){
        // Reads cookies for baseUrl from the WebView cookie store. When there are none, it returns
        // and the callback is never invoked.
        String cookies = CookieManager.getInstance().getCookie(baseUrl);
        if (cookies == null) {
            return;
        }
        // Example: "uid=7; token=abc" splits into "uid=7" and " token=abc". After spaces are
        // stripped, the second segment contains "token=", parses to name token and value abc, and
        // abc is stored and sent to JS.
        String[] paramters = cookies.split(";");
        for (String singleStr:paramters
                ) {
            String temp = singleStr.replace(" ", "");
            // The first segment containing "token=" ends the search whether or not it matches.
            // With "xtoken=1; token=abc", the cookie parses as xtoken, nothing is sent, and the
            // method returns.
            if (temp.contains("token=")){
                Cookie c = Cookie.parse(HttpUrl.parse(baseUrl), temp);
                // An empty token value is not stored, and JS then gets no callback.
                if (c.name().equals("token")&&!TextUtils.isEmpty(c.value())){
                    UserConfig.setToken(c.value());
                    WritableMap map = new WritableNativeMap();
                    // Read back from UserConfig, so JS receives the value that was just stored.
                    map.putString(KEY_TOKEN, UserConfig.getToken());
                    RnBundleLoader.postDelayed(() -> callback.invoke(map), 250);
                }
                return;
            }
        }
    }
    /*
   * token失效回调
   * */
    @ReactMethod
    public void tokenInvalid(){
        // The stored session is cleared before logged-out is broadcast, and then AccountService
        // logs out. JS gets no callback.
        SessionCleaner.clearUserSession();
        LoginStatus.broadcastStatus(false);
        AccountService.logout();
    }
    /*
  * 退出登录
  * */
    @ReactMethod
    public void logout(final Callback callback){
        // Nothing happens until the user confirms; cancel only closes the dialog. Both buttons
        // block repeat clicks for 500 ms and reset the static dialog reference.
        ConfirmDialog.show(getCurrentActivity(), "确定退出登录?", "取消", v -> {
            ClickUtils.preventRepeatClick(v, 500);
            ConfirmDialog.dialog.dismiss();
            ConfirmDialog.dialog = null;
        }, "确定", v -> {
            ClickUtils.preventRepeatClick(v, 500);
            ConfirmDialog.dialog.dismiss();
            ConfirmDialog.dialog = null;
            AccountApi.logout(); // takes the token before the broadcast's listener clears it
            LoginStatus.broadcastStatus(false);
            EventBus.getDefault().post(2005);
            // Invoked immediately after confirm, not through the 250 ms delay used by the other
            // replies.
            callback.invoke();
        });
    }

    @Override
    public void onHostResume() {
        // Dismisses a loading dialog that is still showing whenever the host activity resumes, for
        // example when the user returns from the authorization screen. Server result handlers
        // still call dismiss on it afterwards.
        if(mDialogLoadingView!=null&&mDialogLoadingView.isShowing()){
            mDialogLoadingView.dismiss();
        }
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}
