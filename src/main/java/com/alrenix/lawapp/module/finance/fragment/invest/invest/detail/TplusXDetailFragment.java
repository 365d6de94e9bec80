/*
 * Shows the detail page used for item type 5: a list of description rows, each with a title and
 * text, plus a header and image shown on request. The model, code and message come from the
 * argument Bundle and are read once in onCreateView. refreshContent runs on every resume and
 * whenever the page becomes visible, and shows either the content or an error on the loading view.
 * Any exception during a refresh is logged instead of thrown.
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
import com.alrenix.lawapp.base.fragment.BaseFragment;
import com.alrenix.lawapp.model.LxTenderDetailsModel;
import com.alrenix.lawapp.module.finance.fragment.invest.invest.detail.InvestDetailBaseFragment.DetailFrgListener;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投资详情 - 传递参数为 投资详情数据 和 请求的返回码
 */
public class TplusXDetailFragment extends BaseFragment {

    /* 传入数据的key值 */
    public static final String ARG_ITEM_TYPE = "itemType";
    private static final String ARG_MODEL = "model";
    private static final String ARG_CODE = "code";
    private static final String ARG_MSG = "msg";

    private LoadingViewHelper loadingHelper;
    private LinearLayout tplusxDetailLayout;  //详情内容
    private LinearLayout desContainer;
    private TextView titleView;
    private FixRatioImageView desImage;
    private View loadingView;
    private LxTenderDetailsModel model;

    private ServerResultCode resultCode;
    private String msg;

    /**
     * Unlike the creditor page, no loan type is passed here.
     */
    public static TplusXDetailFragment newInstance(LxTenderDetailsModel model, String responseCode, String msg) {
        TplusXDetailFragment f = new TplusXDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MODEL, model);
        args.putString(ARG_CODE, responseCode);
        args.putString(ARG_MSG, msg);
        f.setArguments(args);
        return f;
    }

    private DetailFrgListener callback;

    public void setCallback(DetailFrgListener callback) {
        this.callback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Guarded by isResumed because the views and loadingHelper are only assigned in
        // onCreateView.
        if (isVisibleToUser && isResumed()) {
            // 加载本地数据
            refreshContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once. Later calls return the kept view and do not read the arguments
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_main_newtoinvest_tplusx_detail, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onReset();
                }
            });

            tplusxDetailLayout = findView(R.id.tplusx_detail_frg);
            desContainer = findView(R.id.des_container);
            titleView = findView(R.id.tv_title);
            desImage = findView(R.id.iv_des);
            loadingView = findView(R.id.loadingView);
            if (getArguments() != null) {
                model = getArguments().getParcelable(ARG_MODEL);
                resultCode = ServerResultCode.fromCode(getArguments().getString(ARG_CODE));
                msg = getArguments().getString(ARG_MSG);
            }
            loadingHelper = LoadingViewHelper.attach(loadingView, new RetryAction() {
                @Override
                public void execute() {
                    refreshContent();
                }
            });

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadingHelper.showLoading();
        refreshContent();
    }

    private void refreshContent() {
        // An OK code with a null model shows a fixed no-data error. Any other code hides the
        // content layout and shows the passed message.
        try {
            if (resultCode == ServerResultCode.OK) {
                if (model == null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }
                loadingHelper.hide();
                tplusxDetailLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                bindDescriptions(model);
            } else {
                tplusxDetailLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingHelper.showError(resultCode, msg);
            }

        } catch (Exception e) {
            // The exception is logged and not rethrown, so rows added before the failure stay on
            // screen.
            ExceptionLogger.log(e);
        }
    }

    private void bindDescriptions(LxTenderDetailsModel model) {

        List<HashMap<String, String>> descriptions = model.getProductDescription();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Cleared first, so a rebind on resume or visibility replaces the rows instead of adding
        // more.
        desContainer.removeAllViews();
        if (descriptions != null) {
            for (HashMap<String, String> value : descriptions) {
                // Only the first entry of each map is used: its key becomes the title and its
                // value the text. HashMap iteration order is unspecified, so a map with several
                // entries may show any one of them. An empty map throws NoSuchElementException,
                // which refreshContent catches and logs.
                Map.Entry<String,String> data = value.entrySet().iterator().next();
                View v = inflater.inflate(R.layout.app_frg_to_invest_tplusx_des_item, null);

                TextView tvTitle = findChildView(R.id.tv_title, v);
                TextView tvDes = findChildView(R.id.tv_des, v);

                tvTitle.setText(data.getKey());
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_account_detail_gray, 0, 0, 0);
                tvDes.setText(data.getValue());

                desContainer.addView(v);
            }
        }
        // The header and image are shown only when showImage is exactly the string "1". A null or
        // any other value hides them.
        if ("1".equals(model.getShowImage())) {
            titleView.setVisibility(View.VISIBLE);
            desImage.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            desImage.setVisibility(View.GONE);
        }
    }



}
