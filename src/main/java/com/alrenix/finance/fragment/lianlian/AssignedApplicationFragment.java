/*
 * Drives a screen where the user applies to transfer a held investment. It reads an invest id and
 * loan-info type from its arguments, fetches the apply info, fills the labels and then fetches
 * usable coupons for the computed charge. A "tx" item shows a fixed amount with two fee rows; any
 * other item lets the user edit a share count in steps of 100, capped by maxShareCount, and price
 * and charge are recomputed on each change. The sb and tx check boxes form a pair that picks the
 * fee path, and the coupon row and hint apply only while sb is checked. The watcher, click
 * handlers and dialogs all rewrite the shared fields shareCount, totalCharge, discountedCharge and
 * couponChosen.
 */
package com.alrenix.finance.fragment.lianlian;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.CouponApi;
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.model.InvestProductDetail;
import com.alrenix.finance.api.model.UrlResponse;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.CouponSelectDialog;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.exception.ExceptionLogger;

import java.util.ArrayList;

/**
 * 转让申请
 */

public class AssignedApplicationFragment extends FingerprintUnlockPage {

    /**
     * Argument keys written by newInstance and read back in initViews.
     */
    public static final String INVEST_ID_KEY = "invest_id";
    public static final String LOANINFO_TYPE_KEY = "loaninfo_type";
    private Button rightButton;
    private String investId;
    private String loanInfoType;
    private String loanId;
    private TextView nameText, deadlineText, holdShareText, timeText, canShareText;
    private TextView totalPriceText;
    private LinearLayout txLayout;
    private TextView allPricesText;
    private RelativeLayout txRelativeLayout, sbRelativeLayout;
    private CheckBox txCheckBox, sbCheckBox;
    private LinearLayout sbLayout;
    private EditText priceEdit;
    private TextView pricesText, sbChargeText, txChargeText;
    private int shareCount;
    /**
     * Upper bound for typed and +100 share counts, set to the server's rollout share portion in
     * bindLoanTransfer. Because it is static, every instance of this class shares one value.
     */
    public static int maxShareCount;
    private double unitPrice;
    private double feeRate;
    private double txFeeRate;
    /**
     * Comes from itemTransferType. "0" shows only the sb row, "1" shows only the tx row, and "2"
     * shows both so the user can choose. After confirmation, "2" is overwritten with "0" or "1" to
     * match the checked box.
     */
    private String checkType;
    private LoadingDialog loadingDialog;
    private InvestProductDetail detail;
    private LinearLayout agreementLayout;
    /**
     * Stops a second confirm dialog from opening. Either dialog button clears it.
     */
    private boolean submitting = false;
    private TextView titleText;
    private LoadingViewHelper stateLayout;
    private View loadingView;
    /**
     * Stays true unless bindLoanTransfer loads a nonzero portion. The watcher uses it to decide
     * how to rewrite "00" and "0".
     */
    private boolean initialZero = true;
    private String transferType;
    private LinearLayout pricesLayout;
    private LinearLayout holdDaysLayout;
    private TextView holdDaysText;
    private ArrayList<CouponUsableListModel> couponList;
    /**
     * Set by loadCoupons. The check-box listeners touch the coupon row and charge text only when
     * it is true.
     */
    private boolean hasCoupon;
    private TextView couponNumText;
    private TextView couponTypeText;
    private String selectedCouponId;
    private FrameLayout couponLayout;
    private boolean couponChosen = false;
    /**
     * -1 means no coupon is chosen. The selection dialog receives it so it can mark the current
     * pick, and picking the same index again clears the choice.
     */
    private int selectedCouponIndex = -1;
    /**
     * Fee before any coupon: price times feeRate in the loan path, or the rollout portion times
     * feeRate in the tx path.
     */
    private double totalCharge;// 合计
    /**
     * totalCharge minus the chosen coupon's cash, or 0 when no coupon is chosen. The check-box
     * listeners read exactly 0 as "no discount" and show totalCharge instead.
     */
    private double discountedCharge;

    /**
     * The two ids travel in the arguments bundle, so the fragment can be rebuilt from them.
     */
    public static AssignedApplicationFragment newInstance(String investId, String loanInfoType) {
        AssignedApplicationFragment fragment = new AssignedApplicationFragment();
        Bundle args = new Bundle();
        args.putString(INVEST_ID_KEY, investId);
        args.putString(LOANINFO_TYPE_KEY, loanInfoType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so the bus holds no reference after the fragment is
        // gone.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // rootView is kept between view creations, so views, listeners and the first load are
        // wired only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_assigned_application, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // An empty or missing argument leaves the matching field null, and that null is passed to
        // the detail request.
        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString(INVEST_ID_KEY))) {
                investId = getArguments().getString(INVEST_ID_KEY);
            }
            if (!TextUtils.isEmpty(getArguments().getString(LOANINFO_TYPE_KEY))) {
                loanInfoType = getArguments().getString(LOANINFO_TYPE_KEY);
            }
        }
        titleText = findView(R.id.toolbar_title);
        titleText.setText("转让申请");
        rightButton = findView(R.id.toolbar_rightBtn);
        showViews(new int[]{R.id.toolbar_rightBtn
        });
        rightButton.setText("转让规则");
        rightButton.setTextColor(Color.parseColor("#0086d1"));

        loadingView = findView(R.id.assigned_application_loadingView);
        nameText = findView(R.id.assigned_application_name);
        deadlineText = findView(R.id.assigned_application_deadline);
        holdShareText = findView(R.id.assigned_application_holdshare);
        timeText = findView(R.id.assigned_application_time);
        canShareText = findView(R.id.assigned_application_canshare);
        totalPriceText = findView(R.id.invest_total_prices);

        txLayout = findView(R.id.llt_tx);
        txCheckBox = findView(R.id.checkBoxTx);
        sbCheckBox = findView(R.id.checkBoxSb);
        // Checking one box unchecks the other, and unchecking one checks the other, so one box
        // stays checked after each toggle. The nested setChecked runs the other box's listener
        // only when its state actually changes.
        txCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sbCheckBox.setChecked(false);
                    hideViews(new int[]{R.id.hint});
                    if (hasCoupon) {
                        couponLayout.setVisibility(View.GONE);
                        // On the tx path a coupon does not apply, so the undiscounted charge is
                        // shown.
                        sbChargeText.setText(AmountFormatter.formatAmount(totalCharge));
                    }
                } else {
                    sbCheckBox.setChecked(true);
                    if (hasCoupon) {
                        couponLayout.setVisibility(View.VISIBLE);
                        // Shows the discounted charge if a coupon is active, otherwise the full
                        // charge.
                        sbChargeText.setText(AmountFormatter.formatAmount(discountedCharge == 0.00 ? totalCharge : discountedCharge));
                        sbChargeText.setText(AmountFormatter.formatAmount(discountedCharge == 0.00 ? totalCharge : discountedCharge));
                        if (couponChosen) {
                            showViews(new int[]{R.id.hint});
                        }
                    }
                }
            }
        });
        // Mirror of the tx listener. Selecting sb brings back the coupon row, and the hint returns
        // if a coupon was already chosen.
        sbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txCheckBox.setChecked(false);
                    if (hasCoupon) {
                        couponLayout.setVisibility(View.VISIBLE);
                        sbChargeText.setText(AmountFormatter.formatAmount(discountedCharge == 0.00 ? totalCharge : discountedCharge));
                        if (couponChosen) {
                            showViews(new int[]{R.id.hint});
                        }
                    }
                } else {
                    hideViews(new int[]{R.id.hint});
                    txCheckBox.setChecked(true);
                    if (hasCoupon) {
                        couponLayout.setVisibility(View.GONE);
                        sbChargeText.setText(AmountFormatter.formatAmount(totalCharge));
                    }
                }
            }
        });

        allPricesText = findView(R.id.assigned_application_all_prices);
        txRelativeLayout = findView(R.id.rllTx);
        sbRelativeLayout = findView(R.id.rllSb);
        sbLayout = findView(R.id.llt_sb);
        priceEdit = findView(R.id.assigned_application_price_part);
        pricesText = findView(R.id.assigned_application_prices);
        sbChargeText = findView(R.id.assigned_application_charge_sb);
        txChargeText = findView(R.id.assigned_application_charge_tx);
        agreementLayout = findView(R.id.assigned_application_agreement);
        pricesLayout = findView(R.id.viewPrices);
        holdDaysLayout = findView(R.id.viewHoldDays);
        holdDaysText = findView(R.id.assigned_application_holdDays);

        couponLayout = findView(R.id.coupon);
        couponNumText = findView(R.id.couponNum);
        couponTypeText = findView(R.id.couponType);

        // Shrinks the hint text to 10 dip (the true flag means dip units) without changing the
        // size of typed text.
        SpannableString ss = new SpannableString("请输入100的整数倍");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(10, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceEdit.setHint(new SpannedString(ss));

        setClickListeners(this, new int[]{R.id.assigned_application_subtract,
                R.id.assigned_application_add, R.id.assigned_application_submit_btn,
                R.id.assigned_application_agreement_txt,
                R.id.toolbar_back_btn, R.id.toolbar_rightBtn, R.id.coupon});
        // Attached only after every view it writes to has been looked up.
        priceEdit.addTextChangedListener(amountWatcher);
        loadingDialog = new LoadingDialog(getActivity());

        // The retry action reruns loadDetail from the error state. The loading state is hidden
        // only when the coupon request finishes, either way.
        stateLayout = LoadingViewHelper.attach(loadingView, retryTask);
        stateLayout.showLoading();
        loadDetail();
    }


    /**
     * Recomputes price and charge on every edit. Its setText calls run this watcher again, and the
     * inner pass works on the new text.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = priceEdit.getText().toString();
            int hcount;
            // Empty input resets shareCount to 100, so the next +/- tap starts from 100 while
            // price and charge show 0.00.
            if (str.isEmpty()) {
                shareCount = 100;
                pricesText.setText("0.00");
                totalCharge = 0.00;
                sbChargeText.setText("0.00");
            } else {
                // While the server portion was "0", the entry "00" is collapsed to "0".
                if (str.equals("00") && initialZero == true) {
                    shareCount = 0;
                    priceEdit.setText(shareCount + "");
                    moveCursorToEnd();
                }
                // When the server portion was nonzero, a lone "0" becomes "100". For example,
                // deleting "500" down to "0" leaves "100".
                if (str.equals("0") && initialZero == false) {
                    shareCount = 100;
                    priceEdit.setText(shareCount + "");
                    moveCursorToEnd();
                }

                // Reads the field again, because the branches above may have replaced the text.
                shareCount = AmountFormatter.parseIntSafe(priceEdit.getText().toString());

                // Clamps to the cap. With a cap of 500, typing 5000 writes "500" back and shows a
                // toast.
                if (shareCount > maxShareCount) {
                    hcount = maxShareCount;
                    shareCount = maxShareCount;
                    priceEdit.setText(maxShareCount + "");
                    moveCursorToEnd();
                    ToastUtils.showToast("可转份数最高不能多于" + maxShareCount + "份");
                } else {
                    hcount = shareCount;
                }
                // Example: 300 shares at unitPrice 1.00 gives a price of 300.00, and with feeRate
                // 0.005 the charge is 1.50.
                double price = hcount * unitPrice;
                pricesText.setText(AmountFormatter.formatAmount(price));

                totalCharge = price * feeRate;
                // Any edit drops a chosen coupon, because its discount was based on the old
                // charge.
                if (couponChosen) {
                    selectedCouponIndex = -1;
                    couponChosen = false;
                    couponTypeText.setText("请选择卡券");
                    hideViews(new int[]{R.id.hint});
                }
                // Cleared even when no coupon was chosen, so the check-box listeners fall back to
                // totalCharge.
                discountedCharge = 0;
                sbChargeText.setText(AmountFormatter.formatAmount(totalCharge));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private Runnable retryTask = new RetryAction() {
        @Override
        public void execute() {
            loadDetail();
        }
    };

    /**
     * Fetches the apply info and fills the screen from it. Failure or an empty body shows the
     * error state and hides the rules button.
     */
    private void loadDetail() {
        request(FinanceCenterApi.getAssignmentApplyInfo(investId, loanInfoType), new HttpCallback<InvestProductDetail>() {
            @Override
            public void onSuccess(InvestProductDetail investProductDetail) {
                // A null body is shown as a no-data error, and loading goes no further.
                if (investProductDetail == null) {
                    stateLayout.showError(ServerResultCode.NO_DATA, "");
                    rightButton.setVisibility(View.GONE);
                    return;
                }
                detail = investProductDetail;
                rightButton.setVisibility(View.VISIBLE);
                // The response's investId is stored as loanId, which is the id later sent to
                // applyAssignment.
                loanId = investProductDetail.investId;
                checkType = investProductDetail.itemTransferType;
                nameText.setText(investProductDetail.itemTitle);
                deadlineText.setText(investProductDetail.subItemTitle);
                holdShareText.setText(AmountFormatter.formatAmount(investProductDetail.investMoney));
                timeText.setText(investProductDetail.itemRepayDate);
                canShareText.setText(AmountFormatter.formatAmount(AmountFormatter.parseDoubleOrZero(investProductDetail.transferSharePortion)));
                totalPriceText.setText(AmountFormatter.formatAmount(AmountFormatter.parseDoubleOrZero(investProductDetail.assignmentAmount)));
                transferType = investProductDetail.itemType;
                // When isTransferLadderRate is "0", the price row is shown; any other value shows
                // the hold-days row instead.
                if (investProductDetail.isTransferLadderRate.equals("0")) {
                    pricesLayout.setVisibility(View.VISIBLE);
                    holdDaysLayout.setVisibility(View.GONE);
                } else {
                    pricesLayout.setVisibility(View.GONE);
                    holdDaysLayout.setVisibility(View.VISIBLE);
                    holdDaysText.setText(investProductDetail.holdDays);
                }
                // "tx" uses bindTxTransfer; every other itemType, "loan" included, uses
                // bindLoanTransfer.
                if (transferType.equals("tx")) {
                    bindTxTransfer(investProductDetail);
                } else {
                    bindLoanTransfer(investProductDetail);
                }
                // Runs after binding, so totalCharge is already computed when it is sent with the
                // coupon query.
                loadCoupons();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String moreInfo) {
                rightButton.setVisibility(View.GONE);
                stateLayout.showError(resultCode, moreInfo);
            }
        });
    }

    private void loadCoupons() {
        // Rounds the charge to two decimals before sending it. For example, 1.2345 becomes 123
        // after rounding, then 1.23.
        request(CouponApi.getCouponList(Math.round(totalCharge * 100) / 100.00, "ZHUANRANG", null), new HttpCallback<ArrayList<CouponUsableListModel>>() {
            @Override
            public void onSuccess(ArrayList<CouponUsableListModel> couponUsableListModelArrayList) {
                stateLayout.hide();
                // No coupons, or a null list, hides the coupon row for this screen.
                if (couponUsableListModelArrayList == null || couponUsableListModelArrayList.size() == 0) {
                    hasCoupon = false;
                    couponLayout.setVisibility(View.GONE);
                } else {
                    // The row is shown only when sb is the active path, matching the check-box
                    // listeners.
                    if (txCheckBox.isChecked()) {
                        couponLayout.setVisibility(View.GONE);
                    } else {
                        couponLayout.setVisibility(View.VISIBLE);
                    }
                    hasCoupon = true;
                    couponList = couponUsableListModelArrayList;
                    couponNumText.setText(couponUsableListModelArrayList.size() + "张");
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String moreInfo) {
                stateLayout.hide();
                hasCoupon = false;
                couponLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Steps down by 100 with a floor of 100. From 300 the field shows 200; from 200 it shows
        // "100" and a toast appears. Each setText also runs amountWatcher, which recomputes and
        // clears any coupon.
        if (i == R.id.assigned_application_subtract) {
            shareCount = shareCount - 100;
            if (shareCount < 100 || shareCount == 100) {
                shareCount = 100;
                priceEdit.setText("100");
                ToastUtils.showToast("可转份数最低不能少于100份");
                moveCursorToEnd();
            } else {
                priceEdit.setText(shareCount + "");
                moveCursorToEnd();
                double price = shareCount * unitPrice;
                pricesText.setText(AmountFormatter.formatAmount(price));
                totalCharge = price * feeRate;
                sbChargeText.setText(AmountFormatter.formatAmount(totalCharge));
            }

        } else if (i == R.id.assigned_application_add) {
            // Steps up by 100, capped at maxShareCount. With a cap of 500, tapping at 500 gives
            // 600, which is set back to 500 with a toast.
            shareCount = shareCount + 100;
            if (shareCount > maxShareCount) {
                shareCount = maxShareCount;
                priceEdit.setText(shareCount + "");
                ToastUtils.showToast("可转份数最高不能多于" + maxShareCount + "份");
                moveCursorToEnd();
            } else {
                // An empty field had shareCount set to 100 by the watcher, so +100 would give 200.
                // This resets it so the first tap shows 100.
                if (TextUtils.isEmpty(priceEdit.getText())) {
                    shareCount = 100;
                }
                priceEdit.setText(shareCount + "");
                double price = shareCount * unitPrice;
                pricesText.setText(AmountFormatter.formatAmount(price));
                totalCharge = price * feeRate;
                sbChargeText.setText(AmountFormatter.formatAmount(totalCharge));
                moveCursorToEnd();
            }
        } else if (i == R.id.toolbar_rightBtn) {
            // The rules page opens only once detail has loaded.
            if (detail != null) {
                WebNavigator.openWebPageWithTitle(getActivity(), "转让规则", detail.assignmentRuleUrl);
            }
        } else if (i == R.id.assigned_application_agreement_txt) {
            WebNavigator.openWebPageWithTitle(getActivity(), "转让协议", detail.assignmentServiceUrl);
        } else if (i == R.id.assigned_application_submit_btn) {
            submit();
        } else if (i == R.id.toolbar_back_btn) {
            getActivity().finish();
        } else if (i == R.id.coupon) {
            // The dialog gets the loaded list and the current index so it can mark the active
            // coupon.
            final CouponSelectDialog dialog = CouponSelectDialog.newInstance(couponList, selectedCouponIndex);
            dialog.setListener(new CouponSelectDialog.OnCouponSelectListener() {
                @Override
                public void onCouponSelected(String couponId, int index, String couponTitle, double couponCash) {
                    dialog.dismiss();
                    // Picking the coupon that is already selected clears it and restores the full
                    // charge.
                    if (selectedCouponIndex == index) {
                        selectedCouponIndex = -1;
                        couponChosen = false;
                        couponTypeText.setText("请选择卡券");
                        discountedCharge = 0;
                        sbChargeText.setText(AmountFormatter.formatAmount(totalCharge));
                        hideViews(new int[]{R.id.hint});
                    } else {
                        selectedCouponId = couponId;
                        selectedCouponIndex = index;
                        couponChosen = true;
                        couponTypeText.setText(couponTitle);
                        // Example: a totalCharge of 1.50 with a couponCash of 1.00 shows 0.50.
                        discountedCharge = totalCharge - couponCash;
                        sbChargeText.setText(AmountFormatter.formatAmount(discountedCharge));
                        showViews(new int[]{R.id.hint});
                    }
                }
            });
            dialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Checks the loan input, then asks for confirmation. The request is sent only when the user
     * confirms.
     */
    private void submit() {
        if (transferType.equals("loan")) {
            if (TextUtils.isEmpty(priceEdit.getText())) {
                ToastUtils.showToast("请输入可转份数！");
                return;
            }

            // The count must be a multiple of 100: "250" leaves 50 and is rejected, while "300"
            // leaves 0 and passes.
            double count = AmountFormatter.parseDoubleOrZero(priceEdit.getText().toString()) % 100;
            if (count != 0) {
                ToastUtils.showToast("请输入100的整数倍！");
                return;
            }
        }
        if (submitting) {
            return;
        }
        submitting = true;
        // The warning changes when investAgain is "1".
        String reinvest = detail.investAgain.equals("1") ? "提交转让申请将自动取消本金复投\n您确定提交吗？" : "提交后不能撤销和修改\n您确定提交吗？";
        ConfirmDialog.show(getActivity(), reinvest, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is reached through ConfirmDialog's static field, which is nulled
                // after dismissing.
                ConfirmDialog.dialog.dismiss();
                ConfirmDialog.dialog = null;
                submitting = false;
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                ConfirmDialog.dialog.dismiss();
                ConfirmDialog.dialog = null;
                submitting = false;
                String allPrice;
                String price;
                // A tx item sends the rollout portion label as allPrice. A loan item sends the
                // typed count. Both send the formatted price label.
                if (transferType.equals("tx")) {
                    allPrice = allPricesText.getText().toString();
                    price = pricesText.getText().toString();
                    // Turns the user-selectable "2" into "0" when sb is checked, otherwise "1".
                    if (checkType.equals("2")) {
                        if (sbCheckBox.isChecked()) {
                            checkType = "0";
                        } else {
                            checkType = "1";
                        }
                    }
                } else {
                    allPrice = priceEdit.getText().toString();
                    price = pricesText.getText().toString();
                    if (checkType.equals("2")) {
                        if (sbCheckBox.isChecked()) {
                            checkType = "0";
                        } else {
                            checkType = "1";
                        }
                    }
                }

                // selectedCouponId keeps the last chosen id even after deselection or a switch to
                // tx, so it is sent only while a coupon is chosen and sb is checked.
                request(FinanceCenterApi.applyAssignment(loanId, transferType, checkType, price, allPrice, couponChosen && sbCheckBox.isChecked() ? selectedCouponId : null), new HttpCallback<UrlResponse>() {
                    // Only a non-null body posts 1012 on the bus, opens the returned URL and
                    // closes the activity. A null body just closes the loading dialog.
                    @Override
                    public void onSuccess(UrlResponse urlResponse) {
                        loadingDialog.dismiss();
                        if (urlResponse != null) {
                            EventBus.getDefault().post(1012);
                            WebNavigator.openWebPageWithTitle(getActivity(), "转让申请", urlResponse.url);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String moreInfo) {
                        // The server's message is shown as a toast, and the form stays open for
                        // another try.
                        loadingDialog.dismiss();
                        ToastUtils.showToast(moreInfo);
                    }
                });
            }
        });
    }

    /**
     * Sets up the editable loan layout. A checkType outside "0", "1" and "2" leaves both fee rows
     * as they were.
     */
    private void bindLoanTransfer(InvestProductDetail lDetail) {
        txLayout.setVisibility(View.GONE);
        sbLayout.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.VISIBLE);
        switch (checkType) {
            case "0":
                sbRelativeLayout.setVisibility(View.VISIBLE);
                txRelativeLayout.setVisibility(View.GONE);
                sbCheckBox.setChecked(true);
                sbCheckBox.setClickable(false);
                break;
            case "1":
                sbRelativeLayout.setVisibility(View.GONE);
                txRelativeLayout.setVisibility(View.VISIBLE);
                txCheckBox.setChecked(true);
                txCheckBox.setClickable(false);

                break;
            case "2":
                sbRelativeLayout.setVisibility(View.VISIBLE);
                txRelativeLayout.setVisibility(View.VISIBLE);
                txCheckBox.setClickable(true);
                sbCheckBox.setClickable(true);
                txCheckBox.setChecked(true);
                sbCheckBox.setChecked(false);
                break;
        }
        // The watcher is detached while the server value is written. Otherwise the clamp would run
        // before maxShareCount is set, and the coupon reset would run too.
        priceEdit.removeTextChangedListener(amountWatcher);
        priceEdit.setText(lDetail.rolloutSharePortion);
        // A nonzero starting portion switches the watcher to the "0" to "100" rule.
        if (!lDetail.rolloutSharePortion.equals("0")) {
            initialZero = false;
        }
        priceEdit.addTextChangedListener(amountWatcher);
        moveCursorToEnd();
        unitPrice = AmountFormatter.parseDoubleOrZero(lDetail.unitPrice);
        // shareCount and the cap both start at the full portion, so the user can only lower the
        // count. Example: portion "800" at unitPrice "1.02" gives 816.00, and feeRate "0.003" then
        // gives a charge of 2.448 before formatting.
        shareCount = AmountFormatter.parseIntSafe(lDetail.rolloutSharePortion);
        maxShareCount = shareCount;
        double price = unitPrice * shareCount;
        pricesText.setText(AmountFormatter.formatAmount(price));

        feeRate = AmountFormatter.parseDoubleOrZero(lDetail.feeRate);
        totalCharge = feeRate * price;
        sbChargeText.setText(AmountFormatter.formatAmount(totalCharge));
    }

    /**
     * Sets up the fixed tx layout. The sb charge is feeRate times the rollout portion, while the
     * tx charge is fastFeeRate times assignmentAmount. Example: portion 1000 at 0.005 gives 5.00,
     * and amount 990 at 0.01 gives 9.90.
     */
    private void bindTxTransfer(InvestProductDetail investProductDetail) {
        txLayout.setVisibility(View.VISIBLE);
        sbLayout.setVisibility(View.GONE);
        agreementLayout.setVisibility(View.GONE);
        switch (checkType) {
            case "0":
                sbRelativeLayout.setVisibility(View.VISIBLE);
                txRelativeLayout.setVisibility(View.GONE);
                sbCheckBox.setChecked(true);
                sbCheckBox.setClickable(false);
                break;
            case "1":
                sbRelativeLayout.setVisibility(View.GONE);
                txRelativeLayout.setVisibility(View.VISIBLE);
                txCheckBox.setChecked(true);
                txCheckBox.setClickable(false);
                break;
            case "2":
                sbRelativeLayout.setVisibility(View.VISIBLE);
                txRelativeLayout.setVisibility(View.VISIBLE);
                txCheckBox.setClickable(true);
                sbCheckBox.setClickable(true);
                txCheckBox.setChecked(true);
                sbCheckBox.setChecked(false);
                break;
        }
        allPricesText.setText(investProductDetail.rolloutSharePortion);
        pricesText.setText(AmountFormatter.formatAmount(AmountFormatter.parseDoubleOrZero(investProductDetail.assignmentAmount)));
        feeRate = AmountFormatter.parseDoubleOrZero(investProductDetail.feeRate);
        totalCharge = feeRate * AmountFormatter.parseDoubleOrZero(investProductDetail.rolloutSharePortion);
        sbChargeText.setText(AmountFormatter.formatAmount(totalCharge));

        txFeeRate = AmountFormatter.parseDoubleOrZero(investProductDetail.fastFeeRate);
        double tcharge = txFeeRate * AmountFormatter.parseDoubleOrZero(investProductDetail.assignmentAmount);
        txChargeText.setText(AmountFormatter.formatAmount(tcharge));
    }

    /**
     * Keeps the caret after the last character once text is set in code. Any exception from
     * setSelection is logged, not thrown.
     */
    private void moveCursorToEnd() {
        String amount = priceEdit.getText().toString();
        try {
            if (!TextUtils.isEmpty(amount) && amount.length() > 0) {
                priceEdit.setSelection(amount.length());
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }
}
