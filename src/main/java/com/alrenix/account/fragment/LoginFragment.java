package com.alrenix.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.account.R;
import com.alrenix.account.RegisterUriHandler;
import com.alrenix.account.thirdparty.ThirdPartyLogin;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.common.base.BaseFragment;

/**
 * 登录页: the container of the login screen. Two tabs, password login (PasswordLoginFragment) and
 * SMS login or registration (SmsLoginFragment), plus WeChat and QQ login; a third-party identity
 * that has no account yet goes on to AccountRelateFragment. LoginActivity and StandLoginActivity
 * show it through {@link #getLayoutId()}.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG_PASSWORD = "passwordLogin";
    private static final String TAG_SMS = "smsLogin";

    private TextView passwordTab;
    private TextView smsTab;
    private Dialog loadingDialog;

    /** The activity content that holds this fragment. */
    public static int getLayoutId() {
        return R.layout.account_activity_login;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A rootView kept from an earlier call is returned as it is, so the views and child pages
        // are set up only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_login, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        passwordTab = findView(R.id.accountLoginTabPwd);
        smsTab = findView(R.id.accountLoginTabSms);
        setClickListeners(this, R.id.accountLoginClose, R.id.accountLoginTabPwd, R.id.accountLoginTabSms,
                R.id.accountLoginWeChat, R.id.accountLoginQq);
        // Not cancelable, so Back cannot close it while ThirdPartyLogin is using it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        FragmentManager fm = getChildFragmentManager();
        // After a restore both pages are already in the child fragment manager, and adding them
        // again would lay a second pair over them. commitNow makes them findable at once by
        // selectTab below.
        if (fm.findFragmentByTag(TAG_PASSWORD) == null) {
            fm.beginTransaction()
                    .add(R.id.accountLoginContainer, PasswordLoginFragment.newInstance(), TAG_PASSWORD)
                    .add(R.id.accountLoginContainer, SmsLoginFragment.newInstance(), TAG_SMS)
                    .commitNow();
        }
        // the register link opens the SMS page, which registers a new phone
        selectTab(!getActivity().getIntent().hasExtra(RegisterUriHandler.EXTRA_INVITE_CODE));
    }

    /** Shows the password page (true) or the SMS page (false). */
    private void selectTab(boolean password) {
        // Both tags exist only after initViews has committed them, so selectTab must not run
        // before that.
        FragmentManager fm = getChildFragmentManager();
        Fragment shown = fm.findFragmentByTag(password ? TAG_PASSWORD : TAG_SMS);
        Fragment hidden = fm.findFragmentByTag(password ? TAG_SMS : TAG_PASSWORD);
        // Both pages stay added and only their visibility switches, so each keeps what was typed
        // into it.
        fm.beginTransaction().show(shown).hide(hidden).commitNow();
        // The selected tab is drawn dark and the other light grey.
        passwordTab.setTextColor(password ? 0xFF333333 : 0xFF999999);
        smsTab.setTextColor(password ? 0xFF999999 : 0xFF333333);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accountLoginClose) {
            getActivity().finish();
        } else if (id == R.id.accountLoginTabPwd) {
            selectTab(true);
        } else if (id == R.id.accountLoginTabSms) {
            selectTab(false);
        } else if (id == R.id.accountLoginWeChat) {
            ThirdPartyLogin.loginWithWeChat(loadingDialog, this, relateAccount("微信"));
        } else if (id == R.id.accountLoginQq) {
            ThirdPartyLogin.loginWithQq(loadingDialog, this, relateAccount("QQ"));
        }
    }

    /**
     * A third-party identity without an account: the server's token carries it to the page that
     * links it to a phone account.
     */
    private ThirdPartyLogin.TokenRetryCallback relateAccount(final String origin) {
        return new ThirdPartyLogin.TokenRetryCallback() {
            @Override
            public void retryWithToken(String token, Dialog dialog) {
                // The loading dialog is closed before the login tabs are left.
                dialog.dismiss();
                // Replace takes both tabs out of the container, and the back-stack entry lets Back
                // bring them back.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.accountLoginContainer, AccountRelateFragment.newInstance("", "", origin, token))
                        .addToBackStack(null)
                        .commit();
            }
        };
    }
}
