/*
 * Shows a two-page investment detail screen: a top summary view above a child detail fragment,
 * joined by a paging scroll view whose scroll offset blends the title bar between an expanded and
 * a collapsed color set. Subclasses supply the colors through loadColors and the request through
 * loadDetail. onResume calls loadDetail each time, and the subclass callback calls
 * showSecondFragment, which adds the child fragment only on its first call. A bottom amount field
 * caps input at maxAmount and shows results scaled by profitRate and payRate. Separately, a
 * polling chain fetches recent investment records and cycles new ones through the top view's
 * barrage area.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.account.LoginActivity;
import com.alrenix.finance.flow.AuthFlowHelper;
import com.alrenix.finance.widget.LoadingDialog;
import com.alrenix.lawapp.R;
import com.alrenix.lawapp.api.InvestInfoApi;
import com.alrenix.lawapp.base.fragment.BaseFragment;
import com.alrenix.finance.api.model.InvestRecord;
import com.alrenix.lawapp.utils.DecimalDigitsInputFilter;
import com.alrenix.lawapp.utils.NoticeCarousel;
import com.obveren.base.widget.BaseJdNestedScrollView;
import com.obveren.base.common.config.AppConfig;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.base.utils.TitleBarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ClickUtils;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * detail fragment base class.
 */

public abstract class InvestDetailBaseFragment extends BaseFragment {
    /**
     * Keys read from the arguments in initViews; subclass factory methods fill them.
     */
    public static final String ARG_INVEST_ID = "investId";
    public static final String ARG_INVEST_TYPE = "investType";
    public static final String ARG_LOAN_INFO_TYPE = "loanInfoType";
    public static final String ARG_FROM_TRC = "from_trc";

    // views
    protected View rootView;
    protected ImageView backButton;
    protected TextView titleText;
    protected View titleDivider;
    protected View titleView;
    private NestedScrollView topScrollView;
    protected View detailFrame;
    protected ClearEditText amountEdit;
    protected View lzText;
    protected Button tenderButton;
    protected Button fullButton;
    protected Button loginButton;
    protected View exitView;
    protected TextView expectText;
    protected TextView showText;
    private BaseJdNestedScrollView pageScrollView;
    protected InvestDetailTopView topView;
    protected InvestDetailFragment detailFragment;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadingViewHelper loadingView;

    // color
    protected int expandedBgColor;
    protected int collapsedBgColor;
    protected int expandedTextColor;
    protected int collapsedTextColor;
    protected int accentColor;
    protected int darkTextColor;
    /**
     * Blends two colors using the page scroll offset as the fraction, so the title bar changes
     * gradually between the two styles.
     */
    ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    // request state
    protected boolean firstLoad = true;
    /**
     * Guard that subclasses use to drop overlapping detail requests; onResume resets it before
     * reloading.
     */
    protected boolean requesting = false;
    /**
     * Set in onDestroy so that loadBarrage stops starting new requests and the polling chain ends.
     */
    private boolean destroyed = false;
    /**
     * Set when the second page is reached, so the next return to the first page scrolls the
     * summary back to the top once.
     */
    private boolean needScrollReset = false;

    // business
    protected String investId, investType, loanInfoType;
    protected boolean amountUnavailable = false;
    /**
     * Compared with investStep in submitTender to tell the invest flow whether the amount still
     * available is too small.
     */
    protected double availableAmount = 0;
    protected double investStep = 0;
    /**
     * Upper bound for typed amounts; larger values are replaced by it in the text-change
     * listeners.
     */
    protected double maxAmount = 0;
    /**
     * Both rates are multiplied by the entered amount: profitRate for expected profit, payRate for
     * the actual payment.
     */
    protected double profitRate = 0;
    protected double payRate = 0;

    // barrage
    private List<String> barrageItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and wired only once and kept in layoutView, so later calls return
        // the same views and listeners.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.app_frg_first_detail, null);
            initViews(layoutView);
        }

        if (container != null) {
            // Detaches the cached view from this container before it is returned.
            container.removeView(layoutView);
        }
        return layoutView;
    }

    protected void initViews(View _v) {
        Bundle arguments = getArguments();
        // Without arguments it returns before any field or view is set.
        if (arguments == null)
            return;

        // The activity's content view is recolored along with the title bar so the area behind it
        // matches.
        rootView = getActivity().findViewById(android.R.id.content);

        investId = arguments.getString(ARG_INVEST_ID);
        investType = arguments.getString(ARG_INVEST_TYPE);
        loanInfoType = arguments.getString(ARG_LOAN_INFO_TYPE);

        // The loading view's retry calls loadDetail again; it stays in the loading state until a
        // subclass hides it or shows an error.
        loadingView = LoadingViewHelper.attach(findView(R.id.detail_loadingView), new RetryAction() {
            @Override
            public void execute() {
                loadDetail();
            }
        });
        loadingView.showLoading();

        topScrollView = (NestedScrollView) findView(R.id.topScrollView);
        detailFrame = findView(R.id.detail_frg);
        // Taps on the detail frame go to onClick, whose first step hides the keyboard and the
        // input hints.
        detailFrame.setOnClickListener(this);

        titleView = findView(R.id.detail_title_view);
        titleText = (TextView) findView(R.id.detail_title_txt);
        titleDivider = findView(R.id.detail_title_bottom_line);
        backButton = (ImageView) findView(R.id.detail_back);

        TitleBarHelper.setup(backButton);

        // swipe
        refreshLayout = (SwipeRefreshLayout) findView(R.id.detail_refresh);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });

        pageScrollView = (BaseJdNestedScrollView) findView(R.id.detail_jdScrollView);
        pageScrollView.setOnPageSelectedListener(new BaseJdNestedScrollView.OnPageSelectedListener() {

            private float lastOffset;

            @Override
            public void onFirstPageSelected() {
                hideInputHints();
                applyExpandedStyle();
                // Scrolls the summary back only after a visit to the second page while it is
                // scrolled down; the flag is cleared afterwards.
                if (topScrollView.getScrollY() > 0 && needScrollReset) {
                    topScrollView.smoothScrollTo(0, 0);
                }
                needScrollReset = false;
            }

            @Override
            public void onSecondPageSelected() {
                hideInputHints();
                applyCollapsedStyle();
                needScrollReset = true;
            }

            @Override
            public void onPageScrolled(float offset) {
                titleDivider.setVisibility(View.GONE);

                // For example, an offset of 0.5 gives a background halfway between the expanded
                // and collapsed colors; the text and icon tint follow the same blend.
                int _b = ((Integer) colorEvaluator.evaluate(offset, expandedBgColor, collapsedBgColor));
                int _t = ((Integer) colorEvaluator.evaluate(offset, expandedTextColor, collapsedTextColor));

                titleView.setBackgroundColor(_b);
                rootView.setBackgroundColor(_b);
                titleText.setTextColor(_t);
                backButton.setColorFilter(_t);
            }
        });
        topView = (InvestDetailTopView) findView(R.id.detail_first_frg);
        // A reset from the top view hides the input hints; scroll-back jumps the pager to the
        // second page.
        topView.setOnFrgClickListener(new DetailFrgListener() {
            @Override
            public void onReset() {
                hideInputHints();
            }

            @Override
            public void onScrollBack() {
                pageScrollView.scrollToSecondPage();
            }
        });

        fullButton = (Button) findView(R.id.detail_bottom_btn_alreadyFull);
        loginButton = (Button) findView(R.id.detail_bottom_btn_login);
        exitView = findView(R.id.detail_exit_view);

        amountEdit = (ClearEditText) findView(R.id.detail_bottom_edit);
        lzText = findView(R.id.detail_bottom_txt_lz);
        tenderButton = (Button) findView(R.id.detail_bottom_btn_tender);
        showText = (TextView) findView(R.id.detail_bottom_showTxt);
        expectText = (TextView) findView(R.id.detail_bottom_des_txt_expect);

        // Only the tender and login buttons are routed to onClick here.
        setClickListeners(this, new View[]{tenderButton, loginButton});
        // Starts barrage polling once per view creation, because initViews runs only when the
        // layout is first inflated.
        loadBarrage();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        hideInputHints();
        // Clears a leftover in-flight flag so that the loadDetail call that follows is not
        // dropped.
        requesting = false;
        loadDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    protected abstract void loadDetail();

    protected abstract void loadColors();

    @Override
    public void onClick(View v) {
        hideInputHints();
        switch (v.getId()) {
            case R.id.detail_back:
                getActivity().finish();
                break;
            case R.id.detail_bottom_btn_tender:
                // Tender taps are throttled for 1000 ms before submitting.
                ClickUtils.preventRepeatClick(v, 1000);
                submitTender();
                break;
            case R.id.detail_bottom_btn_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Hides the keyboard and both helper lines below the amount field.
     */
    protected void hideInputHints() {
        hideKeyboard();
        showText.setVisibility(View.GONE);
        expectText.setVisibility(View.GONE);
    }

    /**
     * Returns 0 for null, empty or unparsable text; for example "12a" logs the exception and gives
     * 0.
     */
    protected long parseLong(String s) {
        try {
            if (TextUtils.isEmpty(s))
                return 0;
            return Long.parseLong(s);
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return 0;
        }
    }

    /**
     * Configures the field for decimal amounts: the filters allow decimal digits and at most 10
     * characters in total.
     */
    protected void setupEditText() {
        amountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText.setVisibility(View.VISIBLE);
                // Setting the text to its own value and then moving the cursor leaves the caret
                // after the last character when the field is tapped.
                amountEdit.setText(amountEdit.getText());
                moveCursorToEnd();
            }
        });
        amountEdit.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    showText.setVisibility(View.VISIBLE);
                    expectText.setVisibility(View.VISIBLE);
                } else {
                    showText.setVisibility(View.GONE);
                    expectText.setVisibility(View.GONE);
                }
            }
        });

        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), new InputFilter.LengthFilter(10)});
    }

    /**
     * Installs a listener rather than computing once: every text change caps the amount and
     * redraws the expected-profit line.
     */
    protected void updateExpectedProfit() {
        amountEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                if (TextUtils.isEmpty(s)) {
                    expectText.setVisibility(View.GONE);
                    amountEdit.setClearIconVisible(false);
                } else {
                    double amount = 0;
                    try {
                        amount = Double.parseDouble(s);
                    } catch (Exception ex) {
                        // When parsing fails, amount stays 0 unless maxAmount is negative; the
                        // finally block still runs and shows the profit for that amount.
                        if (maxAmount < 0) {
                            amountEdit.setText(AmountFormatter.formatAmount(maxAmount));
                            amount = maxAmount;
                            moveCursorToEnd();
                        }
                    } finally {
                        // For example, with maxAmount 5000, typing 8000 puts the formatted 5000
                        // back into the field and bases the profit on 5000.
                        if (maxAmount < amount) {
                            amountEdit.setText(AmountFormatter.formatAmount(maxAmount));
                            amount = maxAmount;
                            moveCursorToEnd();
                        }
                        expectText.setText(Html.fromHtml("<font color=\"#868686\">预计收益</font>" + "<font color=\"#f25a2b\">" + AmountFormatter.formatAmount(amount * profitRate) + "</font>" + "<font color=\"#868686\">元</font>"));
                        expectText.setVisibility(View.VISIBLE);
                        amountEdit.setClearIconVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Whole-number variant: numeric keyboard, the cap written as an integer, and an extra
     * actual-payment line.
     */
    protected void setupIntegerInput() {
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                if (TextUtils.isEmpty(s)) {
                    lzText.setVisibility(View.GONE);
                    expectText.setVisibility(View.GONE);
                    // With the field empty, the hint asks for a multiple of investStep.
                    showText.setText("请输入" + AmountFormatter.formatAmount(investStep) + "的整数倍");
                    amountEdit.setClearIconVisible(false);
                } else {
                    double amount = 0;
                    try {
                        amount = Double.parseDouble(s);
                    } catch (Exception ex) {
                        if (maxAmount < 0) {
                            amountEdit.setText("" + (int) maxAmount);
                            amount = maxAmount;
                            moveCursorToEnd();
                        }
                    } finally {
                        if (maxAmount < amount) {
                            // The cap is truncated, so a maxAmount of 12345.67 puts "12345" in the
                            // field while amount keeps 12345.67 for the calculations below.
                            amountEdit.setText("" + (int) maxAmount);
                            amount = maxAmount;
                            moveCursorToEnd();
                        }
                        showText.setText(Html.fromHtml("<font color=\"#868686\">" + "实际付款" + "</font>" + "<font color=\"#f25a2b\">" + AmountFormatter.formatAmount(payRate * amount) + "</font>" + "<font color=\"#868686\">元</font>"));
                        expectText.setText(Html.fromHtml("<font color=\"#868686\">预计收益</font>" + "<font color=\"#f25a2b\">" + AmountFormatter.formatAmount(amount * profitRate) + "</font>" + "<font color=\"#868686\">元</font>"));
                        expectText.setVisibility(View.VISIBLE);
                        lzText.setVisibility(View.VISIBLE);
                        amountEdit.setClearIconVisible(true);
                    }
                }
            }
        });
    }

    /**
     * A failure to place the cursor is only logged.
     */
    private void moveCursorToEnd() {
        try {
            amountEdit.setSelection(amountEdit.getText().toString().length());
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Hands the pre-invest checks to AuthFlowHelper; the third argument is true when
     * availableAmount is not positive or is below investStep, for example 50 available with a step
     * of 100.
     */
    protected void submitTender() {
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        AuthFlowHelper.verifyBeforeInvest(new RetryAction() {
            @Override
            public void execute() throws Exception {
            }
        }, true, availableAmount < investStep || availableAmount <= 0, true, loadingDialog, getActivity(), this);
    }

    /**
     * Sets the fixed end state of the color blend and switches the back icon to the white close
     * image; the collapsed style leaves the icon unchanged.
     */
    protected void applyExpandedStyle() {
        titleView.setBackgroundColor(expandedBgColor);
        rootView.setBackgroundColor(expandedBgColor);
        titleText.setTextColor(expandedTextColor);
        titleDivider.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.base_toolbar_close_white);
        topView.setSlidingTxt(true);
    }

    protected void applyCollapsedStyle() {
        titleView.setBackgroundColor(collapsedBgColor);
        rootView.setBackgroundColor(collapsedBgColor);
        titleText.setTextColor(collapsedTextColor);
        titleDivider.setVisibility(View.VISIBLE);
        topView.setSlidingTxt(false);
    }

    /**
     * Called from subclass request callbacks; the firstLoad guard makes the style change, the
     * loading view hide and the fragment add happen only once.
     */
    protected void showSecondFragment() {
        if (firstLoad) {
            firstLoad = false;
            applyExpandedStyle();
            loadingView.hide();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            detailFragment = InvestDetailFragment.newInstance(investId, investType, loanInfoType);
            ft.add(R.id.detail_second_frg, detailFragment, detailFragment.getClass().getName());
            // Allowing state loss lets the add go through even when a response arrives after the
            // fragment state has been saved.
            ft.commitAllowingStateLoss();
            // The child's reset also hides the input hints here; its scroll-back request is
            // ignored.
            detailFragment.setCallback(new DetailFrgListener() {
                @Override
                public void onReset() {
                    hideInputHints();
                }

                @Override
                public void onScrollBack() {
                    // do nothing
                }
            });
        }
    }

    /**
     * Hook for the first non-empty detail response of a subclass page; nothing by default.
     */
    protected void onFirstLoadSuccess() {
    }

    /**
     * Callbacks from the top view and the child fragment: onReset asks to hide the input hints and
     * onScrollBack asks to move between pages.
     */
    public interface DetailFrgListener {
        void onReset();
        void onScrollBack();
    }

    private void loadBarrage() {
        // Polling stops when the fragment is destroyed or barrages are turned off in the user
        // settings.
        if (destroyed || !UserConfig.isBarrageEnabled())
            return;
        // Sends the current time in whole seconds, for example 12345678 ms becomes "12345".
        addRequest(InvestInfoApi.getInvestInfo(String.valueOf(System.currentTimeMillis() / 1000),
                new HttpCallback<List<InvestRecord>>() {
                    @Override
                    public void onSuccess(List<InvestRecord> investRecords) {
                        // An empty or null result retries after 10 seconds; the failure callback
                        // does nothing, so the chain stops on an error.
                        if (investRecords == null || investRecords.size() == 0)
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadBarrage();
                                }
                            }, 10000);
                        else
                            showBarrage(investRecords);
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String err) {

                    }
                }));
    }

    /**
     * Builds one line per record as province, user name, currency sign and amount, then either
     * shows them in a carousel or polls again after 10 seconds.
     */
    private void showBarrage(List<InvestRecord> investRecords) {
        barrageItems.clear();
        String cacheTime = AppConfig.getCreateTime();
        for (int i = 0; i < investRecords.size(); i++) {
            // The stored create time becomes the first record's createTime and is used as the
            // cutoff on the next poll.
            AppConfig.setCreateTime(investRecords.get(0).createTime);
            if (cacheTime.isEmpty()) {
                barrageItems.add(
                        investRecords.get(i).province
                                + " " + investRecords.get(i).userName
                                + " \uffe5 " + investRecords.get(i).investAmount);
            } else {
                // Keeps only records whose createTime sorts after the cached value by string
                // comparison; with no cached value every record is kept.
                if (investRecords.get(i).createTime.compareTo(cacheTime) > 0) {
                    barrageItems.add(
                            investRecords.get(i).province
                                    + " " + investRecords.get(i).userName
                                    + " \uffe5 " + investRecords.get(i).investAmount);
                }
            }
        }
        if (barrageItems == null || barrageItems.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBarrage();
                }
            }, 10000);
        } else {
            // The carousel draws into the barrage views inside the top view; when a cycle
            // completes, it triggers the next poll.
            NoticeCarousel cycle = new NoticeCarousel(barrageItems, investRecords,
                    topView.findViewById(R.id.barrage_view),
                    (TextView) topView.findViewById(R.id.barrage_txt),
                    (ImageView) topView.findViewById(R.id.barrage_img));
            cycle.start();
            cycle.setListener(new NoticeCarousel.OnCycleCompleteListener() {
                @Override
                public void onCycleComplete() {
                    loadBarrage();
                }
            });
        }
    }
}
