/*
 * Shows the detail screen for Lz items, which are counted in shares (份) rather than yuan, with
 * investType fixed to "1". loadDetail records when the request starts, fetches the detail and, on
 * a non-null result, feeds the detail fragment and then bindData. bindData converts the user's
 * balance into a whole number of shares at the share price payRate and presets the amount to a
 * whole share count. While bidding has not opened, it drives the tender button with a
 * CountdownButton. The timer is kept in a field so that a rebind or onDestroyView can cancel it,
 * and firstLoadPending limits loadingView errors to the period before the first success.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.view.View;

import com.alrenix.finance.flow.AuthFlowHelper;
import com.alrenix.lawapp.R;
import com.alrenix.lawapp.model.InvestLzDetailModel;
import com.alrenix.lawapp.module.finance.invest.InvestDetailApi;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;

import java.util.List;

/**
 * Lz 类标的详情页
 */
public class InvestLzDetailFragment extends InvestDetailBaseFragment {
    /**
     * The running countdown, or null when none runs; cancelCountdown stops it and clears the
     * field.
     */
    private AuthFlowHelper.CountdownButton countdownTimer;
    /** 加载失败时是否在 loadingView 中显示错误 */
    private boolean firstLoadPending = true;

    public static InvestLzDetailFragment newInstance(String investId, String loanInfoType) {
        Bundle bundle = new Bundle();
        bundle.putString("investId", investId);
        bundle.putString("loanInfoType", loanInfoType);
        InvestLzDetailFragment fragment = new InvestLzDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Set after super.initViews, so this value replaces whatever the base class held at that
        // point.
        investType = "1";
        topView.setStyle(R.drawable.app_detail_lz_top_bg, R.drawable.app_detail_lz_amout, R.drawable.app_detail_lz_limit, R.drawable.app_detail_lz_style);
        loadColors();
    }

    @Override
    protected void loadColors() {
        expandedBgColor = getResources().getColor(R.color.green_only);
        collapsedBgColor = getResources().getColor(R.color.frgTitleBgColor);
        expandedTextColor = getResources().getColor(R.color.white);
        collapsedTextColor = getResources().getColor(R.color.finance_title);
        accentColor = getResources().getColor(R.color.green_only);
        darkTextColor = getResources().getColor(R.color.black);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the step as a whole number, for example "请输入100的整数倍"; before the first bind it
        // uses whatever investStep holds then.
        showText.setText("请输入" + (int) investStep + "的整数倍");
    }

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

    @Override
    protected void loadDetail() {
        if (requesting) {
            return;
        }
        requesting = true;
        // Request start time; bindData subtracts the time elapsed since then from the server's
        // countdown, so network delay does not lengthen it.
        final long begin = System.currentTimeMillis();
        addSubscription(InvestDetailApi.getLzDetail(investId, new HttpCallback<InvestLzDetailModel>() {
            @Override
            public void onSuccess(InvestLzDetailModel result) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                if (result == null) {
                    if (firstLoadPending) {
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                    }
                    return;
                }
                showSecondFragment();
                detailFragment.setLzDetail(result, ServerResultCode.OK, "");
                // Cleared only after a non-null result, so null results and failures keep showing
                // loadingView errors until the first success.
                firstLoadPending = false;
                bindData(result, begin);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String resultMessage) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                if (firstLoadPending) {
                    loadingView.showError(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
                }
            }
        }));
    }

    private void bindData(InvestLzDetailModel item, long begin) {
        // Cancel the timer from an earlier load, on every path, so two countdowns never drive the
        // same button and none runs over a button another branch sets.
        cancelCountdown();
        titleText.setText(item.getItemTitle());
        double finalAmount = AmountFormatter.parseDoubleOrZero(item.getResidualAmount());
        // 步长
        investStep = AmountFormatter.parseDoubleOrZero(item.getMinInvestment());

        // 标的是否不可投
        String itemStateString = item.getItemStateName();
        // The state is numeric here and only 0 is open; the item is also unavailable when fewer
        // than one step remains.
        amountUnavailable = item.getItemState() != 0 || !(finalAmount >= investStep);

        String bottomString = AmountFormatter.formatAmount(item.getItemRate());
        String amountString = "";
        if (amountUnavailable) {
            amountString = "0份";
        } else if (finalAmount >= 10000) {
            // 25000 remaining shows as formatAmount(2.5) + "万份"; below 10000 the count is
            // truncated, so 9999.9 shows "9999份".
            amountString = AmountFormatter.formatAmount((finalAmount / 10000)) + "万份";
        } else {
            amountString = (int) finalAmount + "份";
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
        // 转让金额
        double zhiranAmount = AmountFormatter.parseDoubleOrZero(item.getTotalAmount());
        String zhiranString = "";
        // Total shares use the same 10000 split as the remaining amount, with the prefix 转让.
        if (zhiranAmount >= 10000) {
            zhiranString = "转让" + AmountFormatter.formatAmount((zhiranAmount / 10000)) + "万份";


        } else {
            zhiranString = "转让" + (int) zhiranAmount + "份";
        }

        // 期限
        String time = (item.getItemRepayDate() + item.getLoanPeriodUnit());
        topView.bindDetail(bottomString, "%", amountString, amountUnavailable, jiangli, zhiranString, time, item.getItemRepayTypeName(), item.getRemark(), item.getInterestCoupon() == 0, item.getCashCoupon()==0 );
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

            // Remaining wait = bidding start − server time − elapsed local time; a start of
            // 1,000,000, a server time of 990,000 and 2,000 ms elapsed give an 8,000 ms countdown.
            long timePassed = System.currentTimeMillis() - begin;
            long serverTime = parseLong(item.getCurrentTime());
            long startTime = parseLong(item.getBiddingDate());

            long countDownMillis = startTime - serverTime - timePassed;

            // A negative balance is clamped to 0 before the share conversion.
            availableAmount = AmountFormatter.parseDoubleOrZero(item.getBalanceDetail().getAvailableBalance());
            if (availableAmount < 0)
                availableAmount = 0;

            payRate = AmountFormatter.parseDoubleOrZero(item.getPayRate());

            // The price is scaled to thousandths and truncated to int, then the balance in
            // thousandths is divided by it as integers. A balance of 10500.50 at 1.05 gives
            // 10500500 / 1050 = 10000 shares. A price under 0.001 truncates to 0 and gives 0
            // shares.
            int payRateMillis = (int) (payRate * 1000);
            availableAmount = payRateMillis > 0 ? (int) (availableAmount * 1000) / payRateMillis : 0;
            // The hint converts one step back into yuan at the share price; a step of 100 at 1.05
            // shows formatAmount(105).
            if (availableAmount < investStep || availableAmount <= 0) {
                tenderButton.setText("请先充值");
                tenderButton.setEnabled(true);
                amountEdit.setText("");
                amountEdit.setEnabled(false);
                amountEdit.setHint("余额不足 " + AmountFormatter.formatAmount((payRate * investStep)) + " 元");
                return;
            } else {
                amountEdit.setEnabled(true);
            }

            setupEditText();

            setupIntegerInput();

            // With time left, the countdown runs on tenderButton with a 1000 ms tick and the item
            // state name, and the button is disabled. Otherwise the button is enabled at once with
            // that name.
            if (countDownMillis > 0) {
                countdownTimer = new AuthFlowHelper.CountdownButton(item.getItemStateName(), tenderButton, countDownMillis, 1000);
                countdownTimer.start();
                tenderButton.setEnabled(false);
            } else {
                tenderButton.setEnabled(true);
                tenderButton.setText(item.getItemStateName());
            }

            // Used as parsed, without the division by 100 that the IcUx screen applies.
            profitRate = AmountFormatter.parseDoubleOrZero(item.getTbRate());

            if (highInvestMoney <= finalAmount) {
                maxAmount = highInvestMoney;
            } else {
                maxAmount = finalAmount;
            }

            // The cap is the smallest of the limit, the remaining shares and the affordable
            // shares.
            if (maxAmount > availableAmount) {
                maxAmount = availableAmount;
            }

            // After roundToStep the count is truncated to int and written without decimals, for
            // example "10000".
            maxAmount = (int) AmountFormatter.roundToStep(maxAmount, investStep);
            amountEdit.setText((int) maxAmount + "");
            hideInputHints();

        }

    }


}
