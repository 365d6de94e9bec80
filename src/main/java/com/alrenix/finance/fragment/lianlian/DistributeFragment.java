/*
 * Shows an investment distribution as a percent ring and five animated amount texts. Each load
 * first binds the model stored under a fixed AppInitializer key, then always requests a fresh
 * model from FinanceCenterApi, saves it under the same key and binds it. The hasLoaded flag,
 * shared by the stored-data path and the network callback, picks true or false for the ring call
 * and decides whether the fresh model is bound at once or 2.5 s later.
 */
package com.alrenix.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.model.FinanceInvestDisModel;
import com.alrenix.finance.base.base;
import com.alrenix.finance.widget.ColorfulCirclePercentView;
import com.alrenix.finance.widget.RunningTextView;
import com.torlenex.android.common.util.AppInitializer;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;

public class DistributeFragment extends base {

    private ColorfulCirclePercentView percentView;
    private RunningTextView newBeeText;
    private RunningTextView icText;
    private RunningTextView uxText;
    private RunningTextView lzText;
    private RunningTextView lxText;
    /**
     * Last model read from storage in loadDistribution; models from the network are bound directly
     * and never assigned here.
     */
    private FinanceInvestDisModel investDisModel;
    /**
     * True once a model has been bound; reset to false when storage holds nothing, so the next
     * network result is bound at once.
     */
    private boolean hasLoaded;

    public static DistributeFragment newInstance() {
        return new DistributeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across calls, so inflation and initViews, and with it the first load,
        // run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_finance_distribute, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        percentView = (ColorfulCirclePercentView) findView(R.id.percent_view);
        newBeeText = (RunningTextView) findView(R.id.moneyNewBee);
        icText = (RunningTextView) findView(R.id.moneyIc);
        uxText = (RunningTextView) findView(R.id.moneyUx);
        lzText = (RunningTextView) findView(R.id.moneyLz);
        lxText = (RunningTextView) findView(R.id.moneyLx);
        // Runs after all views are found, since loadDistribution and bindDistribution write to
        // them.
        loadDistribution();
    }

    public void refresh(){
        loadDistribution();
    }

    //先展示缓存的分布数据，再请求更新
    private void loadDistribution() {
        investDisModel = AppInitializer.get("FINANCE_DISTRIBUTE_FRAGMENT_FINANCIAL_INVITE_DIS", FinanceInvestDisModel.class);
        if(investDisModel != null) {
            if (!hasLoaded) {
                percentView.setInvestData(investDisModel, true);
                bindDistribution(investDisModel);
                hasLoaded = true;
            } else {
                // On a repeat load only the ring is updated from storage; the amount texts keep
                // what they last showed.
                percentView.setInvestData(investDisModel, false);
                hasLoaded = true;
            }
        }else{
            // No stored model: the ring gets null, and the network result will take the immediate
            // branch in onSuccess.
            percentView.setInvestData(null,true);
            hasLoaded=false;
        }

        requestDistribution();
    }

    //请求网络，进行更新
    private void requestDistribution() {
        request(FinanceCenterApi.getInvestDistributionInfo(), new HttpCallback<FinanceInvestDisModel>() {

            @Override
            public void onSuccess(final FinanceInvestDisModel model) {
                // Saved before binding so the next loadDistribution starts from this result.
                AppInitializer.save("FINANCE_DISTRIBUTE_FRAGMENT_FINANCIAL_INVITE_DIS", model);
                // Example: first open with nothing stored leaves hasLoaded false, so the result is
                // bound here with true; any load that found a stored model takes the delayed
                // branch.
                if (hasLoaded) {
                    // Waits 2.5 s so the update does not cut into the 2 s animation that is
                    // already running from the cache. The amount texts are updated together with
                    // the ring.
                    percentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            percentView.setInvestData(model, false);
                            bindDistribution(model);
                        }
                    }, 2500L);
                } else {
                    percentView.setInvestData(model, true);
                    bindDistribution(model);
                    hasLoaded = true;
                }
            }

            // Failures are ignored; whatever was bound from storage, or the null ring, stays on
            // screen.
            @Override
            public void onFailure(ServerResultCode code, String msg) {
            }
        });
    }

    //文字动画
    private void bindDistribution(final FinanceInvestDisModel distModel) {
        // A null model leaves all five texts unchanged; otherwise each text gets a 2000 ms
        // duration before its value is set.
        if (distModel != null) {
            newBeeText.setDuration(2000L);
            newBeeText.setValue(distModel.typeNewBee);

            icText.setDuration(2000L);
            icText.setValue(distModel.typeIc);

            uxText.setDuration(2000L);
            uxText.setValue(distModel.typeUx);

            lzText.setDuration(2000L);
            lzText.setValue(distModel.typeLz);

            lxText.setDuration(2000L);
            lxText.setValue(distModel.typeLx);
        }
    }


}
