/*
 * Investment screen for one product, built on the bid detail screen by overriding three steps:
 * loading the product detail, creating a tender, and continuing a payment for a received value.
 * reloadData fetches the detail and, on success, stores it in detailModel before rebuilding the
 * detail views and buttons. submitTender and onValueReceived both read detailModel, so they rely
 * on a detail having loaded first. The inherited loadingDialog is dismissed on every path of the
 * two tender requests except the one that calls openContinuePay.
 */
package com.alrenix.finance.fragment.cunguan.beijing;

import android.os.Bundle;
import android.text.TextUtils;

import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.FinanceBjcgTenderDetailModel;
import com.alrenix.finance.api.model.OrderIdRequest;
import com.alrenix.finance.api.model.ProductDetail;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;

/**
 * 标的详情投资Fragment
 */
public class BeijingInvestFragment extends BidDetailFragment {

    /**
     * Both ids go into the arguments Bundle rather than fields, because Android keeps fragment
     * arguments when it recreates the fragment.
     */
    public static BeijingInvestFragment newInstance(String itemId, String investId) {
        Bundle arguments = new Bundle();
        arguments.putString("itemId", itemId);
        arguments.putString("investId", investId);
        BeijingInvestFragment fragment = new BeijingInvestFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void reloadData() {
        // skipRefresh stays true while a detail request is in flight, so repeated refreshes are
        // ignored until one of the callbacks resets it.
        if (skipRefresh) return;
        skipRefresh = true;
        request(InvestApi.getLzDetail(itemId),
                new HttpCallback<ProductDetail>() {
                    @Override
                    public void onSuccess(ProductDetail model) {
                        refreshLayout.setRefreshing(false);
                        skipRefresh = false;
                        // A null body stops the spinner but keeps the previous detail; the error
                        // page appears only when needLoad is set.
                        if (model == null) {
                            if (needLoad)
                                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                            return;
                        }
                        detailModel = model;
                        loadDetailFragment();
                        bindDetailInfo();
                        updateButtons();
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String msg) {
                        skipRefresh = false;
                        refreshLayout.setRefreshing(false);
                        ToastUtils.showToast(msg);
                        if (needLoad) loadingHelper.showError(resultCode, msg);
                    }
                });
    }

    @Override
    protected void submitTender() {
        // The amount is parsed from the input's hint text; a hint that does not parse yields 0,
        // which is sent as the string "0.0".
        double amount = AmountFormatter.parseDoubleOrZero(amountEdit.getHint().toString());
        request(InvestApi.createLzTender(detailModel.id, amount + ""), new HttpCallback<OrderIdRequest>() {
            @Override
            public void onSuccess(OrderIdRequest model) {
                // Only a non-empty orderId opens the payment route built from it; any other reply
                // shows the busy-server toast.
                if (model != null && !TextUtils.isEmpty(model.orderId)) { //打开支付页面
                    loadingDialog.dismiss();
                    Router.from(getActivity()).to("https://finance.example/order/loanzq/" + model.orderId + "/payment");
                } else {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("服务器有点忙");
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    protected void onValueReceived(String errMsg) {
        // The dialog is shown unless it is already up, and the success path below does not dismiss
        // it.
        if (!loadingDialog.isShowing()) loadingDialog.show();
        request(InvestApi.getSbTenderInfo(errMsg), new HttpCallback<FinanceBjcgTenderDetailModel>() {
            @Override
            public void onSuccess(FinanceBjcgTenderDetailModel model) {
                if (model == null) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("服务器有点忙");
                    return;
                }
                // The second argument is 30 times termMonth plus term; e.g. termMonth 3 and term
                // 10 give "100".
                openContinuePay(model, (30 * detailModel.termMonth + detailModel.term) + "", "LZ");
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }
}
