/*
 * Shows a login-guarded funds-flow page with three tabs (all, recharge and invest), each mapped to
 * a filter code that is passed to FundListFragment. initViews loads the list for the current
 * filter into the fundlist_frlay container. Each tab tap recolours the three buttons and, only
 * when the filter actually changes, replaces the child list with a new instance. filterType is the
 * one piece of shared state: it decides whether a tap reloads the list. start launches the page
 * and then closes a routing BridgeActivity.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.BridgeActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_cashFlow")
public class FinanceBjcgFundsFlowFragment extends FingerprintUnlockPage {

    /**
     * Filter codes handed to FundListFragment.newInstance; filterType always holds one of these
     * three.
     */
    private static final String ALL_FILTER = "";
    private static final String RECHARGE_FILTER = "1";
    private static final String INVEST_FILTER = "2";

    private RadioButton allButton;
    private RadioButton rechargeButton;
    private RadioButton investButton;

    /**
     * Current filter, compared in onClick so that tapping the active tab does not rebuild the
     * list.
     */
    private String filterType = ALL_FILTER;
    /**
     * Latest child list, replaced by a new instance whenever the filter changes.
     */
    private Fragment listFragment;

    public static FinanceBjcgFundsFlowFragment newInstance() {
        return new FinanceBjcgFundsFlowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_fund, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("资金流水", this);
        allButton = findView(R.id.fund_all);
        rechargeButton = findView(R.id.fund_recharge);
        investButton = findView(R.id.fund_invest);
        setClickListeners(this, new int[]{R.id.fund_all, R.id.fund_recharge, R.id.fund_invest});

        // On a fresh instance filterType is ALL_FILTER, so the page opens on the unfiltered list.
        showFundList(filterType);
    }

    /**
     * Each call builds a new FundListFragment rather than re-filtering the old one, and adds it
     * through the child fragment manager so it belongs to this fragment.
     */
    private void showFundList(String type) {
        listFragment = FundListFragment.newInstance(type);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The list for the new filter takes the place of the earlier one.
        transaction.replace(R.id.fundlist_frlay, listFragment);
        // commit schedules the transaction instead of running it immediately.
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume on every resume, not only on first display.
        checkFingerprintUnlock();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fund_all) {
            setTabSelected(allButton, true);
            setTabSelected(rechargeButton, false);
            setTabSelected(investButton, false);
            // Colours are set before this check, so tapping the active tab repaints it but returns
            // before any reload.
            if ("".equals(filterType)) {
                return;
            }
            filterType = ALL_FILTER;
        } else if (id == R.id.fund_recharge) {
            setTabSelected(allButton, false);
            setTabSelected(rechargeButton, true);
            setTabSelected(investButton, false);
            // Same early return for a repeated tap on the recharge tab.
            if ("1".equals(filterType)) {
                return;
            }
            filterType = RECHARGE_FILTER;
        } else if (id == R.id.fund_invest) {
            setTabSelected(allButton, false);
            setTabSelected(rechargeButton, false);
            setTabSelected(investButton, true);
            // Same early return for a repeated tap on the invest tab.
            if ("2".equals(filterType)) {
                return;
            }
            filterType = INVEST_FILTER;
        }

        // Reached when the filter changed, for example all to recharge. An id other than the three
        // tabs leaves filterType as it was but still reaches this reload.
        showFundList(filterType);
    }

    /**
     * Only the text colour changes here: white for the selected tab and the blue colour resource
     * for the others. The radio checked state is not touched.
     */
    private void setTabSelected(RadioButton button, boolean selected) {
        if (selected) {
            button.setTextColor(Color.parseColor("#ffffff"));
        } else {
            button.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Each route launch hosts a new instance, which starts again on the all filter.
     */
    public static void start(Router router) {
        FragmentHostActivity.launch(router.getContext(), newInstance());

        // The bridge activity only forwarded the route, so close it
        if (router.getContext() instanceof BridgeActivity) {
            ((Activity) router.getContext()).finish();
        }
    }

}
