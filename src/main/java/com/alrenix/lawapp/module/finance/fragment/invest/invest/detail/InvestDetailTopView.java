/*
 * Builds the top panel of an investment detail screen. It inflates its own layout, fills the rate,
 * amount, term, repayment and reward texts in bindDetail, and forwards two taps to a
 * DetailFrgListener. The owner sets the listener with setOnFrgClickListener, picks the background
 * and icons with setStyle, and switches the drag hint with setSlidingTxt. If no listener is set,
 * both taps are ignored.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrenix.lawapp.R;

public class InvestDetailTopView extends FrameLayout {

    private View frgView;
    /**
     * Optional; both click handlers check it for null, so taps before setOnFrgClickListener do
     * nothing.
     */
    private InvestDetailBaseFragment.DetailFrgListener frgClickListener;

    private View detailLayout;
    private TextView rateText;
    private TextView addRateText;//加息部分
    private TextView remainAmountText;//标剩余多少额
    private TextView limitText;
    private TextView amountText;
    private TextView durationText;
    private TextView styleText;
    private View rewardsView;
    private TextView couponText;
    private TextView rewardText;

    private View slidingView;
    private TextView slidingText;


    public InvestDetailTopView(Context context) {
        this(context, null);
    }

    public InvestDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain to this one, so every instance inflates its layout through
     * init once.
     */
    public InvestDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context ctx) {
        // Passing this as the root attaches the inflated layout to the view itself, so the lookups
        // below search this view's own children.
        View layout = inflate(ctx, R.layout.app_view_invest_detail_top, this);

        frgView = layout.findViewById(R.id.detail_top_frg);
        frgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frgClickListener != null) {
                    // A tap on the frg area asks the listener to reset.
                    frgClickListener.onReset();
                }
            }
        });

        detailLayout = layout.findViewById(R.id.detail_top_layout);
        rateText = (TextView) layout.findViewById(R.id.detail_top_rate_txt);
        addRateText= (TextView) layout.findViewById(R.id.detail_top_add_rate_txt);
        remainAmountText= (TextView) layout.findViewById(R.id.detail_top_remain_amount);
        limitText = (TextView) layout.findViewById(R.id.detail_top_limit);
        amountText = (TextView) layout.findViewById(R.id.detail_top_amount_txt);
        durationText = (TextView) layout.findViewById(R.id.detail_top_duration_txt);
        styleText = (TextView) layout.findViewById(R.id.detail_top_style_txt);
        rewardsView = layout.findViewById(R.id.detail_top_view_rewards);
        couponText= (TextView) layout.findViewById(R.id.detail_coupon);
        rewardText = (TextView) layout.findViewById(R.id.detail_top_reward);

        slidingView = layout.findViewById(R.id.detail_top_sliding_view);//展开详情
        slidingText = (TextView) layout.findViewById(R.id.detail_top_sliding);
        slidingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if (frgClickListener != null) {
                   // A tap on the drag hint asks the listener to scroll back.
                   frgClickListener.onScrollBack();
               }
            }
        });
    }

    /**
     * All four arguments are resource ids: the detail block's background and the top drawables of
     * the amount, duration and style texts; the zeros leave the other drawable sides empty.
     */
    public void setStyle(final int layoutBg, final int amountImg, final int durationImg, final int styleImg) {
        detailLayout.setBackgroundResource(layoutBg);
        amountText.setCompoundDrawablesWithIntrinsicBounds(0, amountImg, 0, 0);
        durationText.setCompoundDrawablesWithIntrinsicBounds(0, durationImg, 0, 0);
        styleText.setCompoundDrawablesWithIntrinsicBounds(0, styleImg, 0, 0);
    }

    public void setOnFrgClickListener(InvestDetailBaseFragment.DetailFrgListener listener) {
        this.frgClickListener = listener;
    }

    /**
     * Fills every text, then chooses the rewards row layout from rewards, reward and rateCoupon;
     * the two booleans only decide which coupon-support sentence appears and whether couponText is
     * shown.
     */
    public void bindDetail(String rate,String addRate,String remainAmount,boolean isTransparent, String limitAmount, String amount, String duration, String style, String rewards,
                           boolean rateCoupon, boolean reward) {
        rateText.setText(rate);
        this.addRateText.setText(addRate);//加息利率
        this.remainAmountText.setText(remainAmount);//标剩下可投金额
        // isTransparent picks the semi-transparent white for the rate, extra rate and remaining
        // amount; otherwise all three use plain white.
        if(isTransparent){
            remainAmountText.setTextColor(getResources().getColor(R.color.font_white_transparent));
            rateText.setTextColor(getResources().getColor(R.color.font_white_transparent));
            addRateText.setTextColor(getResources().getColor(R.color.font_white_transparent));
        }else {
            remainAmountText.setTextColor(getResources().getColor(R.color.white));
            rateText.setTextColor(getResources().getColor(R.color.white));
            addRateText.setTextColor(getResources().getColor(R.color.white));
        }
        // An empty limitAmount hides the limit text; any other value is shown and made visible
        // again.
        if(TextUtils.isEmpty(limitAmount))limitText.setVisibility(View.GONE);
        else{
            limitText.setText(limitAmount);
            limitText.setVisibility(View.VISIBLE);
        }

        amountText.setText(amount);//投资额度
        durationText.setText(duration);//投资时长
        styleText.setText(style);//还款方式

        // With no rewards text and both coupon flags false, the whole rewards row is hidden and
        // nothing below runs.
        if (TextUtils.isEmpty(rewards)&&!reward&&!rateCoupon){
            //无优惠
            rewardsView.setVisibility(GONE);
            return;
        }
        rewardsView.setVisibility(VISIBLE);

        // Without rewards text, rewardText carries the coupon sentence with the coupon icon and
        // couponText stays hidden; for example, rewards empty, reward true, rateCoupon false shows
        // only the cash-back sentence.
        if(TextUtils.isEmpty(rewards)){
            //优惠券
            rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_detail_coupon, 0, 0, 0);
            couponText.setVisibility(GONE);
            if(reward&&rateCoupon){
                rewardText.setText("支持使用加息券、返现券");
            }else if(reward){
                rewardText.setText("支持使用返现券");
            }else if(rateCoupon){
                rewardText.setText("支持使用加息券");
            }
        }else {
            //优惠中
            rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_detail_rewards, 0, 0, 0);
            // With rewards text, rewardText shows it with the rewards icon, and couponText appears
            // only when at least one coupon flag is set.
            rewardText.setText(rewards);
            if(reward||rateCoupon){
                couponText.setVisibility(VISIBLE);
                if(reward&&rateCoupon){
                    couponText.setText("支持使用加息券、返现券");
                }else if(reward){
                    couponText.setText("支持使用返现券");
                }else if(rateCoupon){
                    couponText.setText("支持使用加息券");
                }
            }else {
                couponText.setVisibility(GONE);
            }
        }

    }
    /**
     * true shows the drag-up prompt with the up icon; false shows the drag-down collapse prompt
     * with the down icon.
     */
    public void setSlidingTxt(boolean isUp){
        if(isUp){
            slidingText.setText("向上拖动,查看更多详情");
            slidingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_detail_up_sliding, 0, 0, 0);
        }else{
            slidingText.setText("向下拖动,收起详情");
            slidingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_detail_down_sliding, 0, 0, 0);
        }

    }

}
