/*
 * Shows a transfer application form for one held investment, lets the user pick a transfer coupon
 * against the fee, and submits the application. The route handler start parses the model and
 * coupon JSON from the router URL and opens this fragment through newInstance. initViews reads
 * those arguments back, works out the fee by invest type, and then either fetches coupons through
 * loadCoupons or uses the list passed in, depending on couponStatus. couponList, couponStatus,
 * transferFee and selectedCouponIndex are shared by the load callbacks, the coupon dialog and the
 * submit handler, so the fee text and the coupon id sent on submit both follow the last selection.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alrenix.finance.R;
import com.alrenix.finance.api.CouponApi;
import com.alrenix.finance.api.TransferApi;
import com.alrenix.finance.api.model.FinanceBjcgTransferListModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.fragment.cunguan.beijing.authen.ResultFragment;
import com.alrenix.finance.widget.CouponTransferDialog;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.BaseActivity;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 转让的提交内容页,需要投资模式去区分计划和新后需要调用的不同的api
 */
@RouterUri(value = "alrenix://bjcgTansferSubmitPage")
@RouterInterceptor(value = LoginInterceptor.class)
public class FinanceBjcgTransferSubmitFragment extends FingerprintUnlockPage {
    /**
     * Bundle keys; investTypeKey also names the query parameter that start reads from the URL.
     */
    private static final String investTypeKey = "investType";
    private static final String transferModelKey = "tansferModel";
    private static final String couponModelKey = "couponModel";
    private static final String couponStatusKey = "couponStatus";
    /**
     * "icun" selects the daily-rate fee formula and its own submit API; on submit "sanbiao" picks
     * another API, and any other value, null included, goes to the plan API.
     */
    private String investType;
    private FinanceBjcgTransferListModel.DetailBean transferModel;
    private LoadingDialog loadingDialog;
    /**
     * Rounded fee before any coupon. Picking a coupon never changes this field; the discounted
     * figure is only displayed.
     */
    private double transferFee;
    /**
     * Can be replaced by null from the arguments or a callback, which is why every count goes
     * through getCouponCount.
     */
    private ArrayList<CouponUsableListModel> couponList = new ArrayList<>();
    /**
     * True means coupons still have to be fetched; false means couponList already holds a fetched
     * result.
     */
    private boolean couponStatus = true;
    /**
     * Index into couponList, or -1 for no coupon; submit sends the cid at this index.
     */
    private int selectedCouponIndex = -1;

    /**
     * couponModel may be null when the URL carried no coupon JSON; the models are stored as
     * Serializable and cast back in initViews.
     */
    public static FinanceBjcgTransferSubmitFragment newInstance(String investType, FinanceBjcgTransferListModel.DetailBean transferModel, ArrayList<CouponUsableListModel> couponModel, boolean couponStatus) {
        Bundle args = new Bundle();
        args.putString(investTypeKey, investType);
        args.putSerializable(transferModelKey, transferModel);
        args.putSerializable(couponModelKey, couponModel);
        args.putBoolean(couponStatusKey, couponStatus);
        FinanceBjcgTransferSubmitFragment fragment = new FinanceBjcgTransferSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and initializes only once and reuses rootView afterwards, so initViews and its
        // coupon request do not run again when the view is recreated.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_transfer_submit, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // The right-hand toolbar text is handled in onClick as toolbar_right_txt and opens the
        // rules page.
        ToolbarHelper.setupToolbarWithRight("转让申请", "转让规则", this);
        investType = getArguments().getString(investTypeKey);
        setClickListeners(this, new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferSubmitTxt});
        transferModel = (FinanceBjcgTransferListModel.DetailBean) getArguments().getSerializable(transferModelKey);
        couponList = (ArrayList<CouponUsableListModel>) getArguments().getSerializable(couponModelKey);
        couponStatus = getArguments().getBoolean(couponStatusKey);
        setText(R.id.bjcgTransferTitleTxt, transferModel.loanInfoTitle);//标的名称
        setText(R.id.bjcgTransferDateTxt, formatDate(transferModel.valueDate) + "至" + formatDate(transferModel.stopDate));//有效期
        setText(R.id.bjcgTransferHoldingTxt, AmountFormatter.formatAmount(transferModel.transferShare) + "元");//持有金额
        setText(R.id.bjcgTransferMaxCountTxt, AmountFormatter.formatAmount(transferModel.transferShare));//可转让份数
        // Amount due is transferMoney plus couponInterest, e.g. 1000 + 3.5 gives 1003.5 before
        // formatting.
        setText(R.id.bjcgTransferAmountTxt, Html.fromHtml("<font color=\"#f25a2b\">" + AmountFormatter.formatAmount(transferModel.transferMoney + transferModel.couponInterest) //转让应得金额(应计利息+转让金额)
                + "</font><font color=\"#868686\">元</font>"));
        setText(R.id.bjcgTransferDurationTxt, transferModel.holdDays);//持有时长
        if ("icun".equals(investType)) {//新后
            setText(R.id.bjcgTransferTitleDesTxt, "（期限" + transferModel.term + "天，预期年化" + AmountFormatter.formatAmount(transferModel.yearRate) + "%）");//期限、预期年化
            // The cast truncates, so a share of 1000.7 is shown as 1000份.
            setText(R.id.bjcgTransferCountTxt, (int) transferModel.transferShare + "份");//转让份数
            // Fee from the daily rate, e.g. rate 0.02, share 1000, 90 held days gives 0.02 * 1000
            // * 90 / 360 = 5.0.
            transferFee = transferModel.transferFeeRate * transferModel.transferShare * transferModel.holdDays / 360;
            transferFee = AmountFormatter.roundAmount(transferFee);//进行四舍五入
            // With a zero or negative fee no coupon can reduce anything, so the coupon row is
            // hidden and loadCoupons is never called.
            if (transferFee <= 0) {
                setText(R.id.bjcgTransferNormalTxt, "普通转让手续费0.00元");//手续费
                hideViews(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponTips});
            } else {
                setText(R.id.bjcgTransferNormalTxt, "普通转让手续费" + AmountFormatter.trimToTwoDecimals(transferFee) + "元");//手续费
                // Coupons not yet fetched: the progress bar stays visible until a loadCoupons
                // callback hides it.
                if (couponStatus) {
                    showViews(new int[]{R.id.bjcgTansferCouponView, R.id.couponProgressBar, R.id.bjcgTansferCouponTips});
                    loadCoupons();
                } else {
                    // Coupons already fetched by the caller: an empty or null list hides the row,
                    // otherwise only the count is shown.
                    if (getCouponCount() == 0) {
                        hideViews(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponTips});
                    } else {
                        hideViews(new int[]{R.id.couponProgressBar});
                        showViews(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponDesTxt, R.id.bjcgTansferCouponTips});
                        setText(R.id.bjcgTansferCouponCountTxt, getCouponCount() + "张");
                    }
                }

            }
        } else {//三表和计划转让
            // Other invest types use the fee the server computed, only rounded here.
            setText(R.id.bjcgTransferDateTvTitle, "剩余期限");//期限改为剩余期限
            setText(R.id.bjcgTransferTitleDesTxt, "（预期年化" + AmountFormatter.formatAmount(transferModel.yearRate)
                    + "%）");//去掉期限，预期年化
            setText(R.id.bjcgTransferCountTxt, AmountFormatter.formatAmount(transferModel.transferShare) + "份");//转让份数
            transferFee = AmountFormatter.roundAmount(transferModel.transferFee);//进行四舍五入
            if (transferFee <= 0) {
                setText(R.id.bjcgTransferNormalTxt, "普通转让手续费0.00元");//手续费
                hideViews(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponTips});
            } else {
                setText(R.id.bjcgTransferNormalTxt, "普通转让手续费" + AmountFormatter.trimToTwoDecimals(transferFee) + "元");//手续费
                if (couponStatus) {
                    showViews(new int[]{R.id.bjcgTansferCouponView, R.id.couponProgressBar, R.id.bjcgTansferCouponTips});
                    loadCoupons();
                } else {
                    if (getCouponCount() == 0) {
                        hideViews(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponTips});
                    } else {
                        hideViews(new int[]{R.id.couponProgressBar});
                        showViews(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponDesTxt, R.id.bjcgTansferCouponTips});
                        setText(R.id.bjcgTansferCouponCountTxt, getCouponCount() + "张");
                    }
                }

            }
        }
        // Created last; only the submit handler uses it.
        loadingDialog = new LoadingDialog(getActivity());
    }

    /*
    加载卡券
     */
    private void loadCoupons() {
        // Same fee formula as initViews but left unrounded, so the amount sent for coupon lookup
        // can differ slightly from transferFee, e.g. 5.004 against 5.0.
        double assetAmt;
        if ("icun".equals(investType)) {
            assetAmt = transferModel.transferFeeRate * transferModel.transferShare * transferModel.holdDays / 360;
        } else {
            assetAmt = transferModel.transferFee;
        }
        request(CouponApi.getCouponList(assetAmt, "ZHUANRANG", null),
                new HttpCallback<ArrayList<CouponUsableListModel>>() {
                    @Override
                    public void onSuccess(ArrayList<CouponUsableListModel> tt) {
                        // Marks coupons as loaded so the dialog and later screens don't fetch
                        // again; onFailure sets it back to true so a later attempt retries.
                        couponStatus = false;
                        // A null result counts as zero coupons through getCouponCount and hides
                        // the row.
                        couponList = tt;
                        if (getCouponCount() == 0) {
                            hideViews(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponTips});

                        } else {
                            hideViews(new int[]{R.id.couponProgressBar});
                            // Unlike the passed-list path in initViews, this path also sets a
                            // prompt on the description text.
                            showViews(new int[]{R.id.bjcgTansferCouponDesTxt, R.id.bjcgTansferCouponTips});
                            setText(R.id.bjcgTansferCouponDesTxt, "请选择转让券");
                            setText(R.id.bjcgTansferCouponCountTxt, getCouponCount() + "张");
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        // The row stays visible with a failure hint, so tapping it opens the
                        // dialog with couponStatus true.
                        couponStatus = true;
                        hideViews(new int[]{R.id.couponProgressBar});
                        showViews(new int[]{R.id.bjcgTansferCouponDesTxt});
                        ((TextView) findView(R.id.bjcgTansferCouponDesTxt)).setHint("卡券加载失败");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.toolbar_right_txt == id) {//转让规则
            // Rules page opened through the router with a fixed help URL.
            Router.from(getActivity()).to("https://help.example/helpCenter/help_center_h5#id=3368F2B125F94F5780AAC18D0DBC540A");
        } else if (R.id.bjcgTansferCouponView == id) {//卡券选择
            showCouponDialog();
        } else if (R.id.bjcgTansferSubmitTxt == id) {//确定
            ConfirmDialog.show(getActivity(), "提交后不能撤销和修改\n您确定提交吗？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.show();
                    // One of three submit endpoints is chosen by investType; each receives the
                    // order id and the chosen coupon id.
                    Observable<ApiResponse> doOnNext;
                    if ("icun".equals(investType)) {//新后转让提交
                        // selectedCouponIndex of -1 sends a null coupon id.
                        doOnNext = TransferApi.postTransferApply(transferModel.orderId,
                                selectedCouponIndex == -1 ? null : couponList.get(selectedCouponIndex).cid);
                    } else if ("sanbiao".equals(investType)) {//三表转让提交
                        doOnNext = TransferApi.postSbTransferApply(transferModel.orderId,
                                selectedCouponIndex == -1 ? null : couponList.get(selectedCouponIndex).cid);
                    } else {//计划转让提交
                        // Plan transfers also send loanInfoId; this branch handles every
                        // investType that is neither "icun" nor "sanbiao".
                        doOnNext = TransferApi.postPlanTransferApply(transferModel.orderId,
                                selectedCouponIndex == -1 ? null : couponList.get(selectedCouponIndex).cid, transferModel.loanInfoId);
                    }
                    // Runs asynchronously; both callbacks dismiss the loading dialog.
                    request(doOnNext, new HttpCallback<ApiResponse>() {
                        @Override
                        public void onSuccess(ApiResponse result) {
                            loadingDialog.dismiss();
                            // Opens the result page and finishes this activity, so Back does not
                            // return to the submitted form.
                            FragmentHostActivity.launch(getActivity(), ResultFragment.newInstanceByType(4135));
                            getActivity().finish();
                        }

                        @Override
                        public void onFailure(ServerResultCode serverResultCode, String msg) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(msg);
                        }
                    });
                    // The confirm dialog is closed as soon as the request starts, not when it
                    // finishes, and its static reference is cleared.
                    ConfirmDialog.dialog.dismiss();
                    ConfirmDialog.dialog = null;
                }
            });
        }
    }
    /*
    显示卡券选择
     */
    private void showCouponDialog() {
        // Same unrounded fee amount as loadCoupons, passed to the dialog for its coupon lookup.
        double assetAmt;
        if ("icun".equals(investType)) {
            assetAmt = transferModel.transferFeeRate * transferModel.transferShare * transferModel.holdDays / 360;
        } else {
            assetAmt = transferModel.transferFee;
        }
        // The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
        CouponTransferDialog couponDialog = new CouponTransferDialog(couponStatus, assetAmt, (BaseActivity) getActivity(), new CouponTransferDialog.CouponTransferSelectListener() {
            @Override
            public void onCouponsLoaded(boolean couponStatus, ArrayList<CouponUsableListModel> couponList) {
                //卡券加载回调
                FinanceBjcgTransferSubmitFragment.this.couponStatus = couponStatus;
                // The list is replaced only on a successful load, so a failed load keeps whatever
                // list was held before.
                if (!couponStatus) {
                    FinanceBjcgTransferSubmitFragment.this.couponList = couponList;
                }
                if (couponStatus) {
                    hideViews(new int[]{R.id.couponProgressBar});
                    showViews(new int[]{R.id.bjcgTansferCouponDesTxt});
                    ((TextView) findView(R.id.bjcgTansferCouponDesTxt)).setHint("卡券加载失败");
                } else {
                    if (getCouponCount() == 0) {
                        hideViews(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponTips});

                    } else {
                        hideViews(new int[]{R.id.couponProgressBar});
                        showViews(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponDesTxt, R.id.bjcgTansferCouponTips});
                        setText(R.id.bjcgTansferCouponCountTxt, getCouponCount() + "张");
                    }
                }
            }

            @Override
            public void onCouponSelected(int position) {//选择了卡券
                // Stored before the texts change; the submit handler reads it to pick the coupon
                // id.
                selectedCouponIndex = position;
                if (position == -1) {//选择的不使用卡券
                    setText(R.id.bjcgTansferCouponDesTxt, "");//修改选择item的文字
                    setText(R.id.bjcgTransferNormalTxt, "普通转让手续费" + AmountFormatter.trimToTwoDecimals(transferFee) + "元");
                } else {
                    setText(R.id.bjcgTansferCouponDesTxt, couponList.get(position).rateValue + "%转让券");
                    // Discount is rateValue percent of the fee, capped by maxDiscountAmt unless
                    // that is -1, e.g. 50% of 5.00 is 2.5, and a cap of 2 makes it 2, showing
                    // 3.00.
                    double cal = couponList.get(position).rateValue * transferFee / 100d;
                    cal = couponList.get(position).maxDiscountAmt == -1 ? cal : (cal > couponList.get(position).maxDiscountAmt ? couponList.get(position).maxDiscountAmt : cal);
                    cal = AmountFormatter.roundAmount(cal);
                    // A discount equal to or above the fee shows 0.00 instead of a negative fee.
                    if (transferFee <= cal) {
                        setText(R.id.bjcgTransferNormalTxt, "普通转让手续费" + "0.00元");//手续费
                    } else {
                        setText(R.id.bjcgTransferNormalTxt, "普通转让手续费" + AmountFormatter.formatAmount(transferFee - cal) + "元");//手续费
                    }
                }
            }
        });
        // Passes the current selection and list, so the dialog opens with the previous choice.
        couponDialog.showCoupons(selectedCouponIndex, couponList);

    }

    //格式化日期
    private String formatDate(long time) {
        // Formats epoch milliseconds in the device's default time zone, e.g. 0 shows 1970-01-01 in
        // UTC.
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    /*
    获取可用卡券的数量
     */
    private int getCouponCount() {

        // Null-safe count used by every visibility decision; a null list counts as zero.
        return couponList == null ? 0 : couponList.size();
    }

    /*
   启动转让的提交页
*/
    public static void start(Router router) {
        // Only JsonSyntaxException is caught; a null transferModel is handled separately below
        // with the same toast.
        try {
            Uri uri = Uri.parse(router.getUrl());
            String investType = uri.getQueryParameter(investTypeKey);
            String model = uri.getQueryParameter("model");
            // A missing couponStatus defaults to true, so the page fetches coupons itself.
            boolean couponStatus = uri.getBooleanQueryParameter("couponStatus", true);
            //卡券数据
            String jsonCoupon = uri.getQueryParameter("modelCoupon");


            Gson gson = new Gson();
            // A missing model parameter makes Gson return null, which is reported like malformed
            // JSON instead of opening the page.
            FinanceBjcgTransferListModel.DetailBean transferModel = gson.fromJson(model, FinanceBjcgTransferListModel.DetailBean.class);
            ArrayList<CouponUsableListModel> couponModel = null;
            // Without modelCoupon the list stays null and the page treats it as zero coupons.
            if (jsonCoupon != null) {
                couponModel = gson.fromJson(jsonCoupon, new TypeToken<ArrayList<CouponUsableListModel>>() {
                }.getType());
            }
            if (transferModel == null) {
                ToastUtils.showToast("参数有误，请稍后重试");
            } else {
                FragmentHostActivity.launch(router.getContext(), FinanceBjcgTransferSubmitFragment
                        .newInstance(investType, transferModel, couponModel, couponStatus));
            }
        } catch (JsonSyntaxException e) {
            ToastUtils.showToast("参数有误，请稍后重试");
            LogUtils.error(e);
        }
        // Finishes the launching context when it is a BridgeActivity, whether or not the page was
        // opened.
        if (router.getContext() instanceof BridgeActivity) {
            ((Activity) router.getContext()).finish();
        }
    }

}
