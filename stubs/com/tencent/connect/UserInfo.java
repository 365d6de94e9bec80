// Stand-in for QQ Connect's com.tencent.connect.UserInfo: reads the logged-in QQ user's profile
// (nickname, avatar) from QQ's open API servers, which can't be had here; the listener is told so
// through onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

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
                listener.onError(new UiError(-2, "QQ user info service is not available", "openid=" + token.getOpenId()));
            }
        });
    }
}
