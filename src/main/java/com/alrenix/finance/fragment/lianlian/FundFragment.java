/*
 * Hosts a fund-transaction screen with three radio-button tabs above a child container, and shows
 * one FundListFragment for the selected tab. initViews sets up the toolbar and the click
 * listeners, then shows the list for currentTab. onClick recolours the three buttons, updates
 * currentTab and swaps in a fresh list only when the tab actually changed. Each swap replaces the
 * child fragment in R.id.fundlist_frlay through the child fragment manager, passing the tab
 * constant as the list's action type.
 */
package com.alrenix.finance.fragment.lianlian;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.utils.ToolbarHelper;

public class FundFragment extends FingerprintUnlockPage {


    private RadioButton allButton;
    private RadioButton rechargeButton;
    private RadioButton investButton;

    private static final int TAB_ALL = 0;
    private static final int TAB_RECHARGE = 1;
    /**
     * The tab constants double as the action type handed to FundListFragment, which sends it
     * unchanged with its list request.
     */
    private static final int TAB_INVEST = 3;

    private Fragment currentFragment;
    /**
     * Starts at TAB_ALL, and initViews shows the list for this tab on first creation.
     */
    private int currentTab = TAB_ALL;

    public static Fragment newInstance() {
        return new FundFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView survives view recreation, so inflation and initViews run once per fragment
        // instance and later calls return the same view.
        View view = rootView;
        if (view == null) {

            view = inflater.inflate(R.layout.finance_frg_fund, container, false);

            rootView = view;
            initViews(view);
        }

        return view;
    }


    @Override
    protected void initViews(View view) {

        ToolbarHelper.setupToolbar("", this);


        allButton = findView(R.id.fund_all);
        rechargeButton = findView(R.id.fund_recharge);
        investButton = findView(R.id.fund_invest);

        setClickListeners(this,new int[]{R.id.fund_all, R.id.fund_recharge, R.id.fund_invest});


        showListFragment(currentTab);
    }


    /**
     * 切换列表数据
     */

    public void showListFragment(int action) {



        // A new list fragment is built on every call, so a tab switch always starts that list from
        // page 1 instead of restoring its earlier state.
        currentFragment = FundListFragment.newInstance(action);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // replace removes whatever list was in the container before adding the new one.
        ft.replace(R.id.fundlist_frlay, currentFragment);
        ft.commit();
    }



    @Override
    public void onResume() {
        super.onResume();
        checkFingerprintUnlock();
    }


    @Override
    public void onClick(View v) {


        int id = v.getId();
        // Colours are set before the same-tab check, so tapping the current tab only re-applies
        // the highlight without reloading.
        if (id == R.id.fund_all) {
            setTabSelected(allButton,true);

            setTabSelected(rechargeButton,false);
            setTabSelected(investButton,false);

            if (currentTab == TAB_ALL) {
                return ;
            }

            currentTab = TAB_ALL;

        } else if (id == R.id.fund_recharge) {

            setTabSelected(allButton,false);

            setTabSelected(rechargeButton,true);
            setTabSelected(investButton,false);

            if (currentTab == TAB_RECHARGE) {
                return ;
            }

            currentTab = TAB_RECHARGE;

        } else if (id == R.id.fund_invest) {
            setTabSelected(allButton,false);

            setTabSelected(rechargeButton,false);
            setTabSelected(investButton,true);

            if (currentTab == TAB_INVEST) {
                return ;
            }

            currentTab = TAB_INVEST;
        }



        // Reached only when the tab changed; an id matching none of the three buttons also falls
        // through here and reloads the current tab.
        showListFragment(currentTab);
    }



    /**
     * Selected tab text uses the white colour resource and unselected tabs the blue one.
     */
    private void setTabSelected(RadioButton button, boolean selected){

        if (selected){
            button.setTextColor(getResources().getColor(R.color.white));
        }else {
            button.setTextColor(getResources().getColor(R.color.blue));
        }

    }

}
