package com.alrenix.account;

import android.content.Intent;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * 注册: the login screen on its SMS page, which registers a new phone, with the link's invite code
 * filled in.
 */
@RouterUri(value = "alrenix://to_register")
public class RegisterUriHandler {
    public static final String EXTRA_INVITE_CODE = "inviteCode";

    public static void start(Router router) {
        String inviteCode = router.getUri().getQueryParameter(EXTRA_INVITE_CODE);
        // An empty string rather than null still puts the extra on the intent. LoginFragment opens
        // the SMS tab whenever that extra is present, even when it is empty.
        Intent intent = LoginActivity.createIntent(router.getContext())
                .putExtra(EXTRA_INVITE_CODE, inviteCode == null ? "" : inviteCode);
        router.getContext().startActivity(intent);
    }
}
