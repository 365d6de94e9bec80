/*
 * Shows the detail screen for investment items fetched by investType "3" or "4", using the views
 * and shared fields of InvestDetailBaseFragment. newInstance packs the id, type, loan info type
 * and, in one overload, a "from_trc" marker into the arguments. initViews styles the header and
 * colors. loadDetail picks the API call by investType and, on success, passes the model to the
 * detail fragment and then to bindData. bindData fills the header and chooses the bottom controls:
 * a closed-state button, a login button, or the tender area with a preset amount. The requesting
 * flag makes a call that arrives while a fetch is pending return at once.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrenix.lawapp.R;
import com.alrenix.lawapp.model.InvestIcAndUxListModel;
import com.alrenix.lawapp.module.finance.invest.InvestDetailApi;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;

import java.util.List;

/**
 * Ic / Ux 类标的详情页
 */

public class InvestIcUxDetailFragment extends InvestDetailBaseFragment {
    /**
     * When true, a null result or a failed request shows an error in loadingView; when false, the
     * callbacks only stop the refresh spinner.
     */
    private boolean showEmptyState = true;

    public static InvestIcUxDetailFragment newInstance(String investId, String investType, String loanInfoType) {
        Bundle bundle = new Bundle();
        bundle.putString("investId", investId);
        bundle.putString("investType", investType);
        bundle.putString("loanInfoType", loanInfoType);
        InvestIcUxDetailFragment fragment = new InvestIcUxDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The extra value is stored under the key "from_trc", which initViews checks.
     */
    public static InvestIcUxDetailFragment newInstance(String investId, String investType, String loanInfoType, String form_trc) {
        Bundle bundle = new Bundle();
        bundle.putString("investId", investId);
        bundle.putString("investType", investType);
        bundle.putString("loanInfoType", loanInfoType);
        bundle.putString("from_trc", form_trc);
        InvestIcUxDetailFragment fragment = new InvestIcUxDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        topView.setStyle(R.drawable.app_homepage_bg, R.drawable.app_detail_tx_startup, R.drawable.app_detail_limit, R.drawable.app_detail_style);
        loadColors();
        // A non-empty "from_trc" argument replaces the back button's listener so that a tap
        // finishes the host activity.
        if(!TextUtils.isEmpty(getArguments().getString("from_trc"))){
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Fills the base class color fields for the expanded and collapsed header; blue is the accent
     * for this item type.
     */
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
        // While a fetch is pending, further calls such as repeated pull-to-refresh return here;
        // both callbacks clear the flag.
        if (requesting) {
            return;
        }
        requesting = true;
        HttpCallback<InvestIcAndUxListModel> callback = new HttpCallback<InvestIcAndUxListModel>() {
            @Override
            public void onSuccess(InvestIcAndUxListModel result) {
                refreshLayout.setRefreshing(false);
                requesting = false;
                if (result == null) {
                    if (showEmptyState)
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }
                //记录loanInfoType字段
                if ("8".equals(getArguments().getString("loanInfoType"))) {
                    loanInfoType = result.getLoanInfoType();
                }
                showSecondFragment();
                detailFragment.setIcAndUxList(result, ServerResultCode.OK, "");
                bindData(result);

            }

            @Override
            public void onFailure(ServerResultCode resultCode, String resultMessage) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                if (showEmptyState)
                    loadingView.showError(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
            }
        };
        // Types "3" and "4" use different endpoints with the same callback; any other investType
        // issues no request.
        if ("3".equals(getArguments().getString("investType"))) {
            addSubscription(InvestDetailApi.getIcAndUxListByCode3(investId, callback));
        } else if ("4".equals(getArguments().getString("investType"))) {
            addSubscription(InvestDetailApi.getIcAndUxListByCode4(investId, callback));
        }
    }

    private void bindData(InvestIcAndUxListModel item) {
        titleText.setText(item.getItemTitle());
        double finalAmount = AmountFormatter.parseDoubleOrZero(item.getResidualAmount());
        // 步长
        investStep = AmountFormatter.parseDoubleOrZero(item.getMinInvestment());
        // 标的是否不可投
        String itemStateString = item.getItemStateName();
        // The item counts as unavailable unless its state is the string "1" and the remaining
        // amount covers at least one step; for example, state "1" with 500 remaining and a step of
        // 1000 is unavailable. The !(a >= b) form also treats a NaN comparison as unavailable.
        amountUnavailable = !"1".equals(item.getItemState()) || !(finalAmount >= investStep);


        String bottomString = AmountFormatter.formatAmount(item.getItemRate());
        // An add-on rate of "1.5" gives the suffix "+1.5%"; an empty one gives just "%".
        String lilv = item.getItemAddRate();
        if (TextUtils.isEmpty(lilv)) {
            lilv = "%";
        } else {
            lilv = "+" + lilv + "%";
        }
        String amountString = "";
        // An unavailable item always shows "0.00元". A remaining amount of 25000 shows as
        // formatAmount(2.5) + "万", and amounts under 10000 are shown in 元.
        if (amountUnavailable) {
            amountString = "0.00元";
        } else if (finalAmount >= 10000) {
            amountString = AmountFormatter.formatAmount((finalAmount / 10000)) + "万";
        } else {
            amountString = AmountFormatter.formatAmount((finalAmount)) + "元";
        }

        // 最高投资金额
        double highInvestMoney = AmountFormatter.parseDoubleOrZero(item.getLimitAmount());

        // 投标奖励列表
        String jiangli = "";
        List<String> benefits = item.getRewardDescription();
        if (benefits != null && benefits.size() > 0) {
            for (String benefitItem : benefits) {
                // Rewards become "*   " bullet lines joined by newlines, with no leading or
                // trailing newline; ["A","B"] gives "*   A\n*   B".
                jiangli += (jiangli.isEmpty() ? "" : "\n") + "*   " + benefitItem;
            }

        }
        String zhiranString = "";
        // The int cast drops any fraction, so a step of 100.0 reads "100元起投".
        zhiranString = (int) investStep + "元起投";
        String time = item.getItemRepayDate() + item.getItemRepayPeriodUnit();
        // The two coupon flags are true when the item's coupon counts are zero.
        topView.bindDetail(bottomString, lilv, amountString, amountUnavailable, jiangli, zhiranString, time, item.getItemRepayTypeName(), item.getLimitDescription(), item.getInterestCoupon() == 0, item.getCashCoupon() == 0);
        if (amountUnavailable) {
            fullButton.setText(itemStateString);
            fullButton.setVisibility(View.VISIBLE);
            exitView.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            showText.setVisibility(View.GONE);
            expectText.setVisibility(View.GONE);

        } else {
            // Logged-out users see only the login button, and the method returns before any
            // balance is read.
            if (!UserConfig.isLoggedIn()) {
                fullButton.setVisibility(View.GONE);
                showText.setVisibility(View.GONE);
                expectText.setVisibility(View.GONE);
                exitView.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                return;
            }

            fullButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            exitView.setVisibility(View.VISIBLE);

            // 用户可投金额
            availableAmount = AmountFormatter.parseDoubleOrZero(item.getAvailableBalance());
            showText.setText("可用余额" + availableAmount + "元");
            tenderButton.setEnabled(true);
            // A balance of zero or less than one step disables the edit box, puts the step in its
            // hint, and leaves the tender button enabled with a recharge label. The return then
            // skips the profit rate, the max amount and the input setup.
            if (availableAmount <= 0 || availableAmount < investStep) {
                tenderButton.setText("请先充值");
                amountEdit.setText("");
                amountEdit.setEnabled(false);
                amountEdit.setHint("余额不足 " + AmountFormatter.formatAmount(investStep) + " 元");
                return;
            } else {
                amountEdit.setEnabled(true);
            }

            setupEditText();
            // This runs before profitRate and maxAmount are assigned below, so it sees the values
            // they held before this bind.
            updateExpectedProfit();
            tenderButton.setText(itemStateString);

            // Divided by 100, so a rate of "8" becomes 0.08.
            profitRate = AmountFormatter.parseDoubleOrZero(item.getTbRate()) / 100;

            // maxAmount becomes the smallest of the per-user limit, the remaining amount and the
            // balance, then goes through roundToStep with the step. For example, a limit of 50000,
            // 30000 remaining and a balance of 12345 give 12345 before rounding.
            if (highInvestMoney <= finalAmount) {
                maxAmount = highInvestMoney;
            } else {
                maxAmount = finalAmount;
            }

            if (maxAmount >= availableAmount) {
                maxAmount = availableAmount;
            }

            maxAmount = AmountFormatter.roundToStep(maxAmount, investStep);
            amountEdit.setText(AmountFormatter.formatAmount(maxAmount));

            // Runs last, after the preset amount has been written into the edit box.
            hideInputHints();
        }

    }

}
