package com.alrenix.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obveren.base.common.base.BaseActivity;

/**
 * 找回或修改密码: hosts the find / reset / modify flows of the login or pay password. The flags
 * choose the page: mustReset (the server demands a reset of the login password), find (find it
 * by SMS rather than modify it with the old one), loginPwd (login password rather than pay
 * password), fromLogin (opened from the login flow).
 */
public class AccountFindOrModifyPwdActivity extends BaseActivity {
    /**
     * These extra keys are shared by the intents built below and by onCreate, so both must stay in
     * step.
     */
    private static final String EXTRA_MUST_RESET = "mustReset";
    private static final String EXTRA_FIND = "find";
    private static final String EXTRA_LOGIN_PWD = "loginPwd";
    private static final String EXTRA_FROM_LOGIN = "fromLogin";

    /**
     * Same as createIntentWithOptions with fromLogin false.
     */
    public static Intent createIntent(Context context, boolean mustReset, boolean find, boolean loginPwd) {
        return createIntentWithOptions(context, mustReset, find, loginPwd, false);
    }

    public static Intent createIntentWithOptions(Context context, boolean mustReset, boolean find, boolean loginPwd,
                                                 boolean fromLogin) {
        Intent intent = new Intent(context, AccountFindOrModifyPwdActivity.class);
        intent.putExtra(EXTRA_MUST_RESET, mustReset);
        intent.putExtra(EXTRA_FIND, find);
        intent.putExtra(EXTRA_LOGIN_PWD, loginPwd);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore the fragment manager brings back the page that was shown, so adding it
        // again would stack a second one.
        if (savedInstanceState != null) return;
        Intent intent = getIntent();
        // A missing flag means the login password.
        boolean loginPwd = intent.getBooleanExtra(EXTRA_LOGIN_PWD, true);
        if (intent.getBooleanExtra(EXTRA_FIND, false)) {
            showFragment(ResetPwdBySmsFragment.newInstance(intent.getBooleanExtra(EXTRA_MUST_RESET, false), loginPwd));
        } else {
            // mustReset only reaches the SMS page. The modify page gets fromLogin instead.
            showFragment(ChangePasswordFragment.newInstance(loginPwd, intent.getBooleanExtra(EXTRA_FROM_LOGIN, false)));
        }
    }
}
