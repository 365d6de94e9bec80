/*
 * Shows the top summary card of a Beijing custody product detail screen: rate, remaining amount,
 * minimum investment, term, repayment method and reward or coupon hints. All child views are
 * looked up once in the constructor; after that, setData fills them from a detail model and
 * setDrawableResources themes the card. Clicks on the top area and on the sliding bar go to a
 * fragment listener as top or bottom selection. setSlidingTxt switches the drag hint between
 * expand and collapse.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.model.FinanceBjcgListItemDetailModel;
import com.alrenix.finance.fragment.cunguan.beijing.BjcgDetailBaseFragment;
import com.obveren.base.utils.AmountFormatter;

public class FinanceBjcgFirstDetailTopView extends FrameLayout {
	/**
	 * Read at click time, so it may be set or replaced after inflation; while it is null, clicks
	 * do nothing.
	 */
	private BjcgDetailBaseFragment.FrgClickListener clickListener;
	private TextView amountText, durationText, styleText, slidingText;
	private TextView rateText, remainAmountText, limitText;
	private TextView addRateText;
	private View topLayout, rewardsView, slidingView;
	private TextView rewardText, couponText;
	private View frgClickArea;

	public FinanceBjcgFirstDetailTopView(Context context) {
		this(context, null, 0);
	}

	public FinanceBjcgFirstDetailTopView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FinanceBjcgFirstDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);

	}

	/**
	 * Every setter reads these fields, so this must run before any of them; the constructors chain
	 * into it.
	 */
	private void initViews(Context context) {
		View view = inflate(context, R.layout.finance_frg_first_detail_top, this);
		frgClickArea = view.findViewById(R.id.detail_top_frg);
		frgClickArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != clickListener) {
					clickListener.onTopSelected();
				}
			}
		});
		topLayout = view.findViewById(R.id.detail_top_layout);
		rateText = view.findViewById(R.id.detail_top_rate_txt);
		addRateText = view.findViewById(R.id.detail_top_add_rate_txt);
		remainAmountText = view.findViewById(R.id.detail_top_remain_amount);
		limitText = view.findViewById(R.id.detail_top_limit);
		amountText = view.findViewById(R.id.detail_top_amount_txt);
		durationText = view.findViewById(R.id.detail_top_duration_txt);
		styleText = view.findViewById(R.id.detail_top_style_txt);
		rewardsView = view.findViewById(R.id.detail_top_view_rewards);

		couponText = view.findViewById(R.id.detail_coupon);
		rewardText = view.findViewById(R.id.detail_top_reward);

		slidingView = view.findViewById(R.id.detail_top_sliding_view);
		slidingText = view.findViewById(R.id.detail_top_sliding);
		slidingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != clickListener) {
					clickListener.onBottomSelected();
				}
			}
		});
	}

	public void setDrawableResources(int colorResId, int amountResId, int durationResId, int styleResId) {
		// colorResId is applied as a background resource, not as a color value.
		topLayout.setBackgroundResource(colorResId);
		// Only the top drawable slot is set; passing 0 for the other three clears them.
		amountText.setCompoundDrawablesWithIntrinsicBounds(0, amountResId, 0, 0);
		durationText.setCompoundDrawablesWithIntrinsicBounds(0, durationResId, 0, 0);
		styleText.setCompoundDrawablesWithIntrinsicBounds(0, styleResId, 0, 0);
	}

	public void setOnFrgClickListener(BjcgDetailBaseFragment.FrgClickListener listener) {
		this.clickListener = listener;
	}

	public void setData(FinanceBjcgListItemDetailModel mBjDetailActivity) {
		rateText.setText(mBjDetailActivity.baseRate);
		// An empty addRate leaves just the percent sign after the base rate; otherwise the text
		// becomes "+", the formatted add-on rate, then "%".
		addRateText.setText(TextUtils.isEmpty(mBjDetailActivity.addRate) ? "%" : "+"
				+ AmountFormatter.formatAmount(mBjDetailActivity.addRate) + "%");
		// A paused product, a settled product or one with no available amount is greyed out and
		// shows 0.00元 whatever the actual amount is.
		if ("1".equals(mBjDetailActivity.isPause) || "1".equals(mBjDetailActivity.settlement)
				|| mBjDetailActivity.availAmount <= 0) {
			remainAmountText.setTextColor(getResources().getColor(R.color.font_white_transparent));
			rateText.setTextColor(getResources().getColor(R.color.font_white_transparent));
			addRateText.setTextColor(getResources().getColor(R.color.font_white_transparent));
			remainAmountText.setText("0.00元");
		} else {
			remainAmountText.setTextColor(getResources().getColor(R.color.white));
			rateText.setTextColor(getResources().getColor(R.color.white));
			addRateText.setTextColor(getResources().getColor(R.color.white));
			// Amounts of 10000 or more are divided by 10000 and shown with the 万 (ten thousand)
			// suffix; smaller amounts are shown as they are with 元.
			if (mBjDetailActivity.availAmount >= 10000) {
				remainAmountText.setText(AmountFormatter.formatAmount(Double.valueOf(mBjDetailActivity.availAmount / 10000)) + "万");
			} else {
				remainAmountText.setText(AmountFormatter.formatAmount(Double.valueOf(mBjDetailActivity.availAmount)) + "元");
			}
		}
		// With no limit description the row is removed from layout entirely, rather than left
		// blank.
		if (TextUtils.isEmpty(mBjDetailActivity.limitDescription)) {
			limitText.setVisibility(View.GONE);
		} else {
			limitText.setVisibility(View.VISIBLE);
			limitText.setText("*" + "   " + mBjDetailActivity.limitDescription);
		}

		amountText.setText(AmountFormatter.formatAmount(Double.valueOf(mBjDetailActivity.minInvestAmount)) + "元起投");
		durationText.setText(mBjDetailActivity.term + "天");
		styleText.setText(mBjDetailActivity.repayMethodName);
		int mtbrate = AmountFormatter.parseIntSafe(mBjDetailActivity.tbRate);
		// The rewards row is hidden only when there is no T-coin rate and both flags are "1". Any
		// other combination shows it.
		if (mtbrate == 0 && "1".equals(mBjDetailActivity.isRate) && "1".equals(mBjDetailActivity.isCashback)) {
			rewardsView.setVisibility(GONE);
		} else {
			rewardsView.setVisibility(VISIBLE);
			// With no T-coin rate, the coupon hint goes in the reward text itself and the separate
			// coupon text is hidden. A "0" flag means that coupon type is supported.
			if (mtbrate == 0) {
				rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_detail_coupon, 0, 0, 0);

				couponText.setVisibility(View.GONE);
				if ("0".equals(mBjDetailActivity.isRate) && "0".equals(mBjDetailActivity.isCashback)) {
					rewardText.setText("支持使用加息券、返现券");
				} else if ("0".equals(mBjDetailActivity.isCashback)) {
					rewardText.setText("支持使用返现券");
				} else if ("0".equals(mBjDetailActivity.isRate)) {
					rewardText.setText("支持使用加息券");
				}

			} else {
				// With a nonzero T-coin rate, the reward text shows that rate, and coupon support
				// moves to the separate coupon text. For example, tbRate "2" with isRate "0" and
				// isCashback "1" gives "2%T币" plus the rate-boost-coupon hint.
				rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_detail_rewards, 0, 0, 0);
				rewardText.setText(mtbrate + "%T币");
				if ("1".equals(mBjDetailActivity.isCashback) && "1".equals(mBjDetailActivity.isRate)) {
					couponText.setVisibility(View.GONE);
				} else {
					couponText.setVisibility(View.VISIBLE);
					if ("0".equals(mBjDetailActivity.isCashback) && "0".equals(mBjDetailActivity.isRate)) {
						couponText.setText("支持使用加息券、返现券");
					} else if ("0".equals(mBjDetailActivity.isCashback)) {
						couponText.setText("支持使用返现券");
					} else if ("0".equals(mBjDetailActivity.isRate)) {
						couponText.setText("支持使用加息券");
					}

				}
			}
		}

	}

	public void setSlidingTxt(boolean slidingEnable) {

		// Passing true shows the upward-drag prompt to expand details; false shows the downward
		// prompt to collapse them. Each prompt has a matching arrow icon on the left.
		if (slidingEnable) {
			slidingText.setText("向上拖动,查看更多详情");
			slidingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_detail_up_sliding, 0, 0, 0);
		} else {
			slidingText.setText("向下拖动,收起详情");
			slidingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_detail_down_sliding, 0, 0, 0);
		}
	}

}
