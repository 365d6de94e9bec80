/*
 * Shows a bottom sheet of coupons that the user can pick for a payment, and reports the choice
 * through CouponPaySelectListener. The body slides in over 200 ms in showCoupons and slides out on
 * every dismiss path; the real Dialog dismissal waits until the hide animation ends. When built
 * with isloading, the dialog fetches the usable coupon list from CouponApi through the host
 * BaseActivity and hands the result to the listener. The rows themselves come from the list passed
 * to showCoupons. Tapping a usable row updates selectedIndex, notifies the listener and closes the
 * sheet.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.CouponApi;
import com.obveren.base.common.base.BaseActivity;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;

import java.util.ArrayList;

/**
 * 支付时可选的优惠券列表
 */
public class CouponPayDialog extends Dialog {

    /**
     * Adapter position of the chosen coupon, or -1 for none; set by showCoupons and changed by row
     * taps.
     */
    private int selectedIndex = -1;
    private CouponPaySelectListener listener;


    public interface CouponPaySelectListener {
        /**
         * Called with isError false and the fetched list on success, or with true and null on
         * failure.
         */
        void onCouponsLoaded(boolean isError, ArrayList<CouponUsableListModel> couponList);

        /**
         * Receives the new selectedIndex, which is -1 after a coupon is deselected.
         */
        void onCouponSelected(int selectdCoupon);

    }


    /**
     * Rows shown by the adapter, replaced by reference in showCoupons; a null list is treated as
     * empty by getItemCount.
     */
    private ArrayList<CouponUsableListModel> coupons = new ArrayList<>();

    private RecyclerView couponList;
    private BaseActivity activity;
    private View bodyView;

    private Animation showAnimation, hideAnimation;
    private LoadingViewHelper loadingHelper;

    public CouponPayDialog(boolean isloading, double amount, String subForm, String productAlias, BaseActivity activity, CouponPaySelectListener listener) {
        super(activity, R.style.FinanceDialogTransletTheme);
        // requestWindowFeature must run before setupView calls setContentView, because Android
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.listener = listener;
        setupView(isloading, amount, subForm, productAlias);
    }

    private void setupView(boolean isloading, double amount, String subForm, String productAlias) {
        setContentView(com.alrenix.finance.R.layout.finance_dialog_coupon_for_pay);
        // A tap on the outer dialogView area closes the sheet through the animated dismiss below.
        findViewById(com.alrenix.finance.R.id.dialogView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bodyView = findViewById(com.alrenix.finance.R.id.dialogBody);
        findViewById(R.id.coupon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        couponList = (RecyclerView) findViewById(com.alrenix.finance.R.id.coupon_selector_recycleview);
        couponList.setLayoutManager(new LinearLayoutManager(activity));
        couponList.setAdapter(new CouponPayAdapter());
        // Both animations move the body by its own height: showAnimation from one height below up
        // to its place, and hideAnimation from its place down to one height below.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(200);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        hideAnimation.setDuration(200);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calling Dialog's own dismiss only after the slide-out ends keeps the window open
                // until the body has left the screen; the overridden dismiss only starts the
                // animation.
                CouponPayDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // loadingHelper is created only on this branch, and loadCoupons runs only from here or
        // from its retry Runnable, so the callbacks that use loadingHelper always find it set.
        if (isloading) {
            couponList.setVisibility(View.GONE);
            findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            // The retry Runnable repeats the same request with the constructor's amount, subForm
            // and productAlias.
            loadingHelper = LoadingViewHelper.attach(findViewById(R.id.loadingView), new Runnable() {
                @Override
                public void run() {
                    loadCoupons(amount, subForm, productAlias);
                }
            });
            loadingHelper.showLoading();
            loadCoupons(amount, subForm, productAlias);
        } else {
            findViewById(R.id.loadingView).setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        }
    }

    private void loadCoupons(double amount, String subForm, String productAlias) {
        activity.request(
                CouponApi.getCouponList(amount, subForm, productAlias), new HttpCallback<ArrayList<CouponUsableListModel>>() {
                    @Override
                    public void onSuccess(ArrayList<CouponUsableListModel> couponUsableListModels) {
                        loadingHelper.hide();
                        // The fetched list goes only to the listener; coupons is not assigned
                        // here, so the rows redrawn below are the ones last given to showCoupons.
                        listener.onCouponsLoaded(false, couponUsableListModels);
                        couponList.getAdapter().notifyDataSetChanged();
                        couponList.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(ServerResultCode serverResultCode, String s) {
                        listener.onCouponsLoaded(true, null);
                        loadingHelper.showError(serverResultCode, s);
                    }
                }
        );
    }


    /**
     * Shows the window, keeps the caller's list itself rather than a copy, marks the row at
     * selectedIndex as checked and slides the body in.
     */
    public void showCoupons(int selectedIndex, ArrayList<CouponUsableListModel> couponList) {
        super.show();
        this.selectedIndex = selectedIndex;
        this.coupons = couponList;
        this.couponList.getAdapter().notifyDataSetChanged();
        bodyView.startAnimation(showAnimation);
    }

    @Override
    public void dismiss() {
        // Every close path ends here: outside taps, the close icon, row taps and the back key. The
        // window is removed only when hideAnimation ends.
        bodyView.startAnimation(hideAnimation);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    class CouponPayAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCouponView((CouponPayViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return coupons == null || coupons.isEmpty() ? 0 : coupons.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCouponViewHolder(parent, viewType);
        }

        public CouponPayViewHolder createCouponViewHolder(ViewGroup parent, int viewType) {
            return new CouponPayViewHolder(LayoutInflater.from(activity).inflate(com.alrenix.finance.R.layout.finance_dialog_coupon_adapter_for_pay, parent, false));
        }

        /**
         * Holders are recycled, so each bind resets the views it may have changed before. When
         * setTips finds only one part, limitTypeText is left untouched and keeps its old text.
         */
        public void bindCouponView(CouponPayViewHolder coupon, int position) {
            final CouponUsableListModel data = coupons.get(position);
            if (TextUtils.isEmpty(data.usablePlatformDesc)) {
                coupon.platformText.setVisibility(View.GONE);
            } else {
                coupon.platformText.setVisibility(View.VISIBLE);
                coupon.platformText.setText("  " + data.usablePlatformDesc);
            }
            // Items whose status is not 0 get no check mark and no click handler.
            if (data.status == 0) {
                if (position == selectedIndex) {
                    coupon.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    coupon.checkIcon.setVisibility(View.GONE);
                }
                coupon.outTimeText.setText(data.validDays + "天后过期");

                // A usable value of 0 gets the grey style and a do-nothing click listener, which
                // replaces any listener left on a recycled row. Any other usable value gets the
                // normal style and the selecting listener.
                if (data.usable == 0) {
                    // 不可用样式
                    coupon.contentView.setBackgroundResource(com.alrenix.finance.R.drawable.finance_coupon_unuse_bg);
                    coupon.outTimeText.setTextColor(Color.parseColor("#c9c9c9"));
                    coupon.amountText.setTextColor(Color.parseColor("#c9c9c9"));
                    setTips(data.tips, coupon.limitAmountText, coupon.limitTypeText);
                    if (data.couponType == 0) { // 加息券
                        coupon.typeIcon.setImageResource(com.alrenix.finance.R.drawable.finance_coupon_rate_unuse);
                        coupon.amountText.setText(data.rateValue + "%加息券");
                    } else {
                        coupon.typeIcon.setImageResource(com.alrenix.finance.R.drawable.finance_coupon_cash_unuse);
                        coupon.amountText.setText(AmountFormatter.formatAmount(data.cashBackAmt) + "元返现券");
                    }
                    coupon.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    // 可用样式
                    coupon.contentView.setBackgroundResource(com.alrenix.finance.R.drawable.finance_coupon_use_bg);
                    coupon.outTimeText.setTextColor(Color.parseColor("#808080"));
                    coupon.amountText.setTextColor(Color.parseColor("#353535"));
                    setTips(data.tips, coupon.limitAmountText, coupon.limitTypeText);
                    if (data.couponType == 0) { // 加息券
                        coupon.typeIcon.setImageResource(com.alrenix.finance.R.drawable.finance_coupon_rate_use);
                        coupon.amountText.setText(data.rateValue + "%加息券");
                    } else {
                        coupon.typeIcon.setImageResource(com.alrenix.finance.R.drawable.finance_coupon_cash_use);
                        coupon.amountText.setText(AmountFormatter.formatAmount(data.cashBackAmt) + "元返现券");
                    }
                    coupon.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: with selectedIndex 2, tapping row 5 refreshes rows 2 and 5
                            // and sets selectedIndex to 5 when usable is 1; tapping row 5 again
                            // refreshes it and resets the index to -1. A row whose usable is
                            // neither 0 nor 1 leaves selectedIndex unchanged.
                            if (position == selectedIndex) {
                                couponList.getAdapter().notifyItemChanged(position);
                                selectedIndex = -1;
                            } else {
                                couponList.getAdapter().notifyItemChanged(selectedIndex);
                                couponList.getAdapter().notifyItemChanged(position);
                                if (data.usable == 1) {
                                    selectedIndex = position;
                                }
                            }
                            // The listener gets the index even when it did not change, and the
                            // sheet closes after every tap on a normally styled row.
                            listener.onCouponSelected(selectedIndex);
                            dismiss();
                        }
                    });
                }
            } else {
                coupon.checkIcon.setVisibility(View.GONE);
                coupon.itemView.setOnClickListener(null);
            }
        }

        /**
         * The text is split on the slash form of the break marker. In the first part, plain break
         * markers become commas and the result goes to limitAmountText; the second part goes to
         * limitTypeText, and later parts are ignored. Example: A, plain break, B, slash break, C
         * gives "* A,B" and "* C". A trailing slash break yields one part, since split drops
         * trailing empty strings. Null tips throws inside the try and is only logged.
         */
        private void setTips(String tips, TextView limitAmountText, TextView limitTypeText) {
            try {
                String[] tipArray = tips.split("<br/>");
                if (tipArray.length == 1) {
                    limitAmountText.setText("* " + tipArray[0].trim().replace("<br>", ","));
                } else if (tipArray.length > 1) {
                    limitAmountText.setText("* " + tipArray[0].trim().replace("<br>", ","));
                    limitTypeText.setText("* " + tipArray[1].trim());
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }


    class CouponPayViewHolder extends BaseViewHolder {
        private View contentView;
        private ImageView typeIcon;
        private TextView amountText, limitAmountText, limitTypeText,platformText, outTimeText;
        private ImageView checkIcon;

        /**
         * Looks up each child view inside itemView once, so each bind only sets content.
         */
        public CouponPayViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(com.alrenix.finance.R.id.couponContent);
            this.typeIcon = (ImageView) itemView.findViewById(com.alrenix.finance.R.id.couponType);
            this.amountText = (TextView) itemView.findViewById(com.alrenix.finance.R.id.couponAmount);
            this.limitAmountText = (TextView) itemView.findViewById(com.alrenix.finance.R.id.couponLimitAmout);
            this.limitTypeText = (TextView) itemView.findViewById(com.alrenix.finance.R.id.couponLimitType);
            this.platformText = (TextView) itemView.findViewById(com.alrenix.finance.R.id.couponLimitPlatform);
            this.outTimeText = (TextView) itemView.findViewById(R.id.couponOutTime);
            this.checkIcon = (ImageView) itemView.findViewById(com.alrenix.finance.R.id.couponCheck);
        }
    }
}
