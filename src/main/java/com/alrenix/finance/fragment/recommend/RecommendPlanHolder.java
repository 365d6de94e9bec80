/*
 * Binds one plan product into a list row and routes taps to its detail page. bindPlan stores the
 * item as the item view's tag, fills the rate, bonus rate, amount, available amount and marketing
 * label, and marks the row selected with the over image when nothing is left. The click listener
 * on recommendPlanItemView reads that tag back and builds the detail route from the item's id.
 */
package com.alrenix.finance.fragment.recommend;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.model.ProductListModel;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.widget.VisibilityHelper;
import com.obveren.base.common.base.BaseHost;
import com.torlenex.android.router.Router;

public class RecommendPlanHolder extends VisibilityHelper{

    /**
     * Resolved in field initializers, which run after super(itemView), so findView already has the
     * root.
     */
    TextView titleView = findView(R.id.recommendPlanProTitle);
    TextView bottomNameView =  findView(R.id.recommendPlanProNameBottom);
    TextView nameView = findView(R.id.recommendPlanProName);
    TextView addRateView = findView(R.id.recommendPlanItemAddRateTv);
    TextView amountView = findView(R.id.recommendPlanProAmount);
    TextView dateView = findView(R.id.recommendPlanProDate);
    View overImgView = findView(R.id.recommendPlanItemOverImg);
    View tagView = findView(R.id.recommendPlanItemTag);
    TextView tagTextView = findView(R.id.recommendPlanItemTagTv);
    public RecommendPlanHolder(View itemView, BaseHost host) {
        super(itemView);
        setClickListeners(clicked -> onItemClick(itemView, host, clicked), R.id.recommendPlanItemView);
    }

    // The bound item is stored as the tag of the holder's root view.
    private static void onItemClick(View itemView, BaseHost host, View clicked) {

        // Taps before bindPlan, or with a null host, are ignored.
        if (itemView.getTag() != null && host != null) {
            ProductListModel.ProductItem series = (ProductListModel.ProductItem) itemView.getTag();
            Router.from(host.getActivity()).to("alrenix://to_bjcg_invest_detail?type=plan&itemId="+ series.id);
        }
    }

    public void bindPlan(ProductListModel.ProductItem series){
        itemView.setTag(series);
        itemView.setSelected(series.availAmount==0.0);
        setText(titleView,series.name);
        setText(bottomNameView,series.repayMethodName);
        setText(nameView, NumberUtils.formatStringValue(series.yearRate)+"%");
        // addRate is a string; only a value parsing above zero shows the bonus text, e.g. "1.5"
        // gives +1.5% with the 活动加息 label on a second line.
        if (NumberUtils.parseDoubleSafe(series.addRate)>0){
            show(addRateView);
            setText(addRateView,"+"+series.addRate+"%\n活动加息");
        }else {
            hide(addRateView);
        }
        setText(amountView,series.amount);
        // Above 10000 is scaled to ten-thousands, e.g. 32000 shows formatDouble(3.2) with 万; 10000
        // or less shows the plain amount with 元.
        if (series.availAmount> 10000){
            setText(dateView, NumberUtils.formatDouble(series.availAmount/10000)+"万");
        }else {
            setText(dateView,NumberUtils.formatDouble(series.availAmount)+"元");
        }
        // A null or empty label hides the tag, so reused rows do not show a stale label.
        if (TextUtils.isEmpty(series.marketingLabel)){
            hide(tagView);
        }else {
            show(tagView);
            setText(tagTextView,series.marketingLabel);
        }
        // This check sets the final selected state and overrides the earlier assignment, so the
        // item is selected whenever availAmount is zero or negative.
        if (series.availAmount>0){
            hide(overImgView);
            itemView.setSelected(false);
        }else {
            show(overImgView);
            itemView.setSelected(true);
        }
    }

}
