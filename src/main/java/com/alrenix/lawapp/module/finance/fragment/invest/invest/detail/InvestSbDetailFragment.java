/*
 * Shows the detail screen for Sb items, priced in yuan, with investType fixed to "0". loadDetail
 * times the request and, on success, passes the model to the detail fragment and then to bindData.
 * It uses the base class's firstLoad flag so that onFirstLoadSuccess runs once and loadingView
 * errors appear only on the first load. Both callbacks catch exceptions raised while binding and
 * show a toast and log them instead. bindData derives the profit rate from the repay amount
 * against the total amount and presets the amount to the lowest of limit, remaining amount and
 * balance. While bidding has not opened it starts a countdown, which is kept in a field and
 * cancelled on rebind and in onDestroyView.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.view.View;

import com.alrenix.finance.flow.AuthFlowHelper;
import com.alrenix.lawapp.R;
import com.alrenix.lawapp.model.InvestSbItemDetailModel;
import com.alrenix.lawapp.module.finance.invest.InvestDetailApi;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;

import java.util.List;

/**
 * Sb 类标的详情页
 */
public class InvestSbDetailFragment extends InvestDetailBaseFragment {

    /**
     * The running countdown, or null when none runs; cancelCountdown stops it and clears the
     * field.
     */
    private AuthFlowHelper.CountdownButton countdownTimer;

    public static InvestSbDetailFragment newInstance(String investId, String loanInfoType) {
        Bundle bundle = new Bundle();
        bundle.putString("investId", investId);
        bundle.putString("loanInfoType", loanInfoType);
        InvestSbDetailFragment fragment = new InvestSbDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        investType = "0";
        topView.setStyle(R.drawable.app_homepage_bg, R.drawable.app_detail_sb_amount, R.drawable.app_detail_limit, R.drawable.app_detail_style);
        loadColors();
        // setupEditText runs here before any data arrives, and again in bindData on each bind that
        // reaches the tender area.
        setupEditText();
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
        if (requesting) {
            return;
        }
        requesting = true;
        final long begin = System.currentTimeMillis();
        addSubscription(InvestDetailApi.getSbItemDetail(investId, new HttpCallback<InvestSbItemDetailModel>() {
            @Override
            public void onSuccess(InvestSbItemDetailModel result) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                // This runs before the null check, so the detail fragment is shown even for an
                // empty result; on the first load it then receives null with NO_DATA.
                showSecondFragment();
                // Catches exceptions from the model or the views while binding, so they end in an
                // error view, a toast and a log entry instead of escaping the callback.
                try {
                    if (result == null) {
                        if (firstLoad) {
                            loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                            detailFragment.setSbItemDetail((InvestSbItemDetailModel) null, ServerResultCode.NO_DATA, "暂无数据");
                        }
                        firstLoad = false;
                        return;
                    }
                    // onFirstLoadSuccess runs only for the first non-null result; firstLoad is
                    // cleared on every outcome, so later errors appear only as toasts.
                    if (firstLoad) {
                        onFirstLoadSuccess();
                    }
                    firstLoad = false;
                    loadingView.hide();
                    detailFragment.setSbItemDetail(result, ServerResultCode.OK, "");
                    bindData(result, begin);

                } catch (Exception e) {

                    // On this path the loadingView error is shown whatever firstLoad is.
                    loadingView.showError(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
                    ToastUtils.showToast(AuthFlowHelper.bidderOverloadMessage);
                    LogUtils.error(e);
                }

            }

            @Override
            public void onFailure(ServerResultCode resultCode, String resultMessage) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                showSecondFragment();
                // Every failure passes the server code and message to the detail fragment, and the
                // toast always shows.
                detailFragment.setSbItemDetail((InvestSbItemDetailModel) null, resultCode, resultMessage);
                try {
                    ToastUtils.showToast(resultMessage);
                    //第一次加载报错时在loadingView显示错误信息，后续非首次加载时，只用小吐司弹出错误信息
                    if (firstLoad)
                        loadingView.showError(resultCode, resultMessage);
                    firstLoad = false;
                } catch (Exception e) {

                    // If the error handling itself throws, the generic message is used and
                    // firstLoad is still cleared.
                    if (firstLoad) {
                        loadingView.showError(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
                    }
                    firstLoad = false;
                    ToastUtils.showToast(AuthFlowHelper.bidderOverloadMessage);
                    LogUtils.error(e);
                }
            }
        }));
    }

    private void bindData(InvestSbItemDetailModel item, long begin) {
        // Cancel the timer from an earlier load, on every path, so two countdowns never drive the
        // same button and none runs over a button another branch sets.
        cancelCountdown();
        titleText.setText(item.getItemTitle());
        double finalAmount = AmountFormatter.parseDoubleOrZero(item.getResidualAmount());
        // 步长
        investStep = AmountFormatter.parseDoubleOrZero(item.getMinInvestment());
        String itemStateString = item.getItemStateName();
        // 标的是否不可投
        amountUnavailable = item.getItemState() != 0 || !(finalAmount >= investStep);


        String bottomString = AmountFormatter.formatAmount(item.getItemRate());
        String amountString = "";
        if (amountUnavailable) {
            amountString = "0.00元";
        } else if (finalAmount >= 10000) {
            amountString = AmountFormatter.formatAmount((finalAmount / 10000)) + "万";
        } else {
            amountString = AmountFormatter.formatAmount((finalAmount)) + "元";
        }

        // 最高投资金额
        double highInvestMoney = AmountFormatter.parseDoubleOrZero(item.getHignInvestMoney());

        // 投标奖励列表
        String jiangli = "";
        List<String> benefits = item.getRewardDescription();
        if (benefits != null && benefits.size() > 0) {
            for (String benefitItem : benefits) {
                jiangli += (jiangli.isEmpty() ? "" : "\n") + "*   " + benefitItem;
            }

        }

        // 总金额
        double zhiranAmount = AmountFormatter.parseDoubleOrZero(item.getTotalAmount());
        String zhiranString = "";
        if (zhiranAmount >= 10000) {
            // A total of 25000 shows as "总金额" + formatAmount(2.5) + "万"; below 10000 it is shown
            // in 元.
            zhiranString = "总金额" + AmountFormatter.formatAmount((zhiranAmount / 10000)) + "万";


        } else {
            zhiranString = "总金额" + AmountFormatter.formatAmount((zhiranAmount)) + "元";
        }

        // 期数
        String time = (item.getItemRepayDate() + item.getLoanPeriodUnit());


        // 还款方式
        String repayStyle = item.getItemRepayTypeName();
        // Both coupon flags are always true for this item type, whatever the model holds.
        topView.bindDetail(bottomString, "%", amountString, amountUnavailable, jiangli, zhiranString, time, repayStyle, item.getRemark(), true, true);
        if (amountUnavailable) {
            fullButton.setText(itemStateString);
            fullButton.setVisibility(View.VISIBLE);
            exitView.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            showText.setVisibility(View.GONE);
            expectText.setVisibility(View.GONE);
        } else {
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


            long timePassed = System.currentTimeMillis() - begin;
            long serverTime = parseLong(item.getCurrentTime());
            long startTime = parseLong(item.getBiddingDate());

            long countDownMillis = startTime - serverTime - timePassed;

            availableAmount = AmountFormatter.parseDoubleOrZero(item.getBalanceDetail().getAvailableBalance());
            if (availableAmount < 0)
                availableAmount = 0;
            // The raw double is concatenated, so a balance of 1500 shows "可用余额1500.0元".
            showText.setText("可用余额" + availableAmount + "元");

            if (availableAmount < investStep || availableAmount <= 0) {
                tenderButton.setText("请先充值");
                tenderButton.setEnabled(true);
                amountEdit.setText("");
                amountEdit.setEnabled(false);
                amountEdit.setHint("余额不足 " + AmountFormatter.formatAmount(investStep) + " 元");
                return;
            } else {
                amountEdit.setEnabled(true);
            }
            setupEditText();

            // This runs before profitRate and maxAmount are assigned below, so it uses the values
            // held before this bind.
            updateExpectedProfit();
            if (countDownMillis > 0) {
                countdownTimer = new AuthFlowHelper.CountdownButton(item.getItemStateName(), tenderButton, countDownMillis, 1000);
                countdownTimer.start();
                tenderButton.setEnabled(false);
            } else {
                tenderButton.setEnabled(true);
                tenderButton.setText(item.getItemStateName());
            }

            double payAmount = AmountFormatter.parseDoubleOrZero(item.getRepayAmount());
            // The rate is the gain over the total: a total of 10000 repaying 10800 gives 0.08. A
            // total of zero or less gives 0 and avoids dividing by zero.
            if (zhiranAmount <= 0) {
                profitRate = 0;
            } else {
                profitRate = (payAmount - zhiranAmount) / zhiranAmount;
            }
            if (highInvestMoney <= finalAmount) {
                maxAmount = highInvestMoney;
            } else {
                maxAmount = finalAmount;
            }

            // The cap is the smallest of the limit, the remaining amount and the balance; it then
            // goes through roundToStep with the step.
            if (maxAmount >= availableAmount) {
                maxAmount = availableAmount;
            }

            maxAmount = AmountFormatter.roundToStep(maxAmount, investStep);
            amountEdit.setText(AmountFormatter.formatAmount(maxAmount));

            hideInputHints();
        }

    }

    /**
     * Safe to call repeatedly; it does nothing when no timer is held.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before super so that the timer no longer updates tenderButton once the view is
        // torn down.
        cancelCountdown();
        super.onDestroyView();
    }


}
