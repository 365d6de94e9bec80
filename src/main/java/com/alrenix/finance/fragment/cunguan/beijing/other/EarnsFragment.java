/*
 * Shows month-by-month earnings as a chart. A cached list is drawn first, then replaced with the
 * server's list, which is cached again for the next visit. loadCachedEarns always chains into
 * fetchEarns, so every initViews or refresh call ends in a network request unless one is already
 * in flight.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.FinanceBjcgEarnsModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.widget.InvestChartView;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.AppInitializer;

import java.util.ArrayList;
import java.util.List;

public class EarnsFragment extends FingerprintUnlockPage {

    private InvestChartView earnsChart;
    /**
     * Set while a revenue request is in flight. It is cleared on both success and failure, so a
     * later refresh can fetch again.
     */
    private boolean loading = false;
    private TextView earnsTitle;

    private List<FinanceBjcgEarnsModel> earnsList = new ArrayList<>();

    public static EarnsFragment newInstance() {
        EarnsFragment earnsFragment = new EarnsFragment();
        return earnsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_new_earns, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        earnsTitle = findView(R.id.earnsTitle);
        earnsTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.finance_trc_earnings), null, null, null);

        earnsChart = findView(R.id.charView);
        earnsChart.setPaintColor(true);

        loadCachedEarns();
    }

    public void refresh() {
        loadCachedEarns();
    }

    private void loadCachedEarns() {
        AppInitializer.load(new AppInitializer.Callback<List<FinanceBjcgEarnsModel>>() {
            @Override
            public void onResult(List<FinanceBjcgEarnsModel> financeBjcgEarnsModels) {
                // An empty or missing cache leaves the current list and chart as they are, but the
                // fetch still runs.
                if (financeBjcgEarnsModels != null && financeBjcgEarnsModels.size() != 0) {
                    if (earnsList == null) {
                        earnsList = new ArrayList<>();
                    } else {
                        earnsList.clear();
                    }
                    earnsList.addAll(financeBjcgEarnsModels);

                    updateChart();
                }

                fetchEarns();
            }
        }, "FINANCIAL_BJCG_EARNS_FRAGMENT_EARNS_LIST_INFO");
    }

    private void fetchEarns() {
        // Drops overlapping calls, for example a refresh while the first fetch is still pending.
        if (loading)
            return;
        loading = true;

        request(InvestApi.getBjcgRevenueList(), new HttpCallback<List<FinanceBjcgEarnsModel>>() {
            @Override
            public void onSuccess(List<FinanceBjcgEarnsModel> financeBjcgEarnsModels) {
                loading = false;
                if (earnsList == null) {
                    earnsList = new ArrayList<>();
                } else {
                    earnsList.clear();
                }
                earnsList.addAll(financeBjcgEarnsModels);
                // The cache is written only after a successful fetch, under the key that
                // loadCachedEarns reads.
                AppInitializer.save("FINANCIAL_BJCG_EARNS_FRAGMENT_EARNS_LIST_INFO", earnsList);

                updateChart();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                loading = false;
            }
        });
    }

    private void updateChart() {
        if (earnsList == null)
            return;

        String[] labels = new String[earnsList.size()];
        float[] values = new float[earnsList.size()];
        for (int i = 0; i < labels.length; ++i) {
            String time = earnsList.get(i).date;
            // Each date is split at its fourth character and shown as two lines, each with a fixed
            // suffix. For example, "201905" gives "05" plus suffix, above "2019" plus suffix.
            labels[i] = time.substring(4) + "\u6708" + "\n" + time.substring(0, 4) + "\u5e74";
            // Amounts are passed through NumberUtils.formatStringValue before being parsed as
            // float chart values.
            values[i] = Float.parseFloat(NumberUtils.formatStringValue(earnsList.get(i).amount));
        }
        earnsChart.setData(labels, values);
    }
}
