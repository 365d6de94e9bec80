/*
 * Shows a loan item's detail page from a model and status code passed in the fragment arguments.
 * The page has three collapsible sections (verification, vehicle and borrower), a free-text
 * description and a repayment-plan table, and each part is hidden when its data is empty.
 * onCreateView sets everything up once; onResume, visibility changes and the retry action all call
 * refreshData, which either shows an error or binds the model. Binding collapses every section.
 * Tapping a section header flips that section's expanded flag and rebuilds its content through
 * AuthFlowHelper.populateExpandableList, which receives the flag and the section's arrow view.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.finance.flow.AuthFlowHelper;
import com.alrenix.lawapp.R;
import com.alrenix.lawapp.base.fragment.AppBaseContentFragment;
import com.alrenix.lawapp.model.InvestSbItemDetailModel;
import com.alrenix.lawapp.model.RepaymentPlan;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;

import java.util.List;

/**
 * The fragment itself handles clicks on the three section headers; every click first calls
 * callback.onReset.
 */
public class InvestSbDetailFragment2 extends AppBaseContentFragment implements View.OnClickListener {

    private static final String ARG_MODEL = "model";
    private static final String ARG_CODE = "code";
    private static final String ARG_MSG = "msg";

    private View verifyLayout;
    private LinearLayout verifyContent;
    private ImageView verifyArrow;
    /**
     * Each section keeps its own expanded flag, and bindModel resets all three to false, so every
     * resume shows the sections collapsed.
     */
    private boolean verifyExpanded = false;
    private View carInfoLayout;
    private LinearLayout carInfoContent;
    private ImageView carInfoArrow;
    private boolean carInfoExpanded = false;
    private View borrowerInfoLayout;
    private LinearLayout borrowerInfoContent;
    private ImageView borrowerInfoArrow;
    private boolean borrowerInfoExpanded = false;
    private View borrowerDesLayout;
    private TextView borrowerDesText;
    private View repayPlanLayout;
    private LinearLayout repayPlanContent;
    private View loadingView;
    private LoadingViewHelper loadingHelper;

    private InvestSbItemDetailModel model;
    private ServerResultCode resultCode;
    private String resultMsg;


    private InvestDetailBaseFragment.DetailFrgListener callback;

    /**
     * The status code is stored as a string and converted to a ServerResultCode in onCreateView.
     */
    public static InvestSbDetailFragment2 newInstance(InvestSbItemDetailModel model, String statusCode, String statusMsg) {
        InvestSbDetailFragment2 fragment = new InvestSbDetailFragment2();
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
        // Requiring isResumed ensures onCreateView has already set loadingHelper and the views
        // that refreshData uses.
        if (isVisibleToUser && isResumed()) {
            refreshData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept for the life of the instance, so the setup below runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_newinvest_detail, container, false);
            // 拦截根布局的点击
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onReset();
                }
            });
            verifyLayout = findView(R.id.invest_detail_verify);
            verifyContent = findView(R.id.invest_detail_verify_content);
            verifyArrow = findView(R.id.invest_detail_verify_view);
            verifyLayout.setOnClickListener(this);
            carInfoLayout = findView(R.id.invest_detail_carInfo);
            carInfoContent = findView(R.id.invest_detail_carInfo_content);
            carInfoArrow = findView(R.id.invest_detail_carInfo_view);
            carInfoLayout.setOnClickListener(this);
            borrowerInfoLayout = findView(R.id.invest_detail_borrowerInfo);
            borrowerInfoContent = findView(R.id.invest_detail_borrowerInfo_content);
            borrowerInfoArrow = findView(R.id.invest_detail_borrowerInfo_view);
            borrowerInfoLayout.setOnClickListener(this);

            borrowerDesLayout = findView(R.id.invest_detail_borrowerDes);
            borrowerDesText = findView(R.id.invest_detail_borrowerDes_content);

            repayPlanLayout = findView(R.id.invest_detail_repayPlan);
            repayPlanContent = findView(R.id.invest_detail_repayPlan_content);


            loadingView = findView(R.id.invest_detail_loadingView);

            // Without arguments, resultCode stays null, and refreshData shows an error with a null
            // message.
            if (getArguments() != null) {
                model = getArguments().getParcelable(ARG_MODEL);
                resultCode = ServerResultCode.fromCode(getArguments().getString(ARG_CODE));
                resultMsg = getArguments().getString(ARG_MSG);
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
        // refreshData is synchronous, so this loading state is replaced at once.
        loadingHelper.showLoading();
        refreshData();
    }

    private void refreshData() {
        if (resultCode == ServerResultCode.OK) {
            // An OK status with no model still shows the no-data error state.
            if (model == null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                return;
            }
            loadingHelper.hide();
            loadingView.setVisibility(View.GONE);
            bindModel(model);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingHelper.showError(resultCode, resultMsg);
        }
    }

    private void bindModel(InvestSbItemDetailModel model) {
        /*----验证信息-----*/
        List<String> verifyList = model.getAuthenticationDetail();
        if (verifyList == null || verifyList.size() == 0) {
            verifyLayout.setVisibility(View.GONE);

        } else {
            // The content is cleared before it is repopulated, so repeated binds do not stack
            // duplicate rows.
            verifyContent.removeAllViews();
            verifyExpanded = false;//默认value不显示
            AuthFlowHelper.populateExpandableList(getActivity(), 1, verifyList, verifyContent, verifyExpanded, verifyArrow);
            verifyLayout.setVisibility(View.VISIBLE);
        }
        /*-----车辆信息-----*/
        List<String> carList = model.getCarDetail();
        if (carList == null || carList.size() == 0) {
            carInfoLayout.setVisibility(View.GONE);

        } else {
            carInfoContent.removeAllViews();
            carInfoExpanded = false;
            AuthFlowHelper.populateExpandableList(getActivity(), 0, carList, carInfoContent, carInfoExpanded, carInfoArrow);
            carInfoLayout.setVisibility(View.VISIBLE);
        }
        List<String> borrowerInfoList = model.getBorrowerDetail();
        if (borrowerInfoList == null || borrowerInfoList.size() == 0) {
            borrowerInfoLayout.setVisibility(View.GONE);

        } else {
            borrowerInfoContent.removeAllViews();
            borrowerInfoExpanded = false;
            AuthFlowHelper.populateExpandableList(getActivity(), 0, borrowerInfoList, borrowerInfoContent, borrowerInfoExpanded, borrowerInfoArrow);
            borrowerInfoLayout.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either hides the description
        // block.
        if (TextUtils.isEmpty(model.getItemDescription())) {
            borrowerDesLayout.setVisibility(View.GONE);
        } else {

            borrowerDesText.setText(model.getItemDescription());
            borrowerDesLayout.setVisibility(View.VISIBLE);
        }
        // The plan table is cleared before the empty check, so a model with no plan leaves no
        // stale rows behind.
        repayPlanContent.removeAllViews();
        if (model.getRepayDetail() == null || model.getRepayDetail().isEmpty()) {
            repayPlanLayout.setVisibility(View.GONE);
        } else {
            for (RepaymentPlan repayPlan : model.getRepayDetail()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_view_invest_detail_repaypaln, null);
                TextView tvNum = findChildView(R.id.detail_view_num, view);
                TextView tvTime = findChildView(R.id.detail_view_time, view);
                TextView tvStyle = findChildView(R.id.detail_view_style, view);
                TextView tvMoney = findChildView(R.id.detail_view_money, view);

                // Appending "" turns each value into a String before setText; a null value is
                // shown as the text null.
                tvNum.setText(repayPlan.getPlanRepayNum() + "");
                tvTime.setText(repayPlan.getPlanRepayDate() + "");
                tvStyle.setText(repayPlan.getPlanRepayType() + "");
                tvMoney.setText(repayPlan.getPlanRepayAmount() + "");
                repayPlanContent.addView(view);
            }

            repayPlanLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        callback.onReset();
        switch (v.getId()) {
            case R.id.invest_detail_verify:
                // A tap before any model is loaded only resets the callback and changes nothing
                // else.
                if (model == null) {
                    return;
                }
                List<String> verifyList = model.getAuthenticationDetail();
                verifyContent.removeAllViews();
                // The flag is toggled and the section is rebuilt from scratch, with
                // populateExpandableList drawing it open or closed from the new flag.
                verifyExpanded = !verifyExpanded;
                AuthFlowHelper.populateExpandableList(getActivity(), 1, verifyList, verifyContent, verifyExpanded, verifyArrow);
                break;
            case R.id.invest_detail_carInfo:
                if (model == null) {
                    return;
                }
                List<String> carList = model.getCarDetail();
                carInfoContent.removeAllViews();
                carInfoExpanded = !carInfoExpanded;
                AuthFlowHelper.populateExpandableList(getActivity(), 0, carList, carInfoContent, carInfoExpanded, carInfoArrow);

                break;
            case R.id.invest_detail_borrowerInfo:
                if (model == null) {
                    return;
                }
                List<String> borrowerInfoList = model.getBorrowerDetail();
                borrowerInfoContent.removeAllViews();
                borrowerInfoExpanded = !borrowerInfoExpanded;
                AuthFlowHelper.populateExpandableList(getActivity(), 0, borrowerInfoList, borrowerInfoContent, borrowerInfoExpanded, borrowerInfoArrow);

                break;
        }
    }
}
