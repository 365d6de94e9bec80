/*
 * Binds one loan product into a list row. bindBid stores the product as the row's tag, fills the
 * title, rate, term, amount and percent views, and picks between a progress bar and a status row
 * from the product's status and remaining share. The constructor makes the whole row clickable,
 * and the click handler reads the tag back to route to the detail page with the product id, so a
 * tap navigates only after bindBid has run.
 */
package com.alrenix.finance.fragment.recommend;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.model.LoanProductPage;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.widget.VisibilityHelper;
import com.obveren.base.common.base.BaseHost;
import com.torlenex.android.router.Router;

public class RecommendBidHolder extends VisibilityHelper {

    /**
     * Field initializers run after the superclass constructor, so each findView here sees the item
     * view passed to super.
     */
    View emptyView = findView(R.id.listEmptyView);
    TextView nameView = findView(R.id.toinvestPage_adapter_name);
    TextView remainView = findView(R.id.toinvestPage_adapter_remain);
    TextView rateView = findView(R.id.toinvestPage_adapter_rate);
    TextView ratePrefixView = findView(R.id.rate_prefix);
    TextView rateExtraView = findView(R.id.rate_extra_no_bg);
    TextView durationView = findView(R.id.toinvestPage_adapter_duration);
    TextView amountView = findView(R.id.toinvestPage_adapter_amount);
    ProgressBar progressBar = findView(R.id.toinvestPage_adapter_bar);
    View progressRowView = findView(R.id.toinvestPage_adapter_view);
    TextView numberView = findView(R.id.toinvestPage_adapter_number);
    TextView repayNameView = findView(R.id.bidRepayName);
    View tagView = findView(R.id.financeBjcgSbItemTag);
    TextView tagTextView = findView(R.id.financeBjcgSbItemTagTv);public RecommendBidHolder(View itemView, BaseHost host) {
        super(itemView);
        itemView.setClickable(true);
        setClickListeners(clicked -> onItemClick(host, clicked), itemView);
    }

    private static void onItemClick(BaseHost host, View view) {
        // A row tapped before any bind has no tag and is ignored.
        if (view.getTag() != null) {
            LoanProductPage.LoanProduct product = (LoanProductPage.LoanProduct) view.getTag();
            Router.from(host.getActivity()).to("alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=" + product.id);
        }
    }

    public void bindBid(LoanProductPage.LoanProduct product){
        itemView.setTag(product);
        setText(repayNameView,product.repayMethodName);
        if (TextUtils.isEmpty(product.baoBiaoActivityStr)){
            hide(tagView);
        }else {
            show(tagView);
            setText(tagTextView,product.baoBiaoActivityStr);
        }
        setText(nameView,product.loanTitle);
        setText(rateView, NumberUtils.formatStringValue(product.baseRate));
        show(ratePrefixView);
        setText(durationView,product.termName);
        // Shares above 10000 are shown in units of ten thousand, e.g. 25000 becomes
        // formatDouble(2.5) followed by 万; exactly 10000 stays in the 元 branch.
        if (product.loanShare> 10000){
            setText(amountView,NumberUtils.formatDouble(product.loanShare/10000)+"万");
        }else {
            setText(amountView,NumberUtils.formatDouble(product.loanShare)+"元");
        }
        // schedule is a string; parsing and rounding turn e.g. 66.6 into 67, which feeds both the
        // percent text and the bar.
        int progress = (int)Math.round(NumberUtils.parseDoubleSafe(product.schedule));
        setText(numberView,progress+"%");
        // Status 30 is the only code that can show the live progress bar; every other code shows
        // the status row with a fixed label and a selected row.
        if ("30".equals(product.status)){
            // A zero or negative remaining share shows the row as full even under status 30,
            // selecting it like the other states.
            if (product.availShare<=0){
                itemView.setSelected(true);
                show(progressRowView);
                hide(progressBar);
                setText(remainView,"已投满");
            }else {
                itemView.setSelected(false);
                // Same ten-thousand scaling as the total amount, e.g. 15000 remaining shows 剩余
                // with formatDouble(1.5) and 万.
                if (product.availShare > 10000){
                    setText(remainView,"剩余"+NumberUtils.formatDouble(product.availShare/10000)+"万");
                }else {
                    setText(remainView,"剩余"+ NumberUtils.formatDouble(product.availShare));
                }
                hide(progressRowView);
                show(progressBar);
                progressBar.setProgress(progress);
            }
        }else {
            itemView.setSelected(true);
            show(progressRowView);
            hide(progressBar);
            if ("50".equals(product.status)){
                setText(remainView,"已投满");
            }else if ("60".equals(product.status)){
                setText(remainView,"还款中");
            }else if ("70".equals(product.status)){
                setText(remainView,"已结清");
            }else if ("120".equals(product.status)){
                setText(remainView,"已逾期");
            }else {
                // Unlisted status codes clear the label, so a recycled row does not keep the
                // previous product's text.
                setText(remainView,"");
            }
        }
    }
}
