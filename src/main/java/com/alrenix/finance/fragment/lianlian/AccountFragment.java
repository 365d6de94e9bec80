package com.alrenix.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.fragment.cunguan.beijing.other.AccountOverviewFragment;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.eventbus.EventBus;
import com.torlenex.android.router.Router;

/**
 * 我的 (third main tab): hosts the account overview (AccountOverviewFragment, with its grid of
 * records, funds flow, income, coupons, bills and transfers) under a title bar with the login and
 * settings entries. The overview calls back here on a login change and to open or fold its panel.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {
    private AccountOverviewFragment overviewFragment;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only once and then reused, so the child fragment and
        // click listeners are not added again when the view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_account, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        setClickListeners(this, R.id.accountTitleLogin, R.id.accountSetting);
        // Look up the child first, because after a recreation the child fragment manager restores
        // the overview itself; adding unconditionally would stack a second overview in the
        // container.
        overviewFragment = (AccountOverviewFragment) getChildFragmentManager().findFragmentById(R.id.accountContainer);
        if (overviewFragment == null) {
            overviewFragment = AccountOverviewFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.accountContainer, overviewFragment).commit();
        }
        // Set on every setup, since a restored overview holds no link back to this fragment.
        overviewFragment.setAccountFragment(this);
        onLoginStateChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state can change on the login page, so it is checked again when this tab
        // returns.
        onLoginStateChanged();
    }

    /** The login entry shows only while logged out. */
    public void onLoginStateChanged() {
        if (UserConfig.isLoggedIn()) {
            hideViews(R.id.accountTitleLogin);
        } else {
            showViews(R.id.accountTitleLogin);
        }
    }

    /** Opens the account panel: the overview scrolls to its top. */
    public void refreshAccount() {
        EventBus.getDefault().post(1006);
    }

    /** Folds the account panel: the overview scrolls to its fold line. */
    public void refreshChildFragment() {
        EventBus.getDefault().post(1007);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accountTitleLogin) {
            Router.from(getActivity()).to("alrenix://to_login");
        } else if (id == R.id.accountSetting) {
            // Settings opens only when logged in; otherwise the login page opens.
            Router.from(getActivity()).to(UserConfig.isLoggedIn() ? "alrenix://financeSetting" : "alrenix://to_login");
        }
    }
}
