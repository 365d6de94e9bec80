/*
 * A fragment for plan products that builds on BidDetailFragment. It loads the plan detail into
 * detailModel and redraws the screen. It checks an entered amount against the product's rules,
 * creates a plan tender and routes to that order's payment page. It also loads an existing
 * tender's info from a received tender id and continues its payment. submitTender reads
 * detailModel, so it expects a successful reloadData to have run first.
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

public class InvestOrderFragment extends BidDetailFragment {

    /**
     * Packs both ids into the fragment arguments under the keys itemId and investId.
     */
    public static InvestOrderFragment newInstance(String itemId, String investId) {
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        bundle.putString("investId",investId);
        InvestOrderFragment fragment = new InvestOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void reloadData() {
        // skipRefresh blocks overlapping detail requests; both callbacks below clear it again.
        if (skipRefresh) return;
        skipRefresh = true;
        request(InvestApi.getPlanDetail(itemId), new HttpCallback<ProductDetail>() {
            @Override
            public void onSuccess(ProductDetail productDetail) {
                refreshLayout.setRefreshing(false);
                // The flag is cleared before the null check, so an empty response still allows the
                // next refresh.
                skipRefresh = false;
                if (productDetail == null) {
                    // The error page is shown only when needLoad is set; otherwise an empty result
                    // leaves the screen as it is.
                    if (needLoad) loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }
                // The new product is stored before the detail fragment, info and buttons are
                // refreshed.
                detailModel = productDetail;
                loadDetailFragment();
                bindDetailInfo();
                updateButtons();
            }

            @Override
            public void onFailure(ServerResultCode errCode, String errMsg) {
                skipRefresh = false;
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(errMsg);
                if (needLoad) loadingHelper.showError(errCode, errMsg);
            }
        });
    }

    @Override
    protected void submitTender() {
        // Text that does not parse becomes 0, so with a positive minInvestAmount it is caught by
        // the minimum check below.
        double tenderAmount = AmountFormatter.parseDoubleOrZero(amountEdit.getText().toString());
        // The product blocks investing and supplies the reason to show
        if (1 ==  detailModel.investLimit && TextUtils.isEmpty(detailModel.investableMsg) == false) {
            // Every early return dismisses loadingDialog, so a rejected amount does not leave the
            // spinner showing.
            loadingDialog.dismiss();
            ToastUtils.showToast(detailModel.investableMsg);
            return;
        }
        if (tenderAmount < minInvestAmount) {
            loadingDialog.dismiss();
            ToastUtils.showToast("出借金额最低为" + AmountFormatter.formatAmount(minInvestAmount) + "元");
            return;
        }
        // The multiple-of-minInvestAmount rule applies only below limitAmount. With minInvestAmount 100 and
        // limitAmount 10000, an amount of 250 is rejected but 10050 passes. The test uses % on
        // doubles.
        if (tenderAmount < AmountFormatter.parseDoubleOrZero(detailModel.limitAmountD) && tenderAmount % minInvestAmount != 0) {
            loadingDialog.dismiss();
            ToastUtils.showToast("出借金额需为" + AmountFormatter.formatAmount(minInvestAmount)+ "的整数倍");
            return;
        }
        request(InvestApi.createPlanTender(detailModel.id,tenderAmount),new HttpCallback<OrderIdRequest>() {
            @Override
            public void onSuccess(OrderIdRequest orderIdRequest) {
                // A null body or an empty orderId is shown as a busy-server message rather than
                // followed.
                if (orderIdRequest == null || TextUtils.isEmpty(orderIdRequest.orderId)) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("服务器有点忙");
                    return;
                }
                loadingDialog.dismiss();
                // The payment route is built from the returned orderId.
                Router.from(getActivity()).to("https://finance.example/order/plan/"+orderIdRequest.orderId+"/payment");

            }

            @Override
            public void onFailure(ServerResultCode errCode, String errMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(errMsg);
            }
        });
    }

    @Override
    protected void onValueReceived(String tenderId) {
        // This guard keeps an already visible dialog from being shown a second time.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        request(InvestApi.getPlanTenderInfo(tenderId), new HttpCallback<FinanceBjcgTenderDetailModel>() {
            @Override
            public void onSuccess(FinanceBjcgTenderDetailModel tenderModel) {
                if (tenderModel == null) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("服务器有点忙");
                    return;
                }
                // The term is passed to openContinuePay as days in text form, counting a month as
                // 30 days: termMonth 3 and term 5 give 3*30+5 = "95".
                openContinuePay(tenderModel, AmountFormatter.parseIntSafe(tenderModel.order.termMonth) * 30 + AmountFormatter.parseIntSafe(tenderModel.order.term) + "" ,"PLAN");
            }

            @Override
            public void onFailure(ServerResultCode errCode, String errMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(errMsg);
            }
        });
    }
}
