/*
 * Shows a slide-up sheet of transfer coupons fetched for an amount and lets the user pick one,
 * reporting loads and picks through CouponTransferSelectListener. It reuses the coupon-for-pay
 * sheet layout with its own row layout, and each dismissal runs a 200 ms hide animation before the
 * Dialog is removed. When built with isloading, it requests the list with the fixed subForm
 * "ZHUANRANG" and no product alias, stores the result as the rows and refreshes. showCoupons can
 * also replace the rows and the checked index. Every row is selectable, and a tap toggles it,
 * notifies the listener and closes the sheet.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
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
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;

import java.util.ArrayList;

/**
 * 选择转让券列表
 */
public class CouponTransferDialog extends Dialog {

    /**
     * -1 means no coupon is checked.
     */
    private int selectedIndex = -1;
    private CouponTransferSelectListener listener;


    public interface CouponTransferSelectListener {
        void onCouponsLoaded(boolean isError, ArrayList<CouponUsableListModel> couponList);

        void onCouponSelected(int selectdCoupon);

    }


    private ArrayList<CouponUsableListModel> coupons = new ArrayList<>();

    private RecyclerView couponList;
    private BaseActivity activity;
    private View bodyView;

    private Animation showAnimation, hideAnimation;
    private LoadingViewHelper loadingHelper;

    /**
     * requestWindowFeature comes before setupView because a window feature must be requested
     * before setContentView adds content.
     */
    public CouponTransferDialog(boolean isloading, double amount, BaseActivity activity, CouponTransferSelectListener listener) {
        super(activity, R.style.FinanceDialogTransletTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.listener = listener;
        setupView(isloading, amount);
    }

    private void setupView(boolean isloading, double amount) {
        setContentView(com.alrenix.finance.R.layout.finance_dialog_coupon_for_pay);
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
        couponList.setAdapter(new CouponTransferAdapter());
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
                CouponTransferDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only this branch creates loadingHelper and starts loadCoupons, so the callbacks below
        // never run with it unset.
        if (isloading) {
            couponList.setVisibility(View.GONE);
            findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            loadingHelper = LoadingViewHelper.attach(findViewById(R.id.loadingView), new Runnable() {
                @Override
                public void run() {
                    loadCoupons(amount);
                }
            });
            loadingHelper.showLoading();
            loadCoupons(amount);
        } else {
            findViewById(R.id.loadingView).setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        }
    }

    private void loadCoupons(double amount) {
        // On success the fetched list becomes the rows before the adapter is refreshed; the
        // listener is optional in both callbacks.
        activity.request(
                CouponApi.getCouponList(amount, "ZHUANRANG", null), new HttpCallback<ArrayList<CouponUsableListModel>>() {
                    @Override
                    public void onSuccess(ArrayList<CouponUsableListModel> couponUsableListModels) {
                        loadingHelper.hide();
                        coupons = couponUsableListModels;
                        couponList.getAdapter().notifyDataSetChanged();
                        couponList.setVisibility(View.VISIBLE);
                        if (listener != null)
                            listener.onCouponsLoaded(false, couponUsableListModels);
                    }

                    @Override
                    public void onFailure(ServerResultCode serverResultCode, String s) {
                        if (listener != null)
                            listener.onCouponsLoaded(true, null);
                        // The list stays hidden, since it is made visible only on success.
                        // Meanwhile the loading view shows the error with a retry that repeats the
                        // request for the same amount.
                        loadingHelper.showError(serverResultCode, s);
                    }
                }
        );
    }


    /**
     * Keeps the caller's list itself, so later changes to it appear on the next refresh. The
     * window is shown before the slide-in starts.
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
        // Starts the slide-out only; the hide animation's end listener removes the window, so
        // outside taps, the close icon, back and row taps all animate.
        bodyView.startAnimation(hideAnimation);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    class CouponTransferAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCouponView((CouponTransferViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return coupons == null || coupons.isEmpty() ? 0 : coupons.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCouponViewHolder(parent, viewType);
        }

        public CouponTransferViewHolder createCouponViewHolder(ViewGroup parent, int viewType) {
            return new CouponTransferViewHolder(LayoutInflater.from(activity).inflate(com.alrenix.finance.R.layout.finance_dialog_coupon_adapter, parent, false));
        }

        public void bindCouponView(CouponTransferViewHolder coupon, int position) {
            final CouponUsableListModel data = coupons.get(position);
            // The cast truncates, so a rateValue of 2.9 shows as "2%转让券".
            int rate = (int) data.rateValue;
            if (TextUtils.isEmpty(data.usablePlatformDesc)) {
                coupon.limitPlatformText.setVisibility(View.GONE);
            } else {
                coupon.limitPlatformText.setVisibility(View.VISIBLE);
                coupon.limitPlatformText.setText("  " + data.usablePlatformDesc);
            }
            coupon.amountText.setText(rate + "%转让券");
            setTips(data.tips, coupon.limitAmountText, coupon.limitTypeText);
            coupon.outTimeText.setText(data.validDays + "天后过期");
            // The check mark is set on every bind, so a recycled holder does not keep an old mark.
            if (position == selectedIndex) {
                coupon.checkIcon.setVisibility(View.VISIBLE);
            } else {
                coupon.checkIcon.setVisibility(View.GONE);
            }
            // Example: with selectedIndex 3, tapping row 3 sets -1 and tapping row 1 sets 1. No
            // rows are re-bound here, because the sheet closes right after. listener must be set
            // for this path, which calls it without a null check.
            coupon.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == selectedIndex) {
                        selectedIndex = -1;
                    } else {
                        selectedIndex = position;
                    }
                    listener.onCouponSelected(selectedIndex);
                    dismiss();
                }
            });
        }

        /**
         * Same splitting as the payment sheet: the first part goes to limitAmountText with plain
         * break markers turned into commas, the second goes to limitTypeText, and later parts are
         * ignored. Any exception, such as one from null tips, is logged and swallowed.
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


    /**
     * These initializers and the constructor call the dialog's findViewById, not the item view's.
     */
    class CouponTransferViewHolder extends BaseViewHolder {
        /**
         * These field initializers run after super(itemView) returns and before the constructor
         * body assigns checkIcon.
         */
        private TextView amountText = (TextView) findView(R.id.couponAmount);
        private TextView limitAmountText = (TextView) findView(R.id.couponLimitAmout);
        private TextView limitTypeText = (TextView) findView(R.id.couponLimitType);
        private TextView limitPlatformText = (TextView) findView(R.id.couponLimitPlatform);
        private TextView outTimeText = (TextView) findView(R.id.couponOutTime);
        private ImageView checkIcon;

        public CouponTransferViewHolder(View itemView) {
            super(itemView);
            this.checkIcon = (ImageView) findView(R.id.couponCheck);
        }
    }
}
