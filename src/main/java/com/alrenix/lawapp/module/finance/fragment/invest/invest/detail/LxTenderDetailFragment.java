/*
 * Shows the detail page for one loan item, always with loan info type "5". It builds the page
 * through the base class, swaps the bottom bar for a panel that closes the activity, and fetches
 * the item with LxTenderDetailApi. Every response clears the request guard and the refresh
 * spinner. The first response decides whether the loading view shows an error; after that, errors
 * and empty results go only to the child detail fragment, while successful data also fills the
 * title and the top summary.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.view.View;

import com.alrenix.lawapp.R;
import com.alrenix.lawapp.http.service.lx.LxTenderDetailApi;
import com.alrenix.lawapp.model.LxTenderDetailsModel;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.TitleBarHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;

import java.util.List;

/**
 * lx_tender detail.
 */

public class LxTenderDetailFragment extends InvestDetailBaseFragment {
    /**
     * Keeps the id from the arguments for every request, because investId is replaced by the item
     * id the server returns.
     */
    private String detailInvestId;
    /**
     * True until the first response of either kind arrives.
     */
    private boolean firstLoadPending = true;
    /**
     * Only the item id and loan info type "5" go into the arguments; investType is set later in
     * initViews.
     */
    public static LxTenderDetailFragment newInstance(String itemId) {
        Bundle args = new Bundle();
        args.putString(ARG_INVEST_ID, itemId);
        args.putString(ARG_LOAN_INFO_TYPE, "5");
        LxTenderDetailFragment fragment = new LxTenderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View _v) {
        super.initViews(_v);
        TitleBarHelper.setupDark(backButton);
        detailInvestId = investId;
        investType = "5";
        // loadColors has to run before applyCollapsedStyle, because the style reads the color
        // fields, which are still 0 until then.
        topView.setStyle(R.drawable.app_homepage_bg, R.drawable.app_detail_sb_amount, R.drawable.app_detail_limit, R.drawable.app_detail_style);
        loadColors();
        applyCollapsedStyle();
        // Hides the standard bottom bar with the amount field and tender button, and shows this
        // page's panel, which finishes the activity when tapped.
        findView(R.id.detail_bottom).setVisibility(View.GONE);
        findView(R.id.detail_bottom_lx).setVisibility(View.VISIBLE);
        findView(R.id.detail_bottom_lx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void loadColors() {
        expandedBgColor = getResources().getColor(R.color.blue);
        collapsedBgColor = getResources().getColor(R.color.frgTitleBgColor);
        expandedTextColor = getResources().getColor(R.color.white);
        collapsedTextColor = getResources().getColor(R.color.finance_title);
        accentColor = getResources().getColor(R.color.blue);
        darkTextColor = getResources().getColor(R.color.black);
    }

    @Override
    protected void loadDetail() {
        // Drops the call while a request is in flight, which covers refresh, retry and resume
        // arriving close together.
        if (requesting)
            return;

        requesting = true;
        addRequest(LxTenderDetailApi.getLxTenderDetail(detailInvestId, loanInfoType, new HttpCallback<LxTenderDetailsModel>() {
            @Override
            public void onSuccess(LxTenderDetailsModel detailsModel) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                if (detailsModel == null) {
                    // A null body counts as no data; only the first response switches the loading
                    // view to the error state.
                    if (firstLoadPending)
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                    firstLoadPending = false;
                    // the detail fragment is only created once data has been shown or a request failed
                    if (detailFragment != null)
                        detailFragment.setLxTenderDetails(null, ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }

                // Applies the expanded style on the first success only; showSecondFragment then
                // creates the child fragment with the id that was just returned.
                if (firstLoadPending) applyExpandedStyle();
                firstLoadPending = false;
                loadingView.hide();
                investId = detailsModel.getItemId();
                showSecondFragment();
                detailFragment.setLxTenderDetails(detailsModel, ServerResultCode.OK, "");
                bindDetail(detailsModel);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String err) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                // A failure also creates the child fragment so that it can show the error code and
                // message.
                showSecondFragment();
                detailFragment.setLxTenderDetails(null, resultCode, err);
                ToastUtils.showToast(err);
                if (firstLoadPending)
                    loadingView.showError(resultCode, err);
                firstLoadPending = false;
            }
        }));
    }

    /**
     * Fills the title and the top summary, and sets investStep and amountUnavailable for the rest
     * of the page.
     */
    private void bindDetail(LxTenderDetailsModel details) {
        titleText.setText(details.getItemTitle());

        double residualAmount = AmountFormatter.parseDoubleOrZero(details.getResidualAmount());
        investStep = AmountFormatter.parseDoubleOrZero(details.getMinInvestment());
        // Available only when the item state is "1" and the residual covers one step; for example,
        // a residual of 500 with a step of 1000 is unavailable and shows "0.00元".
        amountUnavailable = "1".equals(details.getItemState()) && residualAmount >= investStep ? false : true;

        String rate = AmountFormatter.formatAmount(details.getItemRate());
        String residualDes;
        if (amountUnavailable) {
            residualDes = "0.00元";
        } else {
            // Residuals of 10000 or more are shown in units of ten thousand, so 25000 becomes the
            // formatted 2.5 followed by "万".
            residualDes = residualAmount >= 10000 ? AmountFormatter.formatAmount(residualAmount / 10000) + "万" : AmountFormatter.formatAmount(residualAmount) + "元";
        }
        String rewardDes = "";
        List<String> rewards = details.getRewardDescription();
        if (rewards != null && rewards.size() > 0) {
            for (String reward : rewards) {
                // Puts each reward on its own line with a bullet-like prefix, and adds no newline
                // before the first one.
                rewardDes += (rewardDes.isEmpty() ? "" : "\n") + "*   " + reward;
            }
        }

        // The step is truncated for display, so 100.5 shows as "100元起投".
        String startInvest = (int) investStep + "元起投";
        String times = details.getItemRepayDate() + details.getItemRepayPeriodUnit();
        topView.bindDetail(rate, "%", residualDes, amountUnavailable, rewardDes, startInvest, times, details.getItemRepayTypeName(), details.getItemType(), details.getInterestCoupon() == 0, details.getCashCoupon() == 0);

    }
}
