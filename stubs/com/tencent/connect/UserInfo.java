// Stand-in for QQ Connect's com.tencent.connect.UserInfo: reads the logged-in QQ user's profile.
// QQ's open API servers can't be had here, so the profile is made from the login the token holds:
// nickname "QQ用户" and the last four characters of the openid, an avatar address made of the app
// id and openid. Without a login (no openid or access token) the listener gets onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = token.getOpenId();
                if (openId == null || openId.isEmpty() || token.getAccessToken() == null) {
                    listener.onError(new UiError(100030, "not logged in", "openid=" + openId));
                    return;
                }
                try {
                    JSONObject profile = new JSONObject();
                    profile.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
                    profile.put("figureurl_qq_2", "https://qlogo.example/" + token.getAppId() + "/" + openId + "/100");
                    listener.onComplete(profile);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
