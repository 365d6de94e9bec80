/*
 * Shows one coupon, passed in through the fragment arguments, on a detail page and offers the
 * action that fits its type. newInstance stores the model in a Bundle. initViews reads it back,
 * finds the views, wires the button and then calls bindData, which fills the card from the model's
 * type, status, remaining days, validity dates and tips. addTips turns the tip text into rows
 * twice: once in the card's own tip area and once in the detail list below it. The click handler
 * reads the same coupon field, so initViews must have run before any click.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.model.MyCouponItemModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.AuthFlow;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponDetailsFragment extends FingerprintUnlockPage {
    private MyCouponItemModel coupon;
    private LinearLayout container;
    private View coverView;
    private TextView moneySignView;
    private TextView moneyText;
    private TextView numSignView;
    private TextView typeText;
    private TextView timeText;
    private TextView lastDateText;
    private ImageView coverImage;
    private TextView lockedText;
    private Button actionButton;
    private LinearLayout tipsLayout;
    private LinearLayout detailsTipsLayout;
    private TextView detailsTimeText;
    private TextView platformText;

    /**
     * Bundle key under which newInstance stores the coupon and initViews reads it back; both sides
     * must use this same key.
     */
    private static final String ARG_MODEL = "model";

    /**
     * Builds the fragment with the coupon as a Serializable argument, so the model travels with
     * the fragment's arguments instead of through a constructor.
     */
    public static CouponDetailsFragment newInstance(MyCouponItemModel model) {
        CouponDetailsFragment fragment = new CouponDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound only while rootView is still null; later calls return the
        // same cached view, so initViews and bindData do not run again for this instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_mycoupon_details, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("卡券详情",this);
        // Precondition: the fragment was created through newInstance, so the arguments hold the
        // model. bindData and the click handler both dereference this coupon.
        coupon = (MyCouponItemModel) getArguments().getSerializable(ARG_MODEL);
        container = (LinearLayout) findView(R.id.mycoupon_item_view);
        coverView = findView(R.id.mycoupon_item_cover);
        // The cover view stays hidden on this page; in the list it is the row's click target.
        coverView.setVisibility(View.GONE);
        moneySignView = (TextView) findView(R.id.mycoupon_item_money_sign);
        moneyText = (TextView) findView(R.id.mycoupon_item_money);
        numSignView = (TextView) findView(R.id.mycoupon_item_num_sign);
        typeText = (TextView) findView(R.id.mycoupon_item_type);
        tipsLayout = (LinearLayout) findView(R.id.mycoupon_item_tip);
        timeText = (TextView) findView(R.id.mycoupon_item_time);
        lastDateText = (TextView) findView(R.id.mycoupon_item_lastdate);
        coverImage = (ImageView) findView(R.id.mycoupon_cover);
        lockedText = (TextView) findView(R.id.mycoupon_locked);
        platformText = (TextView) findView(R.id.mycouponPlatform);

        detailsTimeText = (TextView) findView(R.id.mycoupon_details_time);
        detailsTipsLayout = (LinearLayout) findView(R.id.mycoupon_details_tip_item);
        actionButton = (Button) findView(R.id.mycoupon_details_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Interest (0) and cash-back (1) coupons route to the channel, and fee (3) coupons
                // start the withdraw flow. For type 4 the button has a label but clicking it does nothing.
                if (coupon.couponType == 0 || coupon.couponType == 1) {
                    Router.from(getActivity()).to("alrenix://to_finance_channel");
                } else if (coupon.couponType == 3) {
                    showTransferDialog();
                }
            }
        });
        // Binding runs last, after every view field above has been found, since bindData writes to
        // all of them.
        bindData();
    }

    /**
     * Fills the card in three passes. First the type decides the amount text, its size, the sign
     * views and the button label and background. Then status 0 or 3 decides the colours, the
     * background and the remaining-days label. Finally the name, tips and dates are filled for
     * every coupon.
     */
    private void bindData() {
        int couponType = coupon.couponType, validType = coupon.validType, status = coupon.status;
        if(TextUtils.isEmpty(coupon.usablePlatformDesc)){
            hideViews(platformText);
        }else{
            showViews(platformText);
            setText(platformText,coupon.usablePlatformDesc);
        }
        // Button visibility follows usablePlatformIsUse alone, independent of the type handled
        // below.
        if(coupon.usablePlatformIsUse){
            showViews(actionButton);
        }else{
            hideViews(actionButton);
        }
        // Rate text for types 0 and 4. Values of 1 or more use "#.00" and smaller ones use "0.00"
        // so a leading zero is kept: 12.5 gives "12.50" and 0.5 gives "0.50". DecimalFormat rounds
        // half-even to two places.
        String rate;
        if (coupon.rateValue >= 1) {
            rate = new DecimalFormat("#.00").format(coupon.rateValue);
        } else {
            rate = new DecimalFormat("0.00").format(coupon.rateValue);
        }
        if (couponType == 0) {
            moneySignView.setVisibility(View.GONE);
            // Shorter text gets the larger size. "12.50" has five characters, so it is drawn at
            // 35dip; a string of three characters or fewer would get 40dip.
            if (rate.length() <= 3) {
                moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            } else if (rate.length() >= 4) {
                moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            }
            moneyText.setText("" + rate);
            numSignView.setVisibility(View.VISIBLE);
            actionButton.setText("立即使用");
            actionButton.setBackgroundResource(R.drawable.finance_btn_mycoupon_jx);
        } else if (couponType == 1) {
            moneySignView.setVisibility(View.VISIBLE);
            // The amount is measured as its decimal string: 100 is three characters and is drawn
            // at 40dip, while 1000 is four and is drawn at 35dip.
            String money = "" + coupon.cashBackAmt;
            if (money.length() <= 3) {
                moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            } else if (money.length() >= 4) {
                moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            }
            moneyText.setText("" + coupon.cashBackAmt);
            numSignView.setVisibility(View.GONE);
            actionButton.setText("立即使用");
            actionButton.setBackgroundResource(R.drawable.finance_btn_mycoupon_fx);
        } else if (couponType == 3) {
            moneySignView.setVisibility(View.GONE);
            numSignView.setVisibility(View.GONE);
            moneyText.setText("免费");
            moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            actionButton.setText("立即提现");
            actionButton.setBackgroundResource(R.drawable.finance_btn_mycoupon_tx);
        } else if (couponType == 4) {
            moneySignView.setVisibility(View.GONE);
            if (rate.length() <= 3) {
                moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            } else if (rate.length() >= 4) {
                moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            }
            moneyText.setText(rate);
            numSignView.setVisibility(View.VISIBLE);
            // Only status 0 and 3 change the button label, its background and the locked note for
            // type 4; any other status leaves them untouched here.
            if (status == 0) {
                actionButton.setText("立即转让");
                actionButton.setBackgroundResource(R.drawable.finance_btn_mycoupon_zr);
                lockedText.setVisibility(View.GONE);
            } else if (status == 3) {
                actionButton.setText("锁定中");
                actionButton.setBackgroundResource(R.drawable.finance_btn_mycoupon_lock_bg);
                lockedText.setVisibility(View.VISIBLE);
            }
        } else {
            // Unknown coupon types hide the whole card.
            container.setVisibility(View.GONE);
        }
        // The stamp image is hidden on this page whatever the status.
        coverImage.setVisibility(View.GONE);

        // For any other status this block is skipped, so the date colour, the card background and
        // the remaining-days label stay as inflated.
        if (status == 0 || status == 3) {//可使用或锁定中

            if (couponType == 0) {//加息
                lockedText.setVisibility(View.GONE);
                lastDateText.setTextColor(Color.parseColor("#e73228"));
                container.setBackgroundResource(R.drawable.finance_coupon_interest);
            } else if (couponType == 1) {//返现
                lockedText.setVisibility(View.GONE);
                lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                container.setBackgroundResource(R.drawable.finance_trcash_back);
            } else if (couponType == 3) {//手续费
                lockedText.setVisibility(View.GONE);
                lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                container.setBackgroundResource(R.drawable.finance_trformalities);
            } else if (couponType == 4) {//转让卡
                // Type 4 does not touch lockedText here, so the visibility chosen above from its
                // status stands.
                lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                container.setBackgroundResource(R.drawable.finance_tr_transfer);
            } else {
                container.setVisibility(View.GONE);
            }

            // Worked cases: 10 days hides the label and 5 days shows the count. 3, 2 and 1 get
            // their fixed labels. 0 or a negative value matches no branch and leaves the label as
            // it was.
            if (coupon.validDays > 7) { // 超过7天不显示
                lastDateText.setVisibility(View.GONE);
            } else if (7 >= coupon.validDays && coupon.validDays > 3) { //显示截至天数
                lastDateText.setVisibility(View.VISIBLE);
                lastDateText.setText("(剩余" + coupon.validDays + "天)");
            } else if (coupon.validDays == 3) {//剩3天到期
                lastDateText.setVisibility(View.VISIBLE);
                lastDateText.setText("(后天到期)");
            } else if (coupon.validDays == 2) {//剩2天到期
                lastDateText.setVisibility(View.VISIBLE);
                lastDateText.setText("(明天到期)");
            } else if (coupon.validDays == 1) {//剩1天到期
                lastDateText.setVisibility(View.VISIBLE);
                lastDateText.setText("(今天到期)");
            }

        }

        typeText.setText(coupon.couponName);

        // Tips go into the card's own tip area, in the detail style, only when they are non-empty.
        if (!TextUtils.isEmpty(coupon.tips)) {
            addTips(coupon.tips, TIP_STYLE_DETAIL, tipsLayout);
        }

        // validType 0 shows only the end date; any other value shows a from-to range joined by a
        // fixed separator. The card and the detail section get the same text.
        if (validType == 0) {
            timeText.setText(formatDate(coupon.validTo));
            detailsTimeText.setText(formatDate(coupon.validTo));
        } else {
            timeText.setText(formatDate(coupon.validFrom) + "至" + formatDate(coupon.validTo));
            detailsTimeText.setText(formatDate(coupon.validFrom) + "至" + formatDate(coupon.validTo));
        }

        // The detail list is filled in the list style. This call has no empty check of its own, so
        // the null and "0" checks inside addTips are what guard it.
        addTips(coupon.tips, TIP_STYLE_LIST, detailsTipsLayout);
    }

    /**
     * Style flags for addTips: LIST picks the detail-page tip row layout, and any other value
     * (DETAIL here) keeps the card tip row layout.
     */
    private static final int TIP_STYLE_LIST = 0x01;
    private static final int TIP_STYLE_DETAIL = 0x02;

    /**
     * Splits tips on the literal "<br/>" and adds one inflated row per piece; null or exactly "0"
     * adds nothing. Each row is inserted at index i (or at 0 for a single piece), so the pieces
     * keep their order ahead of any children the layout already had. "A<br/>B" yields rows "A"
     * then "B". String.split drops trailing empty pieces, so "A<br/>" yields one row.
     */
    private void addTips(String tips, int style, ViewGroup view) {
        if (tips != null && !"0".equals(tips)) {
            if (tips.contains("<br/>")) {
                String[] tipsArray = tips.split("<br/>");
                for (int i = 0; i < tipsArray.length; i++) {

                    // The card row layout is inflated first and is replaced when the list style is
                    // asked for, so in that case the first view is discarded.
                    View newView = View.inflate(getContext(), R.layout.finance_bjcg_mycoupon_tip_item, null);

                    if (TIP_STYLE_LIST == style) {
                        newView = View.inflate(getContext(), R.layout.finance_bjcg_frg_mycoupon_details_tip_item, null);
                    }

                    TextView textView = newView.findViewById(R.id.mycoupon_item_rule);
                    textView.setText(tipsArray[i]);

                    view.addView(newView, i);
                }
            } else {
                View newView = View.inflate(getContext(), R.layout.finance_bjcg_mycoupon_tip_item, null);
                if (TIP_STYLE_LIST == style) {
                    newView = View.inflate(getContext(), R.layout.finance_bjcg_frg_mycoupon_details_tip_item, null);
                }
                TextView textView = newView.findViewById(R.id.mycoupon_item_rule);
                textView.setText(tips);
                view.addView(newView, 0);
            }
        }
    }

    /**
     * Shows a loading dialog, then calls AuthFlow.ensureAccountReady. The withdraw step is handed
     * to it as a RetryAction rather than called directly. The same dialog, this fragment and the
     * activity go to both calls.
     */
    private void showTransferDialog() {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        AuthFlow.ensureAccountReady("4", false, new RetryAction() {
            @Override
            public void execute() throws Exception {
                AuthFlow.withdrawWithConfirm(dialog, CouponDetailsFragment.this, getActivity());
            }
        }, dialog, this, getActivity());
    }

    /**
     * Treats the value as milliseconds since the epoch and formats it as year.month.day in the
     * device's default time zone; 0 becomes 1970.01.01 when that zone is UTC. A new formatter is
     * built on each call.
     */
    private String formatDate(long date) {
        Date sDate = new Date(date);
        return new SimpleDateFormat("yyyy.MM.dd").format(sDate);
    }
}
