/*
 * Shows the earnings page: historical earnings, unreceived interest, and a monthly chart of
 * interest income from RevenueApi.getRevenueList. One request fills items, then updateChart turns
 * each entry into a month label and a chart value and shows the last entry's lend amount, interest
 * income and lend count below the chart. Selecting a chart point shows that point's entry in the
 * same three fields, so chart indexes must match positions in items. The loading flag keeps a
 * retry from starting a second request while one is pending.
 */
package com.alrenix.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.RevenueApi;
import com.alrenix.finance.api.model.EarningsSummary;
import com.alrenix.finance.api.model.EarnsItemModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.InvestChartView;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;

import java.util.ArrayList;
import java.util.List;

public class EarnsFragment2 extends FingerprintUnlockPage {

    private TextView historyView;
    private TextView interestView;
    private TextView amountView;
    private TextView profitView;
    private TextView countView;
    private InvestChartView chartView;

    private View loadingView;
    /**
     * Chart entries in the order received; entry i is plotted as point i.
     */
    private List<EarnsItemModel> items; // 收益统计记录（折线）

    /**
     * True while a request is pending; both callbacks clear it.
     */
    private boolean loading = false;
    private LoadingViewHelper loadingHelper;

    private Runnable retryTask = new RetryAction() {
        @Override
        public void execute() throws Exception {
            loadData();
        }
    };

    public static EarnsFragment2 newInstance() {
        return new EarnsFragment2();
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_earns, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {

        ToolbarHelper.setupToolbar("我的收益", this);

        historyView = (TextView) findView(R.id.earns_txt_history);
        interestView = (TextView) findView(R.id.earns_txt_lixi);
        loadingView = findView(R.id.earns_loadingView);

        chartView = (InvestChartView) findView(R.id.charView);
        chartView.setPaintColor(false);
        amountView = (TextView) findView(R.id.earns_txt_lendAmount);
        profitView = (TextView) findView(R.id.earns_txt_lixiShouyi);
        countView = (TextView) findView(R.id.earns_txt_lendCount);

        items = new ArrayList<>();

        loadingHelper = LoadingViewHelper.attach(loadingView, retryTask);
        loadingHelper.showLoading();

        bindChartListener();

        loadData();
    }

    private void loadData() {
        // Skips the call if a request is already running, e.g. a retry tapped during loading.
        if (loading) return;
        loading = true;
        request(RevenueApi.getRevenueList(), new HttpCallback<EarningsSummary>() {
            @Override
            public void onSuccess(EarningsSummary earningsSummary) {
                loading = false;
                loadingHelper.hide();
                loadingView.setVisibility(View.GONE);
                historyView.setText(AmountFormatter.formatAmount(earningsSummary.historicalEarnings));
                interestView.setText(AmountFormatter.formatAmount(earningsSummary.unreceivedInterest));
                // Previous entries are dropped so the chart shows only this response.
                if (null == items) {
                    items = new ArrayList<>();
                } else {
                    items.clear();
                }
                items.addAll(earningsSummary.revenueList);
                updateChart();
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                loading = false;
                // On failure the loading view shows the error with retry; the text fields keep
                // whatever they showed before.
                loadingHelper.showError(serverResultCode, s);
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }


    private void bindChartListener() {
        chartView.setActionListener(new InvestChartView.ActionListener() {
            @Override
            public void onItemClicked(int index) {
            }

            @Override
            public void onItemSelected(int index) {
                // index comes from the chart and is used directly in items, which relies on
                // setData having received one point per entry.
                EarnsItemModel item = items.get(index);
                amountView.setText(AmountFormatter.formatAmount(item.getLendAmount()));
                profitView.setText(AmountFormatter.formatAmount(item.getInterestIncome()));
                countView.setText(item.getLendCount());
            }
        });
    }

    private void updateChart() {
        if (null == items) return;
        String[] x = new String[items.size()];
        float[] y = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            String month = items.get(i).getMonth();
            // month is read as four year digits followed by the month, e.g. "201903" becomes
            // "03月\n2019年".
            x[i] = month.substring(4) + "月" + "\n" + month.substring(0, 4) + "年";
            // The chart value is the formatted interest income parsed back to a float, so it
            // carries whatever rounding formatAmount applies.
            y[i] = Float.parseFloat(AmountFormatter.formatAmount(items.get(i).getInterestIncome()));
        }
        chartView.setData(x, y);
        // With an empty list, get(-1) throws; the exception is logged and the three detail fields
        // keep their old text.
        try {
            EarnsItemModel latestItem = items.get(items.size() - 1);
            amountView.setText(AmountFormatter.formatAmount(latestItem.getLendAmount()));
            profitView.setText(AmountFormatter.formatAmount(latestItem.getInterestIncome()));
            countView.setText(latestItem.getLendCount());
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

}
