/*
 * Loads a product's detail for an investment page and turns the user's entered amount into a
 * tender order. reloadData fetches the detail into the inherited detailModel and then refreshes
 * the page from it. submitTender checks the amount against minInvestAmount and
 * detailModel.limitAmountD, creates the order and routes to a web payment page built from the
 * order id. onValueReceived fetches an existing tender and passes it to openContinuePay. Shared
 * state such as skipRefresh, needLoad, loadingDialog and amountEdit comes from BidDetailFragment,
 * and submitTender relies on reloadData having filled detailModel first.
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

public class BjcgInvestOrderFragment extends BidDetailFragment {

    /**
     * 创建出借页面
     *
     * @param itemId   产品id
     * @param investId 出借id
     */
    public static BjcgInvestOrderFragment newInstance(String itemId, String investId) {

        // Both ids go into the arguments bundle under "itemId" and "investId", so they survive
        // fragment re-creation.
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("investId", investId);

        BjcgInvestOrderFragment fragment = new BjcgInvestOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void reloadData() {
        // skipRefresh guards a request already in flight: a second reload while one is pending
        // returns at once, and both callbacks clear the flag so the next reload can run.
        if (skipRefresh) {
            return;
        }
        skipRefresh = true;
        request(InvestApi.getSbDetail(itemId), new HttpCallback<ProductDetail>() {
            @Override
            public void onSuccess(ProductDetail response) {
                refreshLayout.setRefreshing(false);
                skipRefresh = false;
                // An empty body leaves the previous detailModel untouched; the error view appears
                // only when needLoad is set, otherwise the page just stops refreshing.
                if (response == null) {
                    if (needLoad) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    }
                    return;
                }
                // detailModel is assigned before the three refresh calls run, and submitTender
                // later reads its id and limitAmountD.
                detailModel = response;
                loadDetailFragment();
                bindDetailInfo();
                updateButtons();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                skipRefresh = false;
                refreshLayout.setRefreshing(false);

                // The server message is always toasted; the full-page error appears only when
                // needLoad is set.
                ToastUtils.showToast(msg);
                if (needLoad) {
                    loadingHelper.showError(resultCode, msg);
                }
            }
        });
    }

    @Override
    protected void submitTender() {
        double inputAmount = AmountFormatter.parseDoubleOrZero(amountEdit.getText().toString());
        // Amounts below minInvestAmount are rejected first; an unparsable entry reads as 0 and so also
        // stops here.
        if (inputAmount < minInvestAmount) {
            loadingDialog.dismiss();
            ToastUtils.showToast("出借金额最低为" + AmountFormatter.formatAmount(minInvestAmount) + "元");
            return;
        }

        // The multiple-of-minInvestAmount rule applies only below limitAmount; e.g. with min 100 and
        // limit 10000, 250 is refused but 10050 passes.
        if (inputAmount < AmountFormatter.parseDoubleOrZero(detailModel.limitAmountD)) {
            // The remainder is taken on doubles, so with a minimum of 100 an entry of 300 leaves 0
            // and passes, while 150 leaves 50 and is refused.
            if (inputAmount % minInvestAmount != 0) {
                loadingDialog.dismiss();
                ToastUtils.showToast("出借金额需为" + AmountFormatter.formatAmount(minInvestAmount) + "的整数倍");
                return;
            }
        }
        // The amount is sent as Java's text for a double, so an entry of 500 goes out as "500.0".
        request(InvestApi.createSbTender(detailModel.id, "" + inputAmount), new HttpCallback<OrderIdRequest>() {
            @Override
            public void onSuccess(OrderIdRequest response) {
                // A reply without an orderId is treated like a busy server, because the payment
                // address cannot be built without it.
                if (response == null || TextUtils.isEmpty(response.orderId)) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("服务器有点忙");
                    return;
                }
                loadingDialog.dismiss();
                // 生成订单后跳转到H5支付页面
                String url = "https://jrwx.finance-platform.example/order/sanbiao/" + response.orderId + "/payment";

                // Every exit path of submitTender dismisses loadingDialog; this one does so before
                // the router opens the payment page from the hosting activity.
                Router.from(getActivity()).to(url);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    protected void onValueReceived(String btn_msg) {
        // show is called only if the dialog is not already up, so a repeated call does not show it
        // again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        String id = btn_msg;

        request(InvestApi.getSbTenderInfo(id), new HttpCallback<FinanceBjcgTenderDetailModel>() {

            @Override
            public void onSuccess(FinanceBjcgTenderDetailModel response) {
                if (response == null) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("服务器有点忙");
                    return;
                }

                // Each termMonth counts as 30 and term is added on top, then the sum is sent as
                // text; e.g. termMonth "3" and term "5" give "95". This success path does not
                // dismiss the dialog here.
                openContinuePay(response, "" + (AmountFormatter.parseIntSafe(response.order.termMonth) * 30 + AmountFormatter.parseIntSafe(response.order.term)), "SB");
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });


    }
}
