/*
 * Fills the base page's hooks. It sets the top view's drawables and color pairs and loads listing
 * details by investId. On tender it creates an order from the typed amount, then fetches that
 * order's pay info and passes it to the base's continue-pay routing. Failures and empty replies
 * dismiss the loading dialog and show a toast.
 */
package com.alrenix.finance.fragment.cunguan.beijing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.FinanceBjcgListItemDetailModel;
import com.alrenix.finance.api.model.FinanceBjcgTenderDetailModel;
import com.alrenix.finance.api.model.OrderIdRequest;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;

/**
 * 北金存管标的详情
 */

public class BjcgDetailFragment extends BjcgDetailBaseFragment {
    /**
     * Stays true until the first successful load, so only errors before it replace the content with the error view.
     */
    private boolean firstLoadPending = true;

    /**
     * Puts investId and investType into the arguments, with an empty loanInfoType.
     */
    public static BjcgDetailFragment newInstance(String investId, String investType) {
        Bundle bundle = new Bundle();
        bundle.putString(BjcgDetailBaseFragment.INVEST_ID_KEY, investId);
        bundle.putString(BjcgDetailBaseFragment.INVEST_TYPE_KEY, investType);
        bundle.putString(BjcgDetailBaseFragment.LOAN_INFO_TYPE_KEY, "");
        BjcgDetailFragment bjcgDetailFragment = new BjcgDetailFragment();
        bjcgDetailFragment.setArguments(bundle);
        return bjcgDetailFragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        topView.setDrawableResources(
                R.drawable.finance_homepage_bg,
                R.drawable.finance_detail_tx_startup,
                R.drawable.finance_detail_limit,
                R.drawable.finance_detail_style);
        // Colors are read after the base has found the views, before any load applies the page-one
        // style.
        initColors();
    }

    @Override
    protected void initColors() {
        topBgColor = getResources().getColor(R.color.blue);
        scrolledBgColor = getResources().getColor(R.color.frgTitleBgColor);
        topTextColor = getResources().getColor(R.color.white);
        scrolledTextColor = getResources().getColor(R.color.trc_font);
        blueColor = getResources().getColor(R.color.blue);
        blackColor = getResources().getColor(R.color.black);
    }

    @Override
    protected void loadDetail() {
        // Shares the base's in-flight flag, so overlapping refresh, retry and resume calls are
        // dropped.
        if (requesting) {
            return;
        }
        requesting = true;
        request(InvestApi.getBjcgListItemInfo(investId), new HttpCallback<FinanceBjcgListItemDetailModel>() {
            @Override
            public void onSuccess(FinanceBjcgListItemDetailModel model) {
                refreshLayout.setRefreshing(false);
                requesting = false;
                // A null model before the first success shows the no-data error; after that it is
                // ignored and the shown content stays.
                if (model == null) {
                    if (firstLoadPending) {
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                    }
                    return;
                }
                // The child fragment is added before firstLoadPending is cleared, then the title,
                // top view and bottom bar are bound.
                loadSecondFragment();
                firstLoadPending = false;
                titleText.setText(model.name);
                topView.setData(model);
                bindDetailModel(model);
            }

            @Override
            public void onFailure(ServerResultCode errCode, String errMsg) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(errMsg);
                // After the first success, errors only produce a toast and do not replace the
                // content.
                if (firstLoadPending) {
                    loadingView.showError(errCode, errMsg);
                }
            }
        });
    }

    @Override
    protected void submitTender() {
        // Rejects amounts below the minimum; for example, 50 against a minimum of 100 dismisses
        // the dialog and shows a toast.
        if (AmountFormatter.parseDoubleOrZero(amountEdit.getText().toString()) < minInvestAmount) {
            loadingDialog.dismiss();
            ToastUtils.showToast("出借金额需为" + AmountFormatter.formatAmount(minInvestAmount) + "的整数倍");
            return;
        }
        // 正常投资
        request(InvestApi.createBjcgTender(investId, amountEdit.getText().toString(), this.investType), new HttpCallback<OrderIdRequest>() {
            @Override
            public void onSuccess(OrderIdRequest model) {
                if (model == null || TextUtils.isEmpty(model.orderId)) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("服务器有点忙");
                    return;
                }
                // The new order goes straight to requestPayInfo, which reuses the dialog already
                // shown by the tender click.
                requestPayInfo(model.orderId);
            }

            @Override
            public void onFailure(ServerResultCode errCode, String errMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(errMsg);
            }
        });
    }

    @Override
    protected void requestPayInfo(String orderId) {
        // The tender path has already shown the dialog, so it is shown here only when absent, as
        // on the continue-pay click.
        if (!loadingDialog.isShowing()) {//防止多次加载
            loadingDialog.show();
        }
        request(InvestApi.getBjcgTenderInfo(orderId), new HttpCallback<FinanceBjcgTenderDetailModel>() {
            @Override
            public void onSuccess(FinanceBjcgTenderDetailModel model) {
                if (model == null) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("服务器有点忙，请稍后再试");
                    return;
                }
                // gotoContinuePay dismisses the dialog and routes to the payment page with this
                // listing's type.
                gotoContinuePay(BjcgDetailFragment.this.investType, model, loadingDialog, BjcgDetailFragment.this);
            }

            @Override
            public void onFailure(ServerResultCode errCode, String errMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(errMsg);
            }
        });
    }
}
