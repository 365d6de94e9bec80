/*
 * Runs a QQ login inside a short-lived activity and reports the outcome through callbacks stored
 * in static fields. launch saves the callbacks and starts the activity. onCreate then creates the
 * shared Tencent instance and starts login with one listener, and the SDK's activity result is
 * forwarded to that listener. On success the token and open id are stored on the Tencent instance
 * before the login callback fires, and user info is requested afterwards if a user-info callback
 * was given. launch must run first, because every path calls loginCallback without a null check.
 */
package com.torlenex.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginHelper extends Activity {
    public static final String SIMPLE_USER_INFO_SCOPE = "get_simple_userinfo";
    /**
     * Starts true and is cleared only when login completes or errors; onDestroy uses it to report
     * a login that never finished.
     */
    private boolean pending = true;
    /**
     * Public and static, so the token and open id set on it stay readable after this activity
     * finishes; onCreate replaces it on each launch.
     */
    public static Tencent tencent = null;
    private static LoginCallback loginCallback;
    private static UserInfoCallback userInfoCallback;
    /**
     * Read once when the class is initialised, so a later change to the configured id is not
     * picked up.
     */
    public static final String appId = ShareConfig.getInstance().getQqAppId();
    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            try {
                pending = false;
                JSONObject loginResponse = (JSONObject) response;
                // If any of these keys is missing, the JSONException skips both callbacks, and
                // since pending is already false, onDestroy reports nothing either.
                String openId = loginResponse.getString("openid");
                String accessToken = loginResponse.getString("access_token");
                // Appending "" turns the field into text whatever its JSON type, so a numeric 3600
                // becomes "3600".
                String expiresIn = loginResponse.get("expires_in") + "";
                // Stored before any callback so that fetchUserInfo, which builds its request from
                // getQQToken, has the credentials.
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);
                loginCallback.onSuccess(accessToken, expiresIn);
                if (userInfoCallback != null) {
                    fetchUserInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        }

        @Override
        public void onError(UiError error) {
            pending = false;
            loginCallback.onError();
            finish();
        }

        @Override
        public void onCancel() {
            loginCallback.onCancel();
            finish();
        }
    };


    private void fetchUserInfo() {
        UserInfo userInfo = new UserInfo(this, tencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object arg0) {
                try {
                    JSONObject loginResponse = (JSONObject) arg0;
                    String userName = loginResponse.getString("nickname");
                    String avatarUrl = loginResponse.getString("figureurl_qq_2");
                    // The id is the open id with a "QQ_" prefix, so open id "ABC" gives "QQ_ABC".
                    String userId = "QQ_" + tencent.getOpenId();
                    userInfoCallback.onSuccess(userName, avatarUrl, userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError arg0) {
                userInfoCallback.onError(arg0.errorCode, arg0.errorMessage, arg0.errorDetail);
            }

            @Override
            public void onCancel() {
                userInfoCallback.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance(appId, getApplicationContext());
        tencent.login(this, SIMPLE_USER_INFO_SCOPE, listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only onComplete and onError clear pending, so a user cancel reports onCancel once from
        // the listener and again here when the activity is destroyed.
        if (pending) {
            loginCallback.onCancel();
        }
    }

    /**
     * The callbacks are static, so a second launch replaces those of any login still running.
     */
    public static void launch(Activity context, LoginCallback loginCallback, UserInfoCallback userInfoCallback) {
        QqLoginHelper.userInfoCallback = userInfoCallback;
        QqLoginHelper.loginCallback = loginCallback;
        Intent intent = new Intent(context, QqLoginHelper.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11101 is the QQ SDK's login request code
        if (resultCode == Activity.RESULT_OK && requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        // This finishes for any result, so a non-OK result or another request code ends the login
        // without any callback from the listener, and onDestroy then reports onCancel.
        finish();
    }

    public interface LoginCallback {
        void onSuccess(String accessToken, String expiresIn);

        void onCancel();

        void onError();
    }

    public interface UserInfoCallback {
        void onSuccess(String nickname, String avatarUrl, String userId);

        void onCancel();

        void onError(int errorCode, String errorMsg, String detail);
    }
}
