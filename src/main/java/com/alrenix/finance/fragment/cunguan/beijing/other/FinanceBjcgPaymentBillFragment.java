/*
 * Hosts two repayment-bill lists on one page: a BackbillFragment from this package created with
 * "sanbiao" and the BackbillFragment from the lianlian package, each placed in its own container
 * of the inflated layout. The page holds no data itself; it sets the toolbar and adds both child
 * fragments once.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.BridgeActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * <p>北金存管回款账单</p>
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_recentPayment")
public class FinanceBjcgPaymentBillFragment extends FingerprintUnlockPage {
    /**
     * The sanbiao records and, below them, the earlier system's earning bill (lianlianFragment).
     */
    private BackbillFragment recordsFragment;
    private com.alrenix.finance.fragment.lianlian.BackbillFragment lianlianFragment;

    public static FinanceBjcgPaymentBillFragment newInstance() {
        return new FinanceBjcgPaymentBillFragment();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and child setup run only while rootView is null, so the two child fragments
        // are added once per page instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_bills, container,false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("近期回款",this);
        recordsFragment = BackbillFragment.newInstance("sanbiao");
        lianlianFragment = com.alrenix.finance.fragment.lianlian.BackbillFragment.newInstance();
        // Both children are added in one transaction on the child manager, so they attach together
        // and follow this fragment's lifecycle; commitAllowingStateLoss lets the commit run even
        // after state has been saved, though such a transaction may then be absent when state is
        // restored.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.financeBjcgRecordsContainerSb, recordsFragment)
                .add(R.id.financeBjcgRecordsContainerOther, lianlianFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Opens the page in a FragmentHostActivity and finishes the router's context only when it is a
     * BridgeActivity.
     */
    public static void start(Router router){
        FragmentHostActivity.launch(router.getContext(), FinanceBjcgPaymentBillFragment.newInstance());
        if(router.getContext() instanceof BridgeActivity){
            ((Activity)router.getContext()).finish();
        }
    }
}
