/*
 * Shows a product-description panel built from a model and status code that the caller supplies
 * through the fragment arguments, with no request of its own. onCreateView inflates the layout
 * once, reads the model, status code and message from the arguments, and attaches a loading helper
 * whose retry calls refreshData. On each onResume, and whenever the fragment becomes visible while
 * resumed, refreshData shows an error state for a non-OK status or a missing model, and otherwise
 * hides the loading view and binds the model. bindModel rebuilds the description rows from the
 * model's list of maps and shows or hides the title and image according to the model's show-image
 * flag.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.lawapp.R;
import com.alrenix.lawapp.model.InvestIcAndUxListModel;
import com.obveren.base.common.base.CommonBaseFragment;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * setCallback must be called before the user can tap the root view, because the tap handler calls
 * the callback directly.
 */
public class InvestIcDetailFragment extends CommonBaseFragment {
    public final static String ITEM_TYPE = "itemType";
    private static final String ARG_MODEL = "model";
    private static final String ARG_CODE = "code";
    private static final String ARG_MSG = "msg";

    private LinearLayout containerView, desContainer;
    private TextView titleView;
    private FixRatioImageView desImage;
    private View loadingView;

    private InvestIcAndUxListModel model;
    private ServerResultCode code;
    private String msg;


    private LoadingViewHelper loadingHelper;
    private InvestDetailBaseFragment.DetailFrgListener callback;

    /**
     * The status code is stored as a raw string and only turned into a ServerResultCode in
     * onCreateView.
     */
    public static InvestIcDetailFragment newInstance(InvestIcAndUxListModel model, String statusCode, String statusMsg) {
        InvestIcDetailFragment fragment = new InvestIcDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_MODEL, model);
        bundle.putString(ARG_CODE, statusCode);
        bundle.putString(ARG_MSG, statusMsg);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(InvestDetailBaseFragment.DetailFrgListener callback) {
        this.callback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring isResumed means onCreateView has already run, so loadingHelper and the views
        // exist; the hint can arrive before the view is created.
        if (isVisibleToUser && isResumed()) {
            refreshData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation, reading the arguments and wiring
        // the listeners happen once per instance, and later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_main_newtoinvest_tplusx_detail, container, false);
            // 拦截根布局的点击
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onReset();
                }
            });
            containerView = findView(R.id.tplusx_detail_frg);
            desContainer = findView(R.id.des_container);
            titleView = findView(R.id.tv_title);
            desImage = findView(R.id.iv_des);

            loadingView = findView(R.id.loadingView);

            // Without arguments, code stays null, which never equals OK, so refreshData takes the
            // error branch with a null message.
            if (getArguments() != null) {
                model = getArguments().getParcelable(ARG_MODEL);
                code = ServerResultCode.fromCode(getArguments().getString(ARG_CODE));
                msg = getArguments().getString(ARG_MSG);
            }

            loadingHelper = LoadingViewHelper.attach(loadingView, new RetryAction() {
                @Override
                public void execute() {
                    refreshData();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshData works on data already in memory, so it replaces this loading state at once
        // with content or an error.
        loadingHelper.showLoading();
        refreshData();
    }


    private void refreshData() {
        // Any exception thrown while binding is logged here, and the screen keeps whatever it
        // showed before.
        try {
            if (code == ServerResultCode.OK) {
                // An OK status with no model is reported as a no-data error; containerView's
                // visibility is left unchanged on this path.
                if (model == null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }

                loadingHelper.hide();
                containerView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                bindModel(model);
            } else {
                containerView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingHelper.showError(code, msg);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    private void bindModel(InvestIcAndUxListModel model) {
        List<HashMap<String, String>> list = model.getProductDescription();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Rows are rebuilt on every refresh, which runs on every resume and visibility change, so
        // clearing first stops duplicate rows from piling up.
        desContainer.removeAllViews();
        if (list != null) {
            for (HashMap<String, String> des : list) {
                // Only the first entry of each map becomes a row; for example {"Term":"30 days"}
                // gives title "Term" and text "30 days". An empty map makes next() throw, and
                // refreshData's catch logs it.
                Map.Entry<String, String> entry = des.entrySet().iterator().next();
                // With a null parent, the item layout's own root layout_* attributes are not
                // applied when it is added to desContainer.
                View desView = inflater.inflate(R.layout.app_frg_to_invest_tplusx_des_item, null);
                TextView tvTitle = findChildView(R.id.tv_title, desView);
                TextView tvDes = findChildView(R.id.tv_des, desView);
                tvTitle.setText(entry.getKey());
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_account_detail_gray, 0, 0, 0);
                tvDes.setText(entry.getValue());
                desContainer.addView(desView);
            }
        }
        // Only the exact string "1" shows the title and image; null or any other value hides both.
        if ("1".equals(model.getShowImage())) {
            titleView.setVisibility(View.VISIBLE);
            desImage.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            desImage.setVisibility(View.GONE);
        }
    }

}
