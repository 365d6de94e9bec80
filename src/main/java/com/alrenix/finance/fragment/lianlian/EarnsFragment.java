/*
 * Draws a chart of earnings rates by month. loadEarnings receives a list stored under a fixed
 * AppInitializer key, draws it when it has items, then always calls requestEarnings, which fetches
 * the revenue list from RevenueApi, puts it into earnsItems, stores it under the same key and
 * redraws. The loading flag, cleared in both callbacks, drops a request while another is still in
 * flight.
 */
package com.alrenix.finance.fragment.lianlian;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.api.RevenueApi;
import com.alrenix.finance.api.model.EarnsItemModel;
import com.alrenix.finance.api.model.EarningsSummary;
import com.alrenix.finance.base.base;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.widget.InvestChartView;
import com.torlenex.android.common.util.AppInitializer;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EarnsFragment extends base {

    private InvestChartView chartView;
    // Whether loading or not
    private boolean loading = false;

    /**
     * Shared by the stored and network paths; created on first use and then cleared and refilled,
     * never replaced.
     */
    private List<EarnsItemModel> earnsItems;

    public static EarnsFragment newInstance() {
        return new EarnsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_new_earns, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        chartView = (InvestChartView) findView(R.id.charView);
        chartView.setPaintColor(false);
        loadEarnings();
    }

    public void refresh() {
        loadEarnings();
    }

    private void loadEarnings() {
        AppInitializer.load(new AppInitializer.Callback<ArrayList<EarnsItemModel>>() {
            @Override
            public void onResult(ArrayList<EarnsItemModel> earnsItemsModels) {
                // A null or empty stored list leaves the chart as it is, but the network request
                // still follows.
                if (earnsItemsModels != null && earnsItemsModels.size() != 0) {
                    if (earnsItems == null) {
                        earnsItems = new ArrayList<EarnsItemModel>();
                    } else {
                        earnsItems.clear();
                    }
                    earnsItems.addAll(earnsItemsModels);
                    updateChart();
                }
                requestEarnings();
            }
        }, "EARNS_FRAGMENT_EARNS_INFO");
    }

    private void requestEarnings() {
        if (loading) {
            return;
        }
        // Set before the call and cleared in onSuccess and onFailure, so a failed request does not
        // block later refreshes.
        loading = true;
        request(RevenueApi.getRevenueList(), new HttpCallback<EarningsSummary>() {
            @Override
            public void onSuccess(EarningsSummary result) {
                try {
                    // Cleared first so the flag is not left set if the list work below throws.
                    loading = false;
                    if (earnsItems == null) {
                        earnsItems = new ArrayList<EarnsItemModel>();
                    } else {
                        earnsItems.clear();
                    }
                    earnsItems.addAll(result.revenueList);
                    AppInitializer.save("EARNS_FRAGMENT_EARNS_INFO", earnsItems);
                    updateChart();
                } catch (Resources.NotFoundException e) {
                    LogUtils.error(e);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loading = false;
            }
        });

    }

    /**
     * 更新图表
     */
    private void updateChart() {
        if (earnsItems == null) {
            return;
        }
        // Labels and values are index-aligned with earnsItems; an empty list yields empty arrays
        // and an empty chart.
        String[] xValues = new String[earnsItems.size()];
        float[] yValues = new float[earnsItems.size()];
        for (int i = 0; i < xValues.length; i++) {
            String month = earnsItems.get(i).getMonth();
            // month must have at least four characters with the year part first; for example
            // "123456" becomes "56月\n1234年", and a shorter value makes substring throw.
            xValues[i] = month.substring(4) + "月\n" + month.substring(0, 4) + "年";
            // The rate goes through NumberUtils.formatStringValue and must then parse as a float,
            // or Float.parseFloat throws NumberFormatException.
            yValues[i] = Float.parseFloat(NumberUtils.formatStringValue(earnsItems.get(i).getRate()));
        }
        chartView.setData(xValues, yValues);
    }
}
