/*
 * Drives the final pay-confirmation screen for a tender order whose detail arrives in the fragment
 * arguments: bindOrderInfo fills the order summary, builds the agreement and protocol link text
 * for the investType, then starts fetchCoupons. The user may pick a coupon (selectedCouponIndex
 * into couponList) and tick the agreement (agreementText's selected state), then pays by stored
 * fingerprint value, by password dialog or by captcha code; all three reach placeOrder except
 * password pay for sanbiao, which calls AlrenixApi.payOrder directly. The submitting flag is
 * shared by these paths to hold back a second request until a callback clears it. Outcomes open
 * ResultFragment or show a toast, and a successful result lookup, a failed payment and each coupon
 * choice send a dash-joined record string as a MobclickAgent event.
 */
package com.alrenix.finance.fragment.cunguan.beijing;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrenix.account.http.model.RulesConfigModel;
import com.alrenix.finance.R;
import com.alrenix.finance.api.AuthenGuideApi;
import com.alrenix.finance.api.CouponApi;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.alrenix.AlrenixApi;
import com.alrenix.finance.api.alrenix.model.FinancePayOrderModel;
import com.alrenix.finance.api.model.CouponInfo;
import com.alrenix.finance.api.model.DataResponse;
import com.alrenix.finance.api.model.FinanceBjcgPayResultModel;
import com.alrenix.finance.api.model.FinanceBjcgTenderDetailModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.AuthFlowHelper;
import com.alrenix.finance.flow.FingerprintHelper;
import com.alrenix.finance.fragment.cunguan.beijing.authen.ResultFragment;
import com.alrenix.finance.widget.CouponPayDialog;
import com.alrenix.finance.widget.GreenButtonDialog;
import com.alrenix.finance.widget.PasswordInputDialog;
import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.BaseActivity;
import com.obveren.base.common.config.AppConfig;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.ToolbarHelper;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.mock.MockErrorBody;
import com.obveren.core.utils.ClickUtils;
import com.torlenex.android.common.util.DensityUtil;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * 北京存管确认支付页面
 */
public class BjcgPayFragment extends FingerprintUnlockPage {

    private TextView nameView;                          // 投资标题
    private TextView rateView;                          // 年利率
    private TextView durationView;                      // 投资期限
    private TextView moneyView;                         // 出借金额
    private TextView descriptionView;                   // 预计收益
    private TextView balanceView;                       // 余额
    private TextView moneyCheckView;                    // 验证金额
    private TextView tCoinView;                         // 优股折现值
    private SlipButton agreeSwitch;
    private TextView agreementText;                     // 协议勾选项
    private TextView protocolText;                      // 协议链接

    private View couponUseDesView;                      // 加息券描述

    private View couponView;                            // 点击领券界面
    private TextView couponCountView;                   // 优惠券张数
    private TextView couponStatusView;                  // 优惠券状态描述
    private View couponProgressView;                    // 加载进度

    private CouponPayDialog couponDialog;               // 优惠券选择Dialog
    /**
     * -1 means no coupon; placeOrder then sends an empty coupon id, otherwise the cid found at
     * this index of couponList, and showCouponDialog hands the index to the dialog to mark the
     * current choice.
     */
    private int selectedCouponIndex = -1;               // 选择的优惠券下标
    /**
     * Set when the coupon list request fails, or updated by the dialog's onCouponsLoaded;
     * CouponPayDialog receives its value only when it is first built in showCouponDialog.
     */
    private boolean couponFetchFailed = false;
    private boolean firstLoad = true;

    private FinanceBjcgTenderDetailModel tenderModel;   // 订单数据
    /**
     * Copied from tenderModel.order.id in bindOrderInfo; the analytics record strings carry it as
     * orderId, while the pay and cancel calls read tenderModel.order.id directly.
     */
    private String orderId;                             // 订单号

    /**
     * Captcha helper bound to the host activity in initViews; verifyGeetest starts it and then
     * finishes or closes its dialog depending on the result.
     */
    private com.geetest.sdk.Bind.GT3GeetestUtilsBind geetestBind;         // 验证码绑定
    private LoadingDialog loadingDialog;                // 加载中对话框

    /**
     * Bundle keys written by newInstance; bindOrderInfo reads the tender model and investType back
     * under KEY_TENDER_MODEL and KEY_INVEST_TYPE.
     */
    private static final String KEY_TENDER_MODEL = "tenderModel";
    private static final String KEY_COUPON_MODEL = "coupouModel";
    private static final String KEY_COUPON_STATUS = "coupouStatus";
    private static final String KEY_INVEST_TYPE = "investType";

    /**
     * Replaced as a whole by showCoupons, so it can become null when the server returns no list;
     * placeOrder checks for null and empty before indexing it.
     */
    private ArrayList<CouponUsableListModel> couponList = new ArrayList<>();// 优惠券列表
    /**
     * Counts only entries whose usable field is 1, so it can be lower than couponList.size().
     */
    private int usableCouponCount = 0;  // 可用优惠券张数
    /**
     * Guard shared by showPasswordDialog and placeOrder: set before a pay request goes out and
     * cleared in the completion callbacks shown, so a second submit while one is in flight returns
     * without sending.
     */
    private boolean submitting = false; // 是否正在提交中

    /**
     * 1 sends the order's tbCount with the payment (when aviableTB allows it) and any other value
     * sends 0, see placeOrder; the value is also written into each analytics record as useTb.
     */
    private int useTbFlag = 1;          // 优股抵扣
    /**
     * Selects toolbar, duration text, coupon product type, agreement text and pay or cancel API
     * throughout; icun, uxuan and newuser form one group, sanbiao, zhuanrang and plan the other.
     */
    private String investType;          // 详情类型：icun uxuan newuser sanbiao zhuanrang plan

    /**
     * Packs the order type, tender model, coupon list and fetch status into the arguments bundle,
     * which the framework keeps when the fragment is re-created.
     */
    public static BjcgPayFragment newInstance(String investType,
                                              FinanceBjcgTenderDetailModel model,
                                              ArrayList<CouponUsableListModel> list,
                                              boolean hasFetchCoupon) {
        Bundle b = new Bundle();
        b.putSerializable(KEY_INVEST_TYPE, investType);
        b.putSerializable(KEY_TENDER_MODEL, model);
        b.putSerializable(KEY_COUPON_MODEL, list);
        b.putBoolean(KEY_COUPON_STATUS, hasFetchCoupon);
        BjcgPayFragment f = new BjcgPayFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across onCreateView calls, so inflation, view lookup and bindOrderInfo,
        // which also starts the coupon request, run only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_pay, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View p) {
        nameView = findView(R.id.detail_submit_Name);
        rateView = findView(R.id.detail_submit_rate);
        durationView = findView(R.id.detail_submit_duration);
        moneyView = findView(R.id.detail_submit_money);
        descriptionView = findView(R.id.detail_submit_description);
        balanceView = findView(R.id.detail_submit_YuE);
        moneyCheckView = findView(R.id.detail_submit_money_check);

        tCoinView = findView(R.id.detail_submit_useTCoin);
        agreeSwitch = findView(R.id.detail_submit_btnSliding);
        agreeSwitch.setHistoryChosen(true);

        couponUseDesView = findView(R.id.couponUseDes);
        couponView = findView(R.id.detail_submit_coupon_view);
        couponCountView = findView(R.id.detail_submit_coupon_count);
        couponStatusView = findView(R.id.detail_submit_coupon_status);
        couponProgressView = findView(R.id.couponProgressBar);

        agreementText = findView(R.id.toProductRules);
        protocolText = findView(R.id.toProductRulesNext);

        // One listener, this fragment's onClick, serves back, cancel-payment, submit and the
        // coupon row; onClick dispatches by view id.
        setClickListeners(this, new int[]{R.id.toolbar_back_btn, R.id.toolbar_right_txt, R.id.detail_submit_btn, R.id.detail_submit_coupon_view});

        // Both helpers take the host activity, which getActivity only returns once the fragment is
        // attached, so they are built here rather than at field initialisation.
        geetestBind = new com.geetest.sdk.Bind.GT3GeetestUtilsBind(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        // Runs last because it writes into every view looked up above.
        bindOrderInfo();
    }

    private void bindOrderInfo() {
        // Without a tender model nothing on the page can be filled, so the activity closes after a
        // toast of AuthFlowHelper.bidderOverloadMessage.
        if (getArguments() == null || getArguments().getSerializable(KEY_TENDER_MODEL) == null) {
            ToastUtils.showToast(AuthFlowHelper.bidderOverloadMessage);
            getActivity().finish();
            return;
        }
        tenderModel = (FinanceBjcgTenderDetailModel) getArguments().getSerializable(KEY_TENDER_MODEL);
        // Stored with putSerializable but read back as a String, which works because the value put
        // there was a String.
        investType = getArguments().getString(KEY_INVEST_TYPE);
        // 订单号
        orderId = tenderModel.order.id;
        // 标题
        if ("plan".equals(investType))
            setText(nameView, tenderModel.order.planTitle);
        else
            setText(nameView, tenderModel.order.loanInfoTitle);
        // 年化收益率
        setText(rateView, AmountFormatter.formatAmount(tenderModel.order.yearRate) + "%");
        // 出借金额
        setText(moneyView, AmountFormatter.formatAmount(tenderModel.order.money));
        // 余额
        setText(balanceView, AmountFormatter.formatAmount(tenderModel.balance) + "元");
        // 验证金额
        double money = tenderModel.order.money;
        // The same order amount is shown again as a negative yuan figure, the sum about to be
        // deducted from the balance.
        setText(moneyCheckView, "-￥" + AmountFormatter.formatAmount(money));

        // 投资描述
        String description = "* 预计收益" + AmountFormatter.formatAmount(tenderModel.expectIncome) + "元";
        // Expected income comes straight from the tender model; nothing here recomputes it from
        // rate, amount or coupon.
        setText(descriptionView, description);

        // Fixed-term group: plain toolbar without the cancel action, duration in days from
        // order.term, and a purchase-agreement sentence whose link is its only tappable part;
        // agreementText gets no selection toggle here, so the agreement check in onClick never
        // stops these types.
        if ("icun".equals(investType) || "uxuan".equals(investType) || "newuser".equals(investType)) {
            ToolbarHelper.setupToolbar("确认支付", this);
            setText(durationView, tenderModel.order.term + "天");
            hideViews(new int[]{R.id.toolbar_right_txt});

            setText(R.id.payConfirmTermTitleTv, " 服务期限");
            SpannableStringBuilder builder =
                    new SpannableStringBuilder("我已阅读并同意《项目购买协议》且充分知晓风险");
            // The span runs from index 8 to 15 (end exclusive), starting just after the opening
            // bracket at index 7 and ending after the closing bracket at index 14; tapping it
            // routes to the purchase-agreement page through Router.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Router.from(getActivity()).to("https://finance.example/app/protocol/purchase");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#27a1e5"));
                }
            }, 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets taps on ClickableSpan reach onClick; without it the
            // text is only coloured and does not react.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            setText(agreementText, builder);
        } else if ("sanbiao".equals(investType) || "zhuanrang".equals(investType) || "plan".equals(investType)) {
            ToolbarHelper.setupToolbarWithRightListener("确认支付", "取消支付", this);
            setText(durationView, tenderModel.order.termMonthAndDay);
            showViews(new int[]{R.id.toolbar_right_txt});

            setText(R.id.payConfirmTermTitleTv, "zhuanrang".equals(investType) ?
                    "剩余期限" : "sanbiao".equals(investType) ? "出借期限" : "服务期限");
            // Without serviceTremContent the risk sentence carries no link; otherwise the last
            // four characters, '查看风险', open that content in a dialog, e.g. a 15-character sentence
            // gives a span from 11 to 15.
            if (TextUtils.isEmpty(tenderModel.serviceTremContent)) {
                setText(agreementText, "我已充分知晓出借风险");
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder("我已充分知晓出借风险 查看风险");
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        GreenButtonDialog muaDialog = new GreenButtonDialog(getActivity());
                        muaDialog.showMessage(tenderModel.serviceTremContent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#27a1e5"));
                    }
                }, builder.length() - 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                agreementText.setMovementMethod(LinkMovementMethod.getInstance());
                setText(agreementText, builder);
            }

            // setupProtocolLinks paints built-in titles and makes agreementText toggleable at
            // once; loadProtocolLinks then repaints protocolText with titles and URLs from the
            // rules config when its callback runs.
            setupProtocolLinks();
            // 加载协议链接相关
            loadProtocolLinks();
        }
        // Called for every investType, including one that matches neither branch above, which then
        // gets the LZ product type in fetchCoupons.
        fetchCoupons();
    }

    /**
     * Asks CouponApi for coupons usable with this order's amount, product type and term in days; a
     * result goes to showCoupons, while a failure shows the row as 0 coupons, keeps it enabled and
     * records couponFetchFailed for CouponPayDialog.
     */
    public void fetchCoupons() {
        // 获取当期标的可用优惠券列表
        String investProductType;
        String investTerm;
        // CG covers the day-term types with order.term taken as days; otherwise months count as 30
        // days each, e.g. termMonth 3 and term 15 give 3*30+15 = 105. sanbiao and plan map to SB
        // and every other type to LZ; showCouponDialog repeats this rule and the two must stay in
        // step.
        if ("icun".equals(investType) || "uxuan".equals(investType) || "newuser".equals(investType)) {
            investProductType = "CG";
            investTerm = tenderModel.order.term + "";
        } else {
            investProductType = "sanbiao".equals(investType) || "plan".equals(investType) ? "SB" : "LZ";
            investTerm = AmountFormatter.parseDoubleOrZero(tenderModel.order.termMonth) * 30 +
                    AmountFormatter.parseDoubleOrZero(tenderModel.order.term) + "";
        }

        request(CouponApi.getCouponList(tenderModel.order.money, investProductType, investTerm),
                new HttpCallback<ArrayList<CouponUsableListModel>>() {
                    @Override
                    public void onSuccess(ArrayList<CouponUsableListModel> couponModel) {
                        // The count and status views sit behind a progress indicator while
                        // loading; both outcomes swap them back in before filling them.
                        showViews(new View[]{couponCountView, couponStatusView});
                        hideViews(new View[]{couponProgressView});
                        showCoupons(couponModel);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        showViews(new View[]{couponCountView, couponStatusView});
                        hideViews(new View[]{couponProgressView});
                        setText(couponCountView, "0张");
                        setText(couponStatusView, "未使用");
                        // The row stays tappable after a failure so the coupon dialog can still be
                        // opened with the failure flag.
                        couponView.setEnabled(true);
                        couponStatusView.setTextColor(Color.parseColor("#525252"));
                        couponFetchFailed = true;
                    }
                });
    }

    /**
     * Replaces couponList and recomputes usableCouponCount; null and empty lists both show '无可用'
     * and disable the coupon row, but null keeps couponCountView visible with its current text
     * while empty hides it.
     */
    private void showCoupons(ArrayList<CouponUsableListModel> list) {
        usableCouponCount = 0;
        couponList = list;

        if (couponList == null) {
            setText(couponStatusView, "无可用");
            couponStatusView.setTextColor(Color.parseColor("#c9c9c9"));
            showViews(new View[]{couponCountView});
            couponView.setEnabled(false);
        } else if (couponList.size() == 0) {
            setText(couponStatusView, "无可用");
            couponStatusView.setTextColor(Color.parseColor("#c9c9c9"));
            couponView.setEnabled(false);
            hideViews(new View[]{couponCountView});
        } else {
            // Example: three entries with usable 1, 0 and 1 show '2张' and keep the row enabled; a
            // list where every entry is unusable still enables the row with '0张'.
            for (CouponUsableListModel coupon : couponList) {
                if (coupon.usable == 1) {
                    usableCouponCount++;
                }
            }
            setText(couponCountView, usableCouponCount + "张");
            setText(couponStatusView, "未使用");
            couponStatusView.setTextColor(Color.parseColor("#525252"));
            couponView.setEnabled(true);
        }
    }

    /**
     * Single click handler for the page; ClickUtils.preventRepeatClick is given a 500 ms window
     * before the id-based dispatch below.
     */
    @Override
    public void onClick(View v) {
        ClickUtils.preventRepeatClick(v, 500);
        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {
            // The toolbar back button goes through the same confirmation as the system back key.
            onBackPressed();
        } else if (id == R.id.toolbar_right_txt) {
            // Only reachable for the order group, since the fixed-term group hides the right
            // toolbar text.
            confirmCancel();
        } else if (id == R.id.detail_submit_btn) {
            // 是否勾选了协议条款
            if (!agreementText.isSelected()) {
                // Only plan, sanbiao and zhuanrang need the agreement ticked, each with its own
                // toast; the fixed-term types fall through to payment with agreementText
                // unselected.
                if ("plan".equals(investType)) {
                    ToastUtils.showToast("请您先仔细阅读《云帆智投预约计划授权协议》");
                    return;
                } else if ("sanbiao".equals(investType) || "zhuanrang".equals(investType)) {
                    ToastUtils.showToast("请您先仔细阅读《出借风险说明和禁止性行为》");
                    return;
                }
            }
            // onPayClick decides between fingerprint and password; placeOrder later sends the
            // ticked state as 1 or 0 for the order group.
            onPayClick();
        } else if (id == R.id.detail_submit_coupon_view) {
            // Opens the coupon picker; the row is disabled by showCoupons when there are no
            // coupons, so this only runs when it was left enabled.
            showCouponDialog();
        }
    }

    /**
     * Releases the locked order after the user confirms; does nothing for the fixed-term group.
     * sanbiao and zhuanrang cancel through cancelSbPay, plan and any other type through
     * cancelPlanPay, and success closes the activity.
     */
    private void confirmCancel() {
        if ("icun".equals(investType) || "uxuan".equals(investType) || "newuser".equals(investType)) {
            return;
        }
        ConfirmDialog.show(getActivity(),
                "取消后,本次出借锁定的金额将被释放,是否继续?", "否",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickUtils.preventRepeatClick(v, 500);
                        // ConfirmDialog keeps the open dialog in a static field; every
                        // ConfirmDialog handler in this class dismisses it and then sets the field
                        // to null.
                        ConfirmDialog.dialog.dismiss();
                        ConfirmDialog.dialog = null;
                    }
                }, "是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickUtils.preventRepeatClick(v, 500);
                        // The loading dialog stays up until the cancel request returns, whichever
                        // way it ends.
                        loadingDialog.show();
                        ConfirmDialog.dialog.dismiss();
                        ConfirmDialog.dialog = null;
                        Observable<ApiResponse> call = null;
                        if ("sanbiao".equals(investType) || "zhuanrang".equals(investType)) {
                            call = InvestApi.cancelSbPay(tenderModel.order.id);
                        } else {
                            call = InvestApi.cancelPlanPay(tenderModel.order.id);
                        }
                        request(call, new HttpCallback<ApiResponse>() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                loadingDialog.dismiss();
                                ToastUtils.showToast("取消成功");
                                // Closing the activity after a cancel leaves no payable order on
                                // this page.
                                getActivity().finish();
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String message) {
                                loadingDialog.dismiss();
                                // Failure keeps the page open with the server message so payment
                                // or a new cancel can still be tried.
                                ToastUtils.showToast(message);
                            }
                        });
                    }
                });
    }

    /**
     * Pays by fingerprint with the stored pay password when the user turned fingerprint pay on;
     * otherwise (or when the fingerprint fails) the password dialog opens.
     */
    private void onPayClick() {
        // The first action pays with the value UserConfig holds for fingerprint pay and an empty
        // captcha code, so placeOrder takes its password branch; the second opens the password
        // dialog.
        FingerprintHelper.verifyFingerprint(getActivity(), loadingDialog, new RetryAction() {
            @Override
            public void execute() throws Exception {
                placeOrder(UserConfig.getFingerprintPayBjcg(), "");
            }
        }, new RetryAction() {
            @Override
            public void execute() throws Exception {
                showPasswordDialog();
            }
        });
    }

    /**
     * 极验验证，通过后以验证码下单
     */
    private void verifyGeetest() {
        // Starts the captcha flow with the order-pay init and validate endpoints resolved by
        // DevConfig.serverUrl; the dialog result string is JSON parsed by Gson into DataResponse.
        geetestBind.getGeetest(getActivity(),
                DevConfig.serverUrl("https://finance.example/proxy/bjcg/geetest/init/OrderPay/android"),
                DevConfig.serverUrl("https://finance.example/proxy/bjcg/geetest/validateApp/OrderPay/android"), "",
                new com.geetest.sdk.Bind.GT3GeetestBindListener() {
                    @Override
                    public void gt3GetDialogResult(String s) {
                        // An empty result or any status other than 'success' closes the captcha
                        // dialog without paying; a parse failure, including a missing data object,
                        // only logs and shows a toast.
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                final DataResponse response =
                                        new Gson().fromJson(s, DataResponse.class);
                                if ("success".equals(response.data.status)) {
                                    geetestBind.gt3TestFinish();
                                    // placeOrder runs 1520 ms later on a Handler bound to the
                                    // current thread's looper, with a null password and the
                                    // returned code, which selects the captcha-code pay calls.
                                    new Handler().postDelayed(new RetryAction() {
                                        @Override
                                        public void execute() throws Exception {
                                            placeOrder(null, response.data.code);
                                        }
                                    }, 1520);
                                } else {
                                    geetestBind.gt3TestClose();
                                }
                            } catch (Exception e) {
                                LogUtils.error(e);
                                ToastUtils.showToast("数据解析异常");
                            }
                        } else {
                            geetestBind.gt3TestClose();
                        }
                    }
                });
    }

    /**
     * Collects the pay password; sanbiao pays directly through AlrenixApi.payOrder and every other
     * type hands the password to placeOrder.
     */
    private void showPasswordDialog() {
        final PasswordInputDialog dialog = new PasswordInputDialog(getActivity(), false, false, true);
        dialog.setListener(new PasswordInputDialog.Listener() {
            @Override
            public void onSubmit(final String password) {
                // The dialog closes before the guard check, so a submit during an in-flight
                // payment just drops what was typed.
                dialog.dismiss();
                if (submitting) return;
                submitting = true;
                loadingDialog.show();
                // Empty input undoes the guard and loading state set just above and asks again
                // only by toast, since the dialog is already closed.
                if (TextUtils.isEmpty(password)) {
                    submitting = false;
                    loadingDialog.dismiss();
                    ToastUtils.showToast("请输入支付密码");
                } else if ("sanbiao".equals(investType)) {
                    // This flow calls AlrenixApi.payOrder for sanbiao only; the other types pay
                    // through placeOrder below.
                    Observable<FinancePayOrderModel> call2 = AlrenixApi.payOrder(tenderModel.order.id, password);
                    request(call2, new ErrorCallback<FinancePayOrderModel>() {
                        @Override
                        public void onSuccess(FinancePayOrderModel payModel) {
                            loadingDialog.dismiss();
                            submitting = false;
                            // Any of these four result codes opens ResultFragment with the pay
                            // model; other codes only show payModel.message and leave the page
                            // open for another attempt.
                            if ("000000".equals(payModel.code) || "000001".equals(payModel.code)
                                    || "999999".equals(payModel.code) || "500000".equals(payModel.code)) {
                                showFragment(
                                        ResultFragment.newInstance(investType,
                                                payModel, 4132, true));
                            } else {
                                ToastUtils.showToast(payModel.message);
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String message) {
                            // super.onFailure runs first, then the guard and loading dialog are
                            // cleared as in onError.
                            super.onFailure(code, message);
                            submitting = false;
                            loadingDialog.dismiss();
                            ToastUtils.showToast(message);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Transport or parse errors get a generic '支付失败' toast rather than a
                            // server message.
                            submitting = false;
                            loadingDialog.dismiss();
                            ToastUtils.showToast("支付失败");
                        }
                    });
                } else {
                    // placeOrder sets submitting again and pays with the password.
                    submitting = false;
                    // Clearing submitting first is required, because placeOrder returns at once
                    // while it is true.
                    placeOrder(password, "");
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only closes the dialog; submitting and the loading dialog were not
                // touched on this path.
                dialog.dismiss();
            }
        });
        dialog.showWithTitle("请输入支付密码");
    }

    /**
     * Builds CouponPayDialog once with the order amount and the same product-type and day-term
     * rule as fetchCoupons, then reuses it, so those inputs and the couponFetchFailed value are
     * fixed at first open.
     */
    private void showCouponDialog() {
        if (couponDialog == null) {
            String productType;
            String investTerm;
            if ("icun".equals(investType) || "uxuan".equals(investType) || "newuser".equals(investType)) {
                productType = "CG";
                investTerm = tenderModel.order.term + "";
            } else {
                productType = "sanbiao".equals(investType) || "plan".equals(investType) ? "SB" : "LZ";
                investTerm = AmountFormatter.parseDoubleOrZero(tenderModel.order.termMonth) * 30 +
                        AmountFormatter.parseDoubleOrZero(tenderModel.order.term) + "";
            }
            couponDialog = new CouponPayDialog(couponFetchFailed,
                    tenderModel.order.money, productType,
                    investTerm, (BaseActivity) getActivity(), new CouponPayDialog.CouponPaySelectListener() {
                @Override
                public void onCouponsLoaded(boolean couponFetchFailed, ArrayList<CouponUsableListModel> list) {
                    // The dialog can reload coupons itself; a successful reload refreshes the row
                    // through showCoupons, a failed one only updates the flag.
                    BjcgPayFragment.this.couponFetchFailed = couponFetchFailed;
                    if (!couponFetchFailed) {
                        showCoupons(list);
                    }
                }

                @Override
                public void onCouponSelected(int couponIndex) {
                    try {
                        selectedCouponIndex = couponIndex;
                        couponUseDesView.setVisibility(View.GONE);
                        couponStatusView.setTextColor(Color.parseColor("#525252"));
                        // Each choice becomes an analytics event whose RECORD value joins the
                        // cached app value, login account name, timestamp, orderId, useTb, coupon
                        // id and the label just shown, separated by dashes.
                        Map<String, String> mapssdfa = new HashMap<>();
                        if (couponIndex == -1) {
                            couponStatusView.setText("未使用");
                            mapssdfa.put("RECORD", "bjcg-v:" +
                                    AppConfig.getCachedValue() + "-" +
                                    "account:" + UserConfig.getLoginAcctName() + "-" +
                                    "date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss")
                                    .format(System.currentTimeMillis()) + "-" +
                                    "orderId:" + orderId + "-" +
                                    "useTb:" + useTbFlag + "-" +
                                    "couponId:null-couponDes:" + "未使用");
                        } else {
                            // Indexes the list current at the moment of selection; an index
                            // outside it throws and is only logged by the catch below, leaving the
                            // row as already updated.
                            CouponUsableListModel couponModel = couponList.get(couponIndex);
                            if (1 == couponModel.couponType) {
                                couponStatusView.setText(
                                        AmountFormatter.formatAmount(
                                                couponModel.cashBackAmt) + "元返现券");
                            } else {
                                couponStatusView.setTextColor(Color.parseColor("#f25a2b"));
                                couponStatusView.setText(couponModel.rateValue + "%加息券");
                                couponUseDesView.setVisibility(View.VISIBLE);
                            }
                            mapssdfa.put("RECORD", "bjcg-v:" +
                                    AppConfig.getCachedValue() + "-" +
                                    "account:" + UserConfig.getLoginAcctName() + "-" +
                                    "date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss")
                                    .format(System.currentTimeMillis()) + "-" +
                                    "orderId:" + orderId + "-" +
                                    "useTb:" + useTbFlag + "-" +
                                    "couponId:" + couponModel.cid + "-" +
                                    "couponDes:" + couponStatusView.getText().toString());
                        }
                        MobclickAgent.onEvent(getActivity(), "BjcgRecordCouponForUser", mapssdfa);
                    } catch (Exception e) {
                        LogUtils.error(e);
                    }
                }
            });
        }
        // A second tap while the dialog is up does nothing; otherwise it reopens with the current
        // selection and list.
        if (couponDialog.isShowing())return;
        couponDialog.showCoupons(selectedCouponIndex, couponList);
    }

    /**
     * Sends the pay request for the order: an empty geeCode selects the password calls, a
     * non-empty one the captcha-code calls, and the order group also sends the agreement tick as 1
     * or 0.
     */
    private void placeOrder(String payPassword, final String geeCode) {
        if (submitting) return;
        submitting = true;
        loadingDialog.show();
        Observable<CouponInfo> call = null;
        // Coupon id is empty when there is no list, an empty list or no selection (-1); otherwise
        // it is the cid at selectedCouponIndex, e.g. index 0 of a one-coupon list sends that
        // coupon's cid.
        final String couponId = (couponList == null || couponList.size() <= 0)
                ? "" : selectedCouponIndex == -1 ? "" : couponList.get(selectedCouponIndex).cid;
        // tbCount is sent only when aviableTB is the string '1' and useTbFlag is 1; e.g. aviableTB
        // '1', tbCount 200 and useTbFlag 1 send 200, while aviableTB '0' sends 0.
        int useTbCount = "1".equals(tenderModel.aviableTB) ? tenderModel.tbCount : 0;
        // 是否使用优股
        useTbCount = (useTbFlag == 1) ? useTbCount : 0;

        // Captures the coupon label at submit time so the analytics record holds what the row
        // showed when the user paid.
        final String couponDes = !TextUtils.isEmpty(couponStatusView.getText()) ? couponStatusView.getText().toString() : "";
        if (TextUtils.isEmpty(geeCode)) {//支付密码
            // The fixed-term group uses payBjcgTender with payPassword in this branch and in the
            // captcha branch alike, and sends no agreement flag.
            if ("icun".equals(investType) || "uxuan".equals(investType) || "newuser".equals(investType)) {
                call = InvestApi.payBjcgTender(tenderModel.order.id, payPassword, useTbCount, couponId);
            } else {
                if ("sanbiao".equals(investType)) {
                    call = InvestApi.paySbTender(tenderModel.order.id, payPassword, useTbCount, couponId, agreementText.isSelected() ? 1 : 0);
                } else if ("zhuanrang".equals(investType)) {
                    call = InvestApi.payLzTender(tenderModel.order.id, payPassword, useTbCount, couponId, agreementText.isSelected() ? 1 : 0);
                } else {
                    call = InvestApi.payPlanTender(tenderModel.order.id, payPassword, useTbCount, couponId, agreementText.isSelected() ? 1 : 0);
                }
            }
        } else {//验证码支付
            if ("icun".equals(investType) || "uxuan".equals(investType) || "newuser".equals(investType)) {
                call = InvestApi.payBjcgTender(tenderModel.order.id, payPassword, useTbCount, couponId);
            } else {
                if ("sanbiao".equals(investType)) {
                    call = InvestApi.paySbTenderGee(tenderModel.order.id, geeCode, useTbCount, couponId, agreementText.isSelected() ? 1 : 0);
                } else if ("zhuanrang".equals(investType)) {
                    call = InvestApi.payLzTenderGee(tenderModel.order.id, geeCode, useTbCount, couponId, agreementText.isSelected() ? 1 : 0);
                } else {
                    call = InvestApi.payPlanTenderGee(tenderModel.order.id, geeCode, useTbCount, couponId, agreementText.isSelected() ? 1 : 0);
                }
            }
        }

        // Captcha payments carry 'code-' plus the code, e.g. code 'x9' becomes 'code-x9';
        // handlePaySuccess may store this string as the fingerprint value and handlePayError
        // compares it with the stored one.
        final String finalPayPassword = !TextUtils.isEmpty(geeCode) ? ("code-" + geeCode) : payPassword;
        request(call, new ErrorCallback<CouponInfo>() {
            @Override
            public void onSuccess(CouponInfo investResult) {
                // The last argument is true for password pay and false for captcha pay, and is
                // passed on to ResultFragment.
                handlePaySuccess(finalPayPassword, couponId, couponDes, TextUtils.isEmpty(geeCode));
            }

            @Override
            public void onError(Throwable e) {
                // All error handling, including the stored-password check, happens in
                // handlePayError.
                handlePayError(finalPayPassword, couponId, couponDes, e);
            }
        });
    }

    /**
     * 支付成功
     *
     * @param payPassword 支付密码
     * @param couponId    优惠券Id
     * @param couponDes   优惠券描述
     * @param flag        是否为密码支付
     */
    private void handlePaySuccess(final String payPassword,
                                  final String couponId, final String couponDes, final boolean flag) {
        // The result screen opens after a follow-up getPayResult lookup, whether that lookup
        // succeeds or fails, and no model is passed to it.
        request(AuthenGuideApi.getPayResult(), new HttpCallback<FinanceBjcgPayResultModel>() {
            @Override
            public void onSuccess(FinanceBjcgPayResultModel b) {
                loadingDialog.dismiss();
                submitting = false;
                // 开启指纹支付时保存支付密码
                if (FingerprintHelper.fingerprintEnabled) UserConfig.setFingerprintPayBjcg(payPassword);
                // The Tender_count event fires only when the result carries both a non-empty
                // resultCode and a non-empty resultMessage.
                if (b != null &&
                        !TextUtils.isEmpty(b.resultCode) && !TextUtils.isEmpty(b.resultMessage)) {
                    MobclickAgent.onEvent(getActivity(), "Tender_count");
                }
                showFragment(ResultFragment.newInstance(investType, null, 4132, flag));
                // The SUCCESS record uses the same dash-joined layout as the coupon RECORD, with
                // the coupon id and label captured in placeOrder.
                Map<String, String> map = new HashMap<>();
                map.put("SUCCESS", "bjcg-v:" +
                        AppConfig.getCachedValue() + "-" +
                        "account:" + UserConfig.getLoginAcctName() + "-" +
                        "date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss")
                        .format(System.currentTimeMillis()) + "-" +
                        "orderId:" + orderId + "-" +
                        "useTb:" + useTbFlag + "-" +
                        "couponId:" + couponId + "-" +
                        "couponDes:" + couponDes);
                MobclickAgent.onEvent(getActivity(), "BjcgPayResultData", map);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingDialog.dismiss();
                submitting = false;
                // A failed lookup skips storing the fingerprint value and both analytics events
                // but still shows the result screen.
                showFragment(ResultFragment.newInstance(investType, null, 4132, flag));
            }
        });
    }

    /**
     * Clears the guard and loading dialog first so the user can retry, then works out a message: a
     * LogicException gives its own message, otherwise the error is read as an HttpException whose
     * JSON body is parsed into MockErrorBody. Any exception on the way, such as a non-HTTP error
     * or an unreadable body, yields '服务器有点忙'.
     */
    private void handlePayError(String payPassword, String couponId, String couponDes, Throwable e) {
        submitting = false;
        loadingDialog.dismiss();
        //支付接口失败统计
        String errorMsg = "";
        try {
            if (e instanceof ErrorConvertor.LogicException) {
                errorMsg = ((ErrorConvertor.LogicException) e).getMessage();
            } else {
                HttpException er = (HttpException) e;
                MockErrorBody errorBody = new Gson().fromJson(er.response().errorBody().string(), MockErrorBody.class);
                // A 400 with body code "41100" while fingerprint pay is on and the stored password
                // was the one sent means the stored password no longer works. The stored
                // value is cleared and the user is offered the password dialog.
                if (er.code() == 400 && "41100".equals(errorBody.code) &&
                        FingerprintHelper.fingerprintEnabled && TextUtils.equals(payPassword, UserConfig.getFingerprintPayBjcg()) &&
                        !TextUtils.isEmpty(UserConfig.getFingerprintPayBjcg())) {
                    // Clearing the stored value means the next fingerprint attempt cannot resend
                    // the rejected password.
                    UserConfig.setFingerprintPayBjcg("");
                    ConfirmDialog.show(getActivity(),
                            "请输入存管支付密码", "您的支付密码已经被修改", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClickUtils.preventRepeatClick(v, 500);
                                    ConfirmDialog.dialog.dismiss();
                                    ConfirmDialog.dialog = null;
                                }
                            }, "输入密码", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClickUtils.preventRepeatClick(v, 500);
                                    // The password dialog opens before the confirm dialog is
                                    // dismissed; the payment then runs through the normal password
                                    // path.
                                    showPasswordDialog();
                                    ConfirmDialog.dialog.dismiss();
                                    ConfirmDialog.dialog = null;
                                }
                            });
                    // The toast in the finally block still shows '交易密码错误' next to the dialog
                    // offering re-entry.
                    errorMsg = "交易密码错误";
                } else {
                    errorMsg = errorBody.message;
                }
            }
        } catch (Exception e1) {
            errorMsg = "服务器有点忙";
            LogUtils.error(e1);
        } finally {
            // Runs on every outcome, even after a caught exception: fingerprintVerified is reset,
            // the message is shown as a toast, and a FAILED record with errorMsg appended is sent.
            FingerprintHelper.fingerprintVerified = false;
            ToastUtils.showToast(errorMsg);
            Map<String, String> map = new HashMap<>();
            map.put("FAILED", "bjcg-v:" +
                    AppConfig.getCachedValue() + "-" +
                    "account:" + UserConfig.getLoginAcctName() + "-" +
                    "date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss")
                    .format(System.currentTimeMillis()) + "-" +
                    "orderId:" + orderId + "-" +
                    "useTb:" + useTbFlag + "-" +
                    "couponId:" + couponId + "-" +
                    "couponDes:" + couponDes + "-" +
                    "errorMsg:" + errorMsg);
            MobclickAgent.onEvent(getActivity(), "BjcgPayResultData", map);
        }
    }

    @Override
    public boolean onBackPressed() {
        ConfirmDialog.show(getActivity(),
                "请在抢标10分钟内完成付款，离开后可前往“金融资产-出借记录-申购中”继续付款", "坚持离开",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog.dialog.dismiss();
                        ConfirmDialog.dialog = null;
                        getActivity().finish();
                    }
                }, "继续确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog.dialog.dismiss();
                        ConfirmDialog.dialog = null;
                    }
                });
        return true;
    }

    /**
     * Builds protocolText from built-in titles for plan, sanbiao and, as the else case, zhuanrang,
     * adding a leading risk-tip title when userRiskGrade is set. Spans are measured from the end
     * so they hold with or without that 11-character prefix (a 9-character title plus two spaces).
     */
    private void setupProtocolLinks() {
        SpannableStringBuilder builder;
        if ("plan".equals(investType)) {
            if (TextUtils.isEmpty(tenderModel.userRiskGrade)) {
                builder = new SpannableStringBuilder(
                        "《出借风险说明和禁止性行为》" + "  " + "《云帆智投预约计划授权协议》");
            } else {
                builder = new SpannableStringBuilder(
                        "《出借人风险提示》" + "  " + "《出借风险说明和禁止性行为》" + "  " + "《云帆智投预约计划授权协议》");
            }

            // For plan each title is 14 characters, so with no prefix the text is 30 long:
            // length-30 to length-16 is 0..14, the first title, and length-14 to length is the
            // second; with the prefix the length is 41 and the same offsets give 11..25 and
            // 27..41.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Router.from(getActivity()).to("https://finance.example/app/protocol/risk-tips");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#27a1e5"));
                }
            }, builder.length() - 30, builder.length() - 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Router.from(getActivity()).to("https://finance.example/app/protocol/model/plan");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#27a1e5"));
                }
            }, builder.length() - 14, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("sanbiao".equals(investType)) {
            if (TextUtils.isEmpty(tenderModel.userRiskGrade)) {
                builder = new SpannableStringBuilder(
                        "《借款协议范本》" + "  " + "《出借风险说明和禁止性行为》");
            } else {
                builder = new SpannableStringBuilder(
                        "《出借人风险提示》" + "  " + "《借款协议范本》" + "  " + "《出借风险说明和禁止性行为》");
            }
            // sanbiao's first title is 8 characters: 8+2+14 = 24, so length-24 to length-16 covers
            // it exactly and length-14 covers the risk-explanation title.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Router.from(getActivity()).to("https://finance.example/app/protocol/model/loan");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#27a1e5"));
                }
            }, builder.length() - 24, builder.length() - 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Router.from(getActivity()).to("https://finance.example/app/protocol/risk-tips");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#27a1e5"));
                }
            }, builder.length() - 14, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (TextUtils.isEmpty(tenderModel.userRiskGrade)) {
                builder = new SpannableStringBuilder(
                        "《债权转让协议范本》" + "  " + "《出借风险说明和禁止性行为》");
            } else {
                builder = new SpannableStringBuilder(
                        "《出借人风险提示》" + "  " + "《债权转让协议范本》" + "  " + "《出借风险说明和禁止性行为》");
            }
            // zhuanrang's first title is 10 characters: 10+2+14 = 26, so length-26 to length-16
            // covers it exactly.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Router.from(getActivity()).to("https://finance.example/app/protocol/model/transfer");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#27a1e5"));
                }
            }, builder.length() - 26, builder.length() - 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Router.from(getActivity()).to("https://finance.example/app/protocol/risk-tips");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#27a1e5"));
                }
            }, builder.length() - 14, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // With a risk grade the first 9 characters, the risk-tip title, open a dialog titled with
        // userRiskGrade that shows riskMatchContent.
        if (!TextUtils.isEmpty(tenderModel.userRiskGrade)) {
            // 风险匹配结果
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    GreenButtonDialog investDialog = new GreenButtonDialog(getActivity());
                    investDialog.showWithTitle(tenderModel.userRiskGrade, tenderModel.riskMatchContent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#27a1e5"));
                }
            }, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        setText(protocolText, builder);
        showViews(new View[]{protocolText});
        // 点击区域
        agreementText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_img_black_seletor, 0, 0, 0);
        agreementText.setCompoundDrawablePadding((int) DensityUtil.dpToPx(5));
        agreementText.setSelected(tenderModel.order.isAgreeForBuy == 1);
        setClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAgreement(v);
            }
        }, new View[]{agreementText, protocolText});
    }

    /**
     * Flips the selected state that onClick and placeOrder read as the agreement tick.
     */
    private void toggleAgreement(View v) {
        agreementText.setSelected(!agreementText.isSelected());
    }

    /**
     * 动态替换协议链接
     */
    private void loadProtocolLinks() {
        // Repaints protocolText from the rules config loaded by AppInitializer under the given
        // key: each title and URL comes from data when non-empty and otherwise falls back to the
        // built-in title and page; null data falls back for everything. Spans are measured from
        // title lengths because server titles can differ in length.
        AppInitializer.load(new AppInitializer.Callback<RulesConfigModel>() {
            @Override
            public void onResult(final RulesConfigModel data) {
                SpannableStringBuilder builder;
                if ("plan".equals(investType)) {
                    // Example with the fallback titles (14 characters each): the investment span
                    // runs from 30-14-14-2 = 0 to 30-14-2 = 14 and the authorization span from 16
                    // to 30.
                    String investRuleText = (data != null && !TextUtils.isEmpty(data.planInvestRulesTitle))
                            ? data.planInvestRulesTitle : "《出借风险说明和禁止性行为》";
                    String oauthRuleText = (data != null && !TextUtils.isEmpty(data.planOauthRulesTitle))
                            ? data.planOauthRulesTitle : "《云帆智投预约计划授权协议》";
                    if (TextUtils.isEmpty(tenderModel.userRiskGrade)) {
                        builder = new SpannableStringBuilder(investRuleText + "  " + oauthRuleText);
                    } else {
                        String riskTipText = (data != null && !TextUtils.isEmpty(data.planRiskNoticeRulesTitle))
                                ? data.planRiskNoticeRulesTitle : "《出借人风险提示》";
                        builder = new SpannableStringBuilder(
                                riskTipText + "  " + investRuleText + "  " + oauthRuleText);
                        // 风险匹配结果
                        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (data != null && !TextUtils.isEmpty(data.planRiskNoticeRulesUrl)) {
                                    Router.from(getActivity()).to(data.planRiskNoticeRulesUrl);
                                } else {
                                    GreenButtonDialog investDialog = new GreenButtonDialog(getActivity());
                                    investDialog.showWithTitle(tenderModel.userRiskGrade, tenderModel.riskMatchContent);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#27a1e5"));
                            }
                        }, 0, riskTipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (data != null && !TextUtils.isEmpty(data.planInvestRulesUrl)) {
                                Router.from(getActivity()).to(data.planInvestRulesUrl);
                            } else {
                                Router.from(getActivity()).to("https://finance.example/app/protocol/risk-tips");
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#27a1e5"));
                        }
                    }, builder.length() - investRuleText.length() - oauthRuleText.length() - 2,
                            builder.length() - oauthRuleText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (data != null && !TextUtils.isEmpty(data.planOauthDesRulesUrl)) {
                                Router.from(getActivity()).to(data.planOauthDesRulesUrl);
                            } else {
                                Router.from(getActivity()).to("https://finance.example/app/protocol/model/plan");
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#27a1e5"));
                        }
                    }, builder.length() - oauthRuleText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("sanbiao".equals(investType)) {
                    // Same layout as plan with the loan template first; e.g. fallback titles of 8
                    // and 14 characters give length 24, a loan span from 24-14-2-8 = 0 to 8 and a
                    // risk-explanation span from 10 to 24.
                    String loanRuleText = (data != null && !TextUtils.isEmpty(data.sbInvestRulesTitle))
                            ? data.sbInvestRulesTitle : "《借款协议范本》";
                    String riskDescText = (data != null && !TextUtils.isEmpty(data.sbRiskDesRulesTitle))
                            ? data.sbRiskDesRulesTitle : "《出借风险说明和禁止性行为》";
                    if (TextUtils.isEmpty(tenderModel.userRiskGrade)) {
                        builder = new SpannableStringBuilder(loanRuleText + "  " + riskDescText);
                    } else {
                        String riskTipText = (data != null && !TextUtils.isEmpty(data.sbRiskNoticeRulesTitle))
                                ? data.sbRiskNoticeRulesTitle : "《出借人风险提示》";
                        builder = new SpannableStringBuilder(
                                riskTipText + "  " + loanRuleText + "  " + riskDescText);
                        // 风险匹配结果
                        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (data != null && !TextUtils.isEmpty(data.sbRiskNoticeRulesUrl)) {
                                    Router.from(getActivity()).to(data.sbRiskNoticeRulesUrl);
                                } else {
                                    GreenButtonDialog investDialog = new GreenButtonDialog(getActivity());
                                    investDialog.showWithTitle(tenderModel.userRiskGrade, tenderModel.riskMatchContent);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#27a1e5"));
                            }
                        }, 0, riskTipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (data != null && !TextUtils.isEmpty(data.sbInvestRulesUrl)) {
                                Router.from(getActivity()).to(data.sbInvestRulesUrl);
                            } else {
                                Router.from(getActivity()).to("https://finance.example/app/protocol/model/loan");
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#27a1e5"));
                        }
                    }, builder.length() - riskDescText.length() - 2 - loanRuleText.length(),
                            builder.length() - riskDescText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (data != null && !TextUtils.isEmpty(data.sbRiskDesRulesUrl)) {
                                Router.from(getActivity()).to(data.sbRiskDesRulesUrl);
                            } else {
                                Router.from(getActivity()).to("https://finance.example/app/protocol/risk-tips");
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#27a1e5"));
                        }
                    }, builder.length() - riskDescText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Covers zhuanrang: fallback titles of 10 and 14 characters give length 26 and
                    // spans 0..10 and 12..26.
                    String transferRuleText = (data != null && !TextUtils.isEmpty(data.lzInvestRulesTitle))
                            ? data.lzInvestRulesTitle : "《债权转让协议范本》";
                    String riskDescText = (data != null && !TextUtils.isEmpty(data.lzRiskDesRulesTitle))
                            ? data.lzRiskDesRulesTitle : "《出借风险说明和禁止性行为》";
                    if (TextUtils.isEmpty(tenderModel.userRiskGrade)) {
                        builder = new SpannableStringBuilder(transferRuleText + "  " + riskDescText);
                    } else {
                        String riskTipText = (data != null && !TextUtils.isEmpty(data.lzRiskNoticeRulesTitle))
                                ? data.lzRiskNoticeRulesTitle : "《出借人风险提示》";
                        builder = new SpannableStringBuilder(
                                riskTipText + "  " + transferRuleText + "  " + riskDescText);
                        // 风险匹配结果
                        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (data != null && !TextUtils.isEmpty(data.lzRiskNoticeRulesUrl)) {
                                    Router.from(getActivity()).to(data.lzRiskNoticeRulesUrl);
                                } else {
                                    GreenButtonDialog investDialog = new GreenButtonDialog(getActivity());
                                    investDialog.showWithTitle(tenderModel.userRiskGrade, tenderModel.riskMatchContent);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#27a1e5"));
                            }
                        }, 0, riskTipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (data != null && !TextUtils.isEmpty(data.lzInvestRulesUrl)) {
                                Router.from(getActivity()).to(data.lzInvestRulesUrl);
                            } else {
                                Router.from(getActivity()).to("https://finance.example/app/protocol/model/transfer");
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#27a1e5"));
                        }
                    }, builder.length() - riskDescText.length() - 2 - transferRuleText.length(),
                            builder.length() - riskDescText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (data != null && !TextUtils.isEmpty(data.lzRiskDesRulesUrl)) {
                                Router.from(getActivity()).to(data.lzRiskDesRulesUrl);
                            } else {
                                Router.from(getActivity()).to("https://finance.example/app/protocol/risk-tips");
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#27a1e5"));
                        }
                    }, builder.length() - riskDescText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Same finishing steps as setupProtocolLinks, so selection is reset from
                // isAgreeForBuy each time this callback runs, including after any taps made before
                // it.
                protocolText.setMovementMethod(LinkMovementMethod.getInstance());
                setText(protocolText, builder);
                showViews(new View[]{protocolText});
                // 点击区域
                agreementText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_img_black_seletor, 0, 0, 0);
                agreementText.setCompoundDrawablePadding((int) DensityUtil.dpToPx(5));
                agreementText.setSelected(tenderModel.order.isAgreeForBuy == 1);
                setClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleAgreement(v);
                    }
                }, new View[]{agreementText, protocolText});
            }

            // Callback-local toggle with the same effect as the outer toggleAgreement.
            private void toggleAgreement(View v) {
                agreementText.setSelected(!agreementText.isSelected());
            }
        }, "FINANCE_PTOTOCOL_MODEL");
    }

}
