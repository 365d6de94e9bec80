/*
 * Shows one tab of an investment product's details: the notes for a transferred project, the
 * project description, the repayment plan and the FAQ. newInstance puts the loan type, model,
 * result code and message into the arguments, and onCreateView reads them back once. Each time the
 * fragment resumes or becomes visible, refreshContent does one of two things: it shows an error on
 * the loading view, or it calls bindDetail, which rebuilds each section that has data and hides
 * each one that has none. The FAQ starts collapsed to its first section. isFAQshow tracks its
 * state, and each click on the FAQ header switches between the collapsed and full versions. Every
 * click on the root view, and every click this class handles, first calls callback.onReset, so
 * setCallback must run before the page can be clicked.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.lawapp.R;
import com.alrenix.lawapp.base.fragment.AppBaseContentFragment;
import com.alrenix.lawapp.model.InvestLzDetailModel;
import com.alrenix.lawapp.model.RepaymentPlan;
import com.alrenix.lawapp.module.finance.activity.InvestDetailActivity;
import com.alrenix.lawapp.module.finance.fragment.invest.invest.detail.InvestDetailBaseFragment.DetailFrgListener;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 投资仪表盘 - 投资产品详情 - 项目信息 - 转让项目
 */
public class CreditorDetailFragment extends AppBaseContentFragment implements View.OnClickListener {

    /* 传入数据的key值 */
    private static final String ARG_LOANINFO_TYPE = "loaninfoType";  // 标的类型
    private static final String ARG_MODEL = "model";
    private static final String ARG_CODE = "code";
    private static final String ARG_MSG = "msg";

    /**
     * Grey colour applied to every TextView this fragment creates at runtime.
     */
    private int textColor = Color.parseColor("#868686");

    private LoadingViewHelper loadingHelper;
    private TextView transferDescriptionView;
    private LinearLayout transferDescriptionContainer;
    private ImageView transferDescriptionImage;
    private TextView originalText;
    private View transferDivider;
    private TextView projectDescriptionView;
    private LinearLayout projectDescriptionContainer;
    private ImageView projectDescriptionImage;
    private View projectDivider;
    private LinearLayout faqContainerLayout;
    private TextView faqTitleView;
    private LinearLayout faqContent;  // faq内容
    private ImageView faqToggleImage;
    private View faqDivider;
    private TextView refundTitleView;
    private TextView refundDescriptionView;
    private LinearLayout refundTable; // 还款一览表
    private LinearLayout refundPlanContainer; // 还款计划
    private View refundPlanDivider;
    /**
     * LoadingViewHelper draws its loading and error states into this view. It is shown for errors
     * and hidden once data is bound.
     */
    private View loadingView;

    private InvestLzDetailModel model;
    private String loaninfoType;

    /**
     * Parsed from the code string in the arguments. Only ServerResultCode.OK leads to binding the
     * model.
     */
    private ServerResultCode resultCode;
    private String msg;


    /**
     * Packs all inputs into the argument Bundle, where onCreateView reads them back. The model
     * goes in as a Parcelable. The code goes in as a string and becomes a ServerResultCode again
     * in onCreateView.
     */
    public static CreditorDetailFragment newInstance(String loaninfoType, InvestLzDetailModel model, String responseCode, String msg) {
        CreditorDetailFragment f = new CreditorDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LOANINFO_TYPE, loaninfoType);
        args.putParcelable(ARG_MODEL, model);
        args.putString(ARG_CODE, responseCode);
        args.putString(ARG_MSG, msg);
        f.setArguments(args);
        return f;
    }

    private DetailFrgListener callback;

    /**
     * The root and child click handlers call this listener without a null check, so it must be set
     * before the page receives clicks.
     */
    public void setCallback(DetailFrgListener callback) {
        this.callback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only once the fragment is resumed, because the views and loadingHelper are assigned
        // in onCreateView. Coming back to the tab resets the FAQ toggle to collapsed, which
        // matches the collapsed text that refreshContent rebuilds.
        if (isVisibleToUser && isResumed()) {
            faqToggleImage.setImageResource(R.drawable.app_invest_detail_show_all);
            isFAQshow = false;
            refreshContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated and the fields wired only on the first call. Later calls return
        // the kept rootView, so the arguments are read just once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_newinvest_creditor_detail, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onReset();
                }
            });

            //转让说明
            transferDescriptionView = findView(R.id.invest_detail_transferDescription);
            transferDescriptionContainer = findView(R.id.invest_detail_transferDescription_linearlayout);
            transferDescriptionImage = findView(R.id.invest_detail__img_transferDescription);
            originalText = findView(R.id.original_txt);
            originalText.setOnClickListener(this);
            transferDivider = findView(R.id.invest_detail_view__transferDescription);

            //转让项目
            projectDescriptionView = findView(R.id.invest_detail_projectDescription);
            projectDescriptionContainer = findView(R.id.invest_detail_projectDescription_linearlayout);
            projectDescriptionImage = findView(R.id.invest_detail_img_projectDescription);
            projectDivider = findView(R.id.invest_detail_view_projectDescription);

            //转让FAQ
            faqContainerLayout = findView(R.id.invest_detail_creditor_linearlayout_faq_ll);
            faqTitleView = findView(R.id.invest_detail_creditor_faqTitle);
            faqContent = findView(R.id.invest_detail_creditor_linearlayout_faq);
            faqToggleImage = findView(R.id.invest_detail_creditor_img_faq);
            faqDivider = findView(R.id.invest_detail_creditor_view_faq);
            faqContainerLayout.setOnClickListener(this);

            //还款详情
            refundTitleView = findView(R.id.invest_detail_refundTitle);
            refundDescriptionView = findView(R.id.invest_detail_refundDescription);
            refundTable = findView(R.id.invest_detail_refundTable);
            refundPlanContainer = findView(R.id.invest_detail_refundPlan);
            refundPlanDivider = findView(R.id.invest_detail_view_refundPlan);

            loadingView = findView(R.id.zhaiquan_loadingView);
            if (getArguments() != null) {
                loaninfoType = getArguments().getString(ARG_LOANINFO_TYPE);
                model = getArguments().getParcelable(ARG_MODEL);
                resultCode = ServerResultCode.fromCode(getArguments().getString(ARG_CODE));
                msg = getArguments().getString(ARG_MSG);
            }
            // Retry from the error view only reruns refreshContent with the same stored model and
            // code.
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
        // Loading is shown first. refreshContent then replaces it with either the content or an
        // error.
        loadingHelper.showLoading();
        refreshContent();
    }

    private void refreshContent() {
        // Any code other than OK, including a null one, goes to the error branch with the passed
        // message. An OK code with a null model shows a fixed no-data error instead.
        if (resultCode == ServerResultCode.OK) {
            if (model == null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                return;
            }
            loadingHelper.hide();
            loadingView.setVisibility(View.GONE);
            bindDetail(model);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingHelper.showError(resultCode, msg);
        }
    }

    /**
     * Binds every section from the model. The original-subject link is hidden only when
     * loaninfoType is exactly "11"; any other value, including null, shows it. Each section with a
     * non-empty value is cleared and refilled, so binding again on resume or visibility does not
     * stack duplicate views. A section whose value is null or empty is hidden.
     */
    private void bindDetail(InvestLzDetailModel data) {

        // 标的类型为11时隐藏 original_txt
        if ("11".equals(loaninfoType)) {
            originalText.setVisibility(View.GONE);
        } else {
            originalText.setVisibility(View.VISIBLE);
        }

        if (data.getTransferInstructions() != null
                && !data.getTransferInstructions().isEmpty()) {

            transferDescriptionView.setVisibility(View.VISIBLE);
            transferDescriptionContainer.setVisibility(View.VISIBLE);
            transferDivider.setVisibility(View.VISIBLE);
            // Cleared first, so a rebind replaces the single notes TextView instead of adding a
            // second one.
            transferDescriptionContainer.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv = new TextView(getActivity());
            tv.setText(data.getTransferInstructions());
            tv.setTextColor(textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            transferDescriptionContainer.addView(tv, lp);

        } else {
            transferDescriptionView.setVisibility(View.GONE);
            transferDescriptionContainer.setVisibility(View.GONE);
            transferDescriptionImage.setVisibility(View.GONE);
            transferDivider.setVisibility(View.GONE);
        }

        if (data.getProjectDescription() != null && !data.getProjectDescription().isEmpty()) {

            projectDescriptionView.setVisibility(View.VISIBLE);
            projectDescriptionContainer.setVisibility(View.VISIBLE);
            projectDivider.setVisibility(View.VISIBLE);
            projectDescriptionContainer.removeAllViews();
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv1 = new TextView(getActivity());
            tv1.setText(data.getProjectDescription());
            tv1.setTextColor(textColor);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            projectDescriptionContainer.addView(tv1, lp1);

        } else {
            projectDescriptionView.setVisibility(View.GONE);
            projectDescriptionContainer.setVisibility(View.GONE);
            projectDescriptionImage.setVisibility(View.GONE);
            projectDivider.setVisibility(View.GONE);
        }

        // Cleared before the emptiness check, so rows from an earlier bind are removed even when
        // the new plan is empty.
        refundPlanContainer.removeAllViews();
        if (data.getRepayDetail() != null && !data.getRepayDetail().isEmpty()) {

            refundTitleView.setVisibility(View.VISIBLE);
            refundDescriptionView.setVisibility(View.VISIBLE);
            refundTable.setVisibility(View.VISIBLE);
            refundPlanContainer.setVisibility(View.VISIBLE);
            refundPlanDivider.setVisibility(View.VISIBLE);
            // Inflates one row per plan entry, in list order. Appending "" turns each field,
            // whatever its type, into text.
            for (RepaymentPlan item : data.getRepayDetail()) {
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.app_view_invest_detail_repaypaln, null);
                ((TextView) view.findViewById(R.id.detail_view_num)).setText(item.getPlanRepayNum() + "");
                ((TextView) view.findViewById(R.id.detail_view_time)).setText(item.getPlanRepayDate() + "");
                ((TextView) view.findViewById(R.id.detail_view_style)).setText(item.getPlanRepayType() + "");
                ((TextView) view.findViewById(R.id.detail_view_money)).setText(item.getPlanRepayAmount() + "");
                refundPlanContainer.addView(view);
            }

        } else {
            refundTitleView.setVisibility(View.GONE);
            refundDescriptionView.setVisibility(View.GONE);
            refundTable.setVisibility(View.GONE);
            refundPlanContainer.setVisibility(View.GONE);
            refundPlanDivider.setVisibility(View.GONE);
        }

        if (data.getFaq() != null && !data.getFaq().isEmpty()) {
            faqTitleView.setVisibility(View.VISIBLE);
            faqContent.setVisibility(View.VISIBLE);
            faqToggleImage.setVisibility(View.VISIBLE);
            faqDivider.setVisibility(View.VISIBLE);
            faqContent.removeAllViews();
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv2 = new TextView(getActivity());

            // The FAQ starts collapsed: only the first section from buildFaqHtml is rendered,
            // matching isFAQshow being false.
            tv2.setText(Html.fromHtml(buildFaqHtml(data)));
            tv2.setTextColor(textColor);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            faqContent.addView(tv2, lp2);
        } else {
            faqTitleView.setVisibility(View.GONE);
            faqContent.setVisibility(View.GONE);
            faqToggleImage.setVisibility(View.GONE);
            faqDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // onReset runs before the switch, so it fires for every click routed here, not just for
        // the two handled ids.
        super.onClick(v);
        callback.onReset();
        switch (v.getId()) {
            case R.id.original_txt:
                // If there is an original subject id, the app's detail screen opens with it.
                // Otherwise the original subject URL is passed to the router.
                if (!TextUtils.isEmpty(model.getOriginalSubject())) {
                    startActivity(InvestDetailActivity.createIntent(getActivity()
                            , model.getOriginalSubject(), "0","0"));
                } else {
                    String tempUrl=model.getOriginalSubjectUrl();
                    Router.from(getActivity()).to(tempUrl);
                }
                break;
            case R.id.invest_detail_creditor_linearlayout_faq_ll:
                // The FAQ text is replaced, never appended: the container is cleared, then one
                // TextView with the new state's text is added.
                faqContent.removeAllViews();
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // When isFAQshow is true the full FAQ is on screen, so this click collapses it to
                // the first section. When false, the click expands it to the whole getFaq() HTML.
                if (isFAQshow) {  // 收起
                    faqToggleImage.setImageResource(R.drawable.app_invest_detail_show_all);
                    isFAQshow = false;
                    TextView tv2 = new TextView(getActivity());
                    tv2.setText(Html.fromHtml(buildFaqHtml(model)));
                    tv2.setTextColor(textColor);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    faqContent.addView(tv2, lp2);
                } else {
                    faqToggleImage.setImageResource(R.drawable.app_invest_detail_hide_content);
                    isFAQshow = true;
                    TextView tv2 = new TextView(getActivity());
                    tv2.setText(Html.fromHtml(model.getFaq()));
                    tv2.setTextColor(textColor);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    faqContent.addView(tv2, lp2);
                }
                break;
        }
    }

    // faq展开 与 收起 标识
    private boolean isFAQshow = false;

    /**
     * 截取FAQ的第一段作为收起时显示的内容
     */
    private static String buildFaqHtml(InvestLzDetailModel model) {
        // The pattern matches lazily from an h5 tag to the first "</p><h5>". That covers the first
        // title, its answer, and the opening tag of the next title. For
        // <h5>A</h5><p>a</p><h5>B</h5><p>b</p> the first match is <h5>A</h5><p>a</p><h5>, which is
        // returned inside <div class='FAQ'>…</div>. Later matches are added to the list, but the
        // result always uses list.get(0). If nothing matches, as with a single-section FAQ, the
        // whole FAQ string is returned unchanged.
        List<String> list = new ArrayList<String>();
        String faq = model.getFaq();
        String regex = "<h5>.*?</p><h5>";
        // Without DOTALL the dot does not match line breaks, so a first section that contains a
        // newline is not matched.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(faq);
        while (m.find()) {
            list.add(m.group());
            faq = "<div class='FAQ'>" + list.get(0) + "</div>";
        }
        return faq;
    }

    /**
     * 获取FAQ标题
     */
    private static List<String> parseFaqTitles(InvestLzDetailModel model) {
        // Collects every <h5>…</h5> title in document order with the tags removed.
        // <h5>A</h5><p>a</p><h5>B</h5> gives [A, B]. With no titles the list is empty.
        List<String> list = new ArrayList<String>();
        String faq = model.getFaq();
        String regex = "<h5>.*?</h5>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(faq);
        while (m.find()) {
            list.add(m.group().replace("<h5>", "").replace("</h5>", ""));
        }
        return list;
    }


    /**
     * 获取FAQ内容
     */
    private static List<String> parseFaqItems(InvestLzDetailModel model) {
        // Each match runs from a p tag to the "</p><h5>" that starts the next title. That captures
        // every answer except the last, and the tag replacements leave just the answer text.
        List<String> list = new ArrayList<String>();
        String faq = model.getFaq();
        String regex = "<p>.*?</p><h5>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(faq);
        while (m.find()) {
            list.add(m.group().replace("<p>", "")
                    .replace("</p>", "")
                    .replace("<h5>", "")
                    .replace("<br>", ""));
        }
        // The last answer is not followed by an h5 tag, so it is taken from the piece after the
        // final </h5>, with p and closing div tags stripped. For
        // <h5>A</h5><p>a</p><h5>B</h5><p>b</p></div> the result is [a, b]. If there is no </h5>,
        // split returns the whole string as its only piece.
        list.add(faq.split("</h5>")[faq.split("</h5>").length-1]
                .replace("<p>","").replace("</p>","").replace("</div>",""));
        return list;
    }
}
