/*
 * Shows the signed-in user's monthly earnings as a chart plus detail figures. initViews binds the
 * views, attaches a loading overlay whose retry calls loadEarns, and starts the first load. A
 * successful list fetch replaces the cached month list, starts a separate summary request for the
 * two running totals, and feeds the chart. The chart's position callback and showLatestEarns both
 * read earnsModels by index, so chart order equals list order. The loading flag allows only one
 * list request at a time.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.FinanceBjcgAccountSummaryModel;
import com.alrenix.finance.api.model.FinanceBjcgEarnsModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.InvestChartView;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>北金存管我的收益</p>
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_myIncome")
public class FinanceBjcgMyEarnsFragment extends FingerprintUnlockPage {
    private TextView historyProfitText;
    private TextView dueInProfitText;
    private TextView lendAmountText;
    private TextView lixiEarningsText;
    private TextView lendCountText;
    private InvestChartView chartView;
    private View loadingView;
    /**
     * Month entries in server order; chart positions index straight into this list.
     */
    private List<FinanceBjcgEarnsModel> earnsModels;

    private LoadingViewHelper loadingHelper;
    /**
     * Retry action handed to the loading overlay; it reruns loadEarns, which returns at once if a
     * request is already running.
     */
    private Runnable retryTask = new RetryAction() {
        @Override
        public void execute() {
            loadEarns();
        }
    };

    /**
     * True from the start of a list request until either callback runs; both callbacks reset it,
     * otherwise later retries would be ignored.
     */
    private boolean loading=false;

    public static FinanceBjcgMyEarnsFragment newInstance() {
        return new FinanceBjcgMyEarnsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is inflated and initialised once per fragment instance; later calls return
        // the cached rootView without reloading data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_earns, container,false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("我的收益",this);
        historyProfitText=findView(R.id.earns_txt_history);
        dueInProfitText=findView(R.id.earns_txt_lixi);
        loadingView=findView(R.id.earns_loadingView);
        chartView=findView(R.id.charView);
        chartView.setPaintColor(true);
        lendAmountText=findView(R.id.earns_txt_lendAmount);
        lixiEarningsText=findView(R.id.earns_txt_lixiShouyi);
        lendCountText=findView(R.id.earns_txt_lendCount);
        earnsModels=new ArrayList<>();

        // The helper drives loadingView's loading and error states, and the first request starts
        // straight after the overlay is shown.
        loadingHelper = LoadingViewHelper.attach(loadingView,retryTask);
        loadingHelper.showLoading();

        // Bound after earnsModels is created, so chart callbacks never see a null list.
        bindChartListener();

        loadEarns();
    }

    private void loadEarns(){
        if(loading)return;

        loading=true;

        request(InvestApi.getBjcgRevenueList(), new HttpCallback<List<FinanceBjcgEarnsModel>>() {
            @Override
            public void onSuccess(List<FinanceBjcgEarnsModel> data) {
                loading=false;
                loadingHelper.hide();
                // Hides the overlay view as well as the helper state so the content underneath
                // shows; the failure path makes it visible again for the error and retry.
                loadingView.setVisibility(View.GONE);

                // Clearing rather than appending keeps a reload from adding a second copy of the
                // months.
                if (earnsModels == null) {
                    earnsModels = new ArrayList<>();
                } else {
                    earnsModels.clear();
                }
                earnsModels.addAll(data);

                // Totals are fetched only after the month list succeeds; a summary failure is
                // ignored and leaves the two totals as they were.
                loadSummary();
                showLatestEarns();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                loading=false;
                loadingHelper.showError(errorCode,errorMsg);
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadSummary(){
        request(InvestApi.getBjcgAccountSummary(), new HttpCallback<FinanceBjcgAccountSummaryModel>() {
            @Override
            public void onSuccess(FinanceBjcgAccountSummaryModel data) {
                dueInProfitText.setText(AmountFormatter.formatAmount(data.dueInProfit));
                historyProfitText.setText(AmountFormatter.formatAmount(data.historicalProfit));
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {

            }
        });
    }

    private void bindChartListener(){
        chartView.setActionListener(new InvestChartView.OnActionListener() {
            @Override
            public void onCurrentChanged(int currentPos) {
                // currentPos is used directly as an index into earnsModels, matching the order in
                // which showLatestEarns built the chart arrays.
                FinanceBjcgEarnsModel earnsModel = earnsModels.get(currentPos);
                lendAmountText.setText(AmountFormatter.formatAmount(earnsModel.lendAmount));
                lixiEarningsText.setText(AmountFormatter.formatAmount(earnsModel.interestEarnings));
                lendCountText.setText(earnsModel.lendCount);
            }

            // Target changes are ignored; only the current position refreshes the detail figures.
            @Override
            public void onTargetChanged(int targetPos) {

            }
        });
    }

    private void showLatestEarns() {
        if (earnsModels == null) {
            return;
        }
        // Labels and values are parallel arrays, one slot per month, in list order.
        String[] labels = new String [earnsModels.size()];
        float[] values = new float [earnsModels.size()];

        for (int i = 0; i < labels.length; i++) {
            // month is "yyyyMM": label shows the month above the year
            String t = earnsModels.get(i).month;
            // substring(4) takes the characters after the fourth and substring(0, 4) the first
            // four; a month shorter than four characters makes substring throw.
            labels[i] = t.substring(4) + "月\n" + t.substring(0, 4) + "年";
            // The bar value is the formatted amount string parsed back to float, so the chart uses
            // the same rounding as the text figures.
            values[i] = Float.parseFloat(AmountFormatter.formatAmount(earnsModels.get(i).interestEarnings));
        }
        chartView.setData(labels, values);
        // The detail texts default to the last month in the list; with an empty list get(-1)
        // throws, which is logged and leaves the texts unchanged while the chart gets empty
        // arrays.
        try{
            FinanceBjcgEarnsModel finEarns = earnsModels.get(earnsModels.size() - 1);
            lendAmountText.setText(AmountFormatter.formatAmount(finEarns.lendAmount));
            lixiEarningsText.setText(AmountFormatter.formatAmount(finEarns.interestEarnings));
            lendCountText.setText(finEarns.lendCount);
        }catch (Exception e){
            LogUtils.error(e);
        }
    }

    /**
     * Router entry point: opens the page in a FragmentHostActivity and, when the router's context
     * is a BridgeActivity, finishes that activity; any other context stays open.
     */
    public static void start(Router router){
        FragmentHostActivity.launch(router.getContext(), FinanceBjcgMyEarnsFragment.newInstance());
        if(router.getContext() instanceof BridgeActivity){
            ((Activity)router.getContext()).finish();
        }
    }
}
