/*
 * Drives a loan listing's detail page. It builds a two-page scroll layout: the top page shows
 * listing facts, and the lower page hosts a child details fragment. As the user drags between the
 * pages, the title bar fades between two color sets. Subclasses supply the colors, the detail
 * request, tender submission and the pay-info request. Each resume clears the in-flight flag and
 * calls loadDetail; a loaded model then goes to bindDetailModel, which picks the bottom control
 * and seeds the amount field. The tender button runs an account check before submitTender, and the
 * continue-pay button calls requestPayInfo with the model's order id.
 */
package com.alrenix.finance.fragment.cunguan.beijing;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.model.FinanceBjcgListItemDetailModel;
import com.alrenix.finance.api.model.FinanceBjcgTenderDetailModel;
import com.alrenix.finance.api.model.InvestRecord;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.AuthFlow;
import com.alrenix.finance.flow.DecimalInputFilter;
import com.alrenix.finance.flow.NoticeTicker;
import com.alrenix.finance.fragment.cunguan.beijing.other.SecondDetailsFragment;
import com.alrenix.finance.widget.FinanceBjcgFirstDetailTopView;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.common.config.AppConfig;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.TitleBarHelper;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.base.widget.BaseJdNestedScrollView;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.base.BaseFragment;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.Base64Utils;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BjcgDetailBaseFragment extends FingerprintUnlockPage {
    /**
     * Argument keys that initViews reads from the fragment arguments; newInstance in the subclass
     * fills all three.
     */
    public static final String INVEST_ID_KEY = "investId";
    public static final String INVEST_TYPE_KEY = "investType";
    public static final String LOAN_INFO_TYPE_KEY = "loanInfoType";

    private NestedScrollView topScrollView;
    private BaseJdNestedScrollView jdScrollView;

    protected View contentView;
    protected View titleView;
    protected TextView titleText;
    protected ImageView backImage;
    protected View titleBottomLine;

    protected SwipeRefreshLayout refreshLayout;
    protected LoadingViewHelper loadingView;
    protected LoadingDialog loadingDialog;

    protected FinanceBjcgFirstDetailTopView topView;
    protected Button alreadyFullButton;

    protected View exitView;
    protected Button loginButton;
    protected ClearEditText amountEdit;
    protected View lzView;
    protected Button tenderButton;
    protected TextView showText;
    protected TextView expectText;

    protected FinanceBjcgListItemDetailModel detailModel;
    protected String investId;
    protected String investType;
    protected String loanInfoType;
    /**
     * Lets loadSecondFragment add the child fragment and hide the loading view only once per
     * instance.
     */
    protected boolean firstLoad = true;
    /**
     * In-flight flag that makes loadDetail drop calls while a detail request is running; onResume
     * clears it before reloading.
     */
    protected boolean requesting = false;
    /**
     * The balance and minimum are set only by bindDetailModel's limitStatus "0" branch, and both
     * the tender click and the bind compare them to decide whether the user must top up first.
     */
    protected double availableBalance = 0.0;
    protected double minInvestAmount = 0.0;
    /**
     * Cap for the entered amount; the watcher replaces any larger entry with this value.
     */
    protected double limitAmount = 0.0;
    /**
     * Multiplier for the estimated income shown under the field, computed as amount * expectRate.
     */
    protected double expectRate = 0.0;
    protected double extraRate = 0.0;

    /**
     * Color pairs filled by initColors; the title bar uses the top pair on page one and the
     * scrolled pair on page two, and blends between them while dragging.
     */
    protected int topBgColor;
    protected int scrolledBgColor;
    protected int topTextColor;
    protected int scrolledTextColor;
    protected int blueColor;
    protected int blackColor;
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    protected SecondDetailsFragment secondFragment;
    /**
     * Set in onDestroy so the barrage polling loop stops at its next fetch.
     */
    private boolean destroyed = false;

    /**
     * True after the second page was selected, so returning to page one scrolls the top view back
     * to its start only when the user came from page two.
     */
    private boolean scrolledDown = false;

    /**
     * Rebuilt from scratch on each showBarrage call so earlier texts are not shown again.
     */
    private List<String> barrageTexts = new ArrayList<>();

    //跳转继续支付界面
    public static void gotoContinuePay(String investType, FinanceBjcgTenderDetailModel model, LoadingDialog loadingDialog, BaseFragment frg) {
        // The dialog is dismissed before routing, and the tender model is serialized to JSON and
        // Base64-encoded so it can travel as a single query parameter.
        loadingDialog.dismiss();
        Router.from(frg.getActivity()).to("alrenix://toBjcgContinuePay?type=" + investType + "&orderPayInfo=" + Base64Utils.encodeBase64(new Gson().toJson(model)));
    }

    /**
     * Callback pair used by the top view and by the child fragment to report which part the user
     * selected.
     */
    public interface FrgClickListener {
        void onTopSelected();

        void onBottomSelected();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated once and reused if the fragment's view is recreated, so initViews
        // runs only on the first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_first_detail, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View view) {
        backImage = (ImageView) findView(R.id.detail_back);
        TitleBarHelper.setup(backImage);
        // The activity's content view is tinted along with the title bar so the area behind it
        // matches.
        contentView = getActivity().findViewById(android.R.id.content);

        Bundle bundle = getArguments();
        // Without arguments the method stops here, before any other view or helper below is looked
        // up, so those fields stay unset.
        if (bundle == null) {
            return;
        }
        investId = bundle.getString(INVEST_ID_KEY);
        investType = bundle.getString(INVEST_TYPE_KEY);
        loanInfoType = bundle.getString(LOAN_INFO_TYPE_KEY);

        // The retry action on the error view reloads details through the subclass.
        loadingView = LoadingViewHelper.attach(findView(R.id.detail_loadingView), new RetryAction() {
            @Override
            public void execute() {
                loadDetail();
            }
        });
        loadingView.showLoading();

        topScrollView = (NestedScrollView) findView(R.id.topScrollView);
        titleView = findView(R.id.detail_title_view);
        titleText = (TextView) findView(R.id.detail_title_txt);
        titleBottomLine = findView(R.id.detail_title_bottom_line);

        // swipeRefresh
        refreshLayout = (SwipeRefreshLayout) findView(R.id.detail_refresh);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        // A pull-to-refresh triggers a reload; the subclass's callback stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });

        jdScrollView = (BaseJdNestedScrollView) findView(R.id.detail_jdScrollView);
        jdScrollView.setOnPageSelectedListener(new BaseJdNestedScrollView.OnPageSelectedListener() {
            @Override
            public void onFirstPageSelected() {//切换到第一页
                resetBottomState();
                applyTopStyle();
                // The top page scrolls back to its start only if it is not already there and the
                // user arrived from page two.
                if (topScrollView.getScrollY() > 0 && scrolledDown) {
                    topScrollView.smoothScrollTo(0, 0);
                }
                scrolledDown = false;
            }

            @Override
            public void onSecondPageSelected() {//切换到第二页
                resetBottomState();
                applyScrolledStyle();
                scrolledDown = true;
            }

            @Override
            public void onPageScrolled(float fraction) {
                //开始滑动
                titleBottomLine.setVisibility(View.GONE);
                //渐变
                int colorFraction = (int) argbEvaluator.evaluate(fraction, topBgColor, scrolledBgColor);
                // The fraction runs from 0 on page one to 1 on page two, and each ARGB channel is
                // blended linearly, so 0.5 gives the midpoint of the two colors. The bottom line
                // hidden above is shown again only by applyScrolledStyle.
                int textColorFraction = (int) argbEvaluator.evaluate(fraction, topTextColor, scrolledTextColor);
                titleView.setBackgroundColor(colorFraction);
                contentView.setBackgroundColor(colorFraction);
                titleText.setTextColor(textColorFraction);
                backImage.setColorFilter(textColorFraction);

            }
        });

        topView = (FinanceBjcgFirstDetailTopView) findView(R.id.detail_first_frg);
        // Selecting the top part collapses the bottom hints, and selecting the bottom part jumps
        // the scroll view to the second page.
        topView.setOnFrgClickListener(new FrgClickListener() {
            @Override
            public void onTopSelected() {
                resetBottomState();
            }

            @Override
            public void onBottomSelected() {
                jdScrollView.scrollToSecondPage();
            }
        });

        alreadyFullButton = (Button) findView(R.id.detail_bottom_btn_alreadyFull);
        loginButton = (Button) findView(R.id.detail_bottom_btn_login);
        exitView = findView(R.id.detail_exit_view);

        amountEdit = (ClearEditText) findView(R.id.detail_bottom_edit);
        lzView = findView(R.id.detail_bottom_txt_lz);
        tenderButton = (Button) findView(R.id.detail_bottom_btn_tender);

        showText = (TextView) findView(R.id.detail_bottom_showTxt);
        expectText = (TextView) findView(R.id.detail_bottom_des_txt_expect);

        // This fragment receives these clicks, and onClick dispatches on the view id.
        setClickListeners(this, new View[]{tenderButton, loginButton, alreadyFullButton});

        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * Must fill the six color fields before applyTopStyle or the drag blend use them.
     */
    protected abstract void initColors();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        // Collapses the hints and reloads on every resume, so returning from login or payment
        // refreshes the bottom bar.
        resetBottomState();
        requesting = false;
        loadDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;

    }

    @Override
    public void onClick(View view) {
        // 点击时收起下部分区域
        resetBottomState();
        int viewId = view.getId();
        if (viewId == R.id.detail_back) {
            getActivity().finish();
        } else if (viewId == R.id.detail_bottom_btn_login) {
            Router.from(getActivity()).to("alrenix://to_login");
        } else if (viewId == R.id.detail_bottom_btn_tender) {
            com.obveren.core.utils.ClickUtils.preventRepeatClick(view, 1000);
            loadingDialog.show();
            // The flag is true when the balance is zero or below the minimum; for example, balance
            // 50 with minimum 100 gives true. The account check receives the flag for both of its
            // dialog options, and it receives the action that calls submitTender.
            final boolean showDialog = availableBalance < minInvestAmount || availableBalance <= 0;
            AuthFlow.ensureAccountReadyStrict("2", showDialog, showDialog,
                    new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            submitTender();
                        }
                    }, loadingDialog, this, getActivity());
        } else if (R.id.detail_bottom_btn_alreadyFull == viewId) {
            // This button's click needs an order id; without one the dialog is dismissed and a
            // toast is shown instead.
            if (detailModel == null || TextUtils.isEmpty(detailModel.orderId)) {
                loadingDialog.dismiss();
                ToastUtils.showToast("orderId不能为空，请稍后再试");
                return;
            }
            // Ignores repeat taps for 1000 ms.
            com.obveren.core.utils.ClickUtils.preventRepeatClick(view, 1000);//防止连点导致的崩溃问题
            requestPayInfo(detailModel.orderId);
        }
    }

    /**
     * Hides the keyboard and the balance and estimate lines; nearly every interaction calls it to
     * collapse the bottom bar.
     */
    protected void resetBottomState() {
        hideKeyboard();
        showText.setVisibility(View.GONE);
        expectText.setVisibility(View.GONE);
    }

    /**
     * Rebinds on each call. Tapping the field shows the balance line, rewrites the current text
     * and puts the cursor at the end, while focus changes show or hide both lines. Input passes a
     * decimal filter and a 10-character limit.
     */
    protected void bindInputListeners() {
        amountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showViews(new View[]{showText});
                setText(amountEdit, amountEdit.getText());
                moveCursorToEnd();
            }
        });
        amountEdit.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    showViews(new View[]{showText, expectText});
                } else {
                    hideViews(new View[]{showText, expectText});
                }
            }
        });
        // 过滤
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(), new InputFilter.LengthFilter(10)});
    }

    /**
     * For empty text, the estimate and the clear icon are hidden. Otherwise the text is parsed and
     * capped at limitAmount, and the estimate is shown. For example, with limit 5000 and rate
     * 0.01, typing 8000 resets the field to 5000 and shows 50 as the estimate.
     */
    protected void bindAmountWatcher() {
        amountEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String editable) {
                if (TextUtils.isEmpty(editable)) {
                    hideViews(new View[]{expectText});
                    amountEdit.setClearIconVisible(false);
                } else {
                    try {
                        double amount = Double.parseDouble(editable);
                        if (limitAmount < amount) {
                            setText(amountEdit, AmountFormatter.formatAmount(limitAmount));
                            amount = limitAmount;
                            moveCursorToEnd();
                        }
                        setText(expectText, Html.fromHtml("<font color=\"#868686\">预计收益</font>"
                                + "<font color=\"#f25a2b\">" + AmountFormatter.formatAmount(amount * expectRate) + "</font>"
                                + "<font color=\"#868686\">元</font>"));
                        showViews(new View[]{expectText});
                    } catch (Exception e) {
                        // When the text cannot be parsed as a number, the estimate is computed
                        // from zero.
                        double amount = 0.0;
                        if (limitAmount < amount) {
                            setText(amountEdit, AmountFormatter.formatAmount(limitAmount));
                            amount = limitAmount;
                            moveCursorToEnd();
                        }
                        setText(expectText, Html.fromHtml("<font color=\"#868686\">预计收益</font>"
                                + "<font color=\"#f25a2b\">" + AmountFormatter.formatAmount(amount * expectRate) + "</font>"
                                + "<font color=\"#868686\">元</font>"));
                        showViews(new View[]{expectText});
                    } finally {
                        // The clear icon is shown for any non-empty text, parsed or not.
                        amountEdit.setClearIconVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Puts the cursor after the last character; any exception is logged rather than thrown.
     */
    private void moveCursorToEnd() {
        try {
            amountEdit.setSelection(amountEdit.getText().toString().length());
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }


    protected abstract void loadDetail();

    /**
     * Chooses the bottom control. A settled listing gets a disabled button with buttonContent, and
     * a logged-out user gets the login button. limitStatus "2" enables a continue-pay button whose
     * click calls requestPayInfo, and "0" shows the amount input. Any other status gets a disabled
     * button with limitTips.
     */
    protected void bindDetailModel(FinanceBjcgListItemDetailModel model) {
        detailModel = model;
        if (ValueUtils.isEqual("1", model.settlement)) { // 已结清
            alreadyFullButton.setEnabled(false);
            setText(alreadyFullButton, model.buttonContent);
            showViews(new View[]{alreadyFullButton});
            hideViews(new View[]{exitView, loginButton, showText, expectText});
        } else {
            if (!UserConfig.isLoggedIn()) {
                alreadyFullButton.setEnabled(false);
                hideViews(new View[]{exitView, alreadyFullButton, showText, expectText});
                showViews(new View[]{loginButton});
            } else {
                //continuePay 继续支付
                if ("2".equals(model.limitStatus)) {
                    alreadyFullButton.setEnabled(true);
                    setText(alreadyFullButton, "继续支付");
                    showViews(new View[]{alreadyFullButton});
                    hideViews(new View[]{exitView, loginButton, showText, expectText});
                } else if ("0".equals(model.limitStatus)) {//允许投资
                    alreadyFullButton.setEnabled(false);
                    hideViews(new View[]{alreadyFullButton, loginButton});
                    showViews(new View[]{exitView});
                    minInvestAmount = model.minInvestAmount;
                    availableBalance = model.availableBalance;
                    setText(showText, "可用余额" + AmountFormatter.formatAmount(availableBalance) + "元");
                    tenderButton.setEnabled(true);
                    // 可用余额不足
                    if (availableBalance <= 0 || availableBalance < minInvestAmount) {
                        tenderButton.setText("请先充值");
                        setText(amountEdit, "");
                        amountEdit.setEnabled(false);
                        amountEdit.setHint("余额不足 " + AmountFormatter.formatAmount(minInvestAmount) + " 元");
                    } else {
                        amountEdit.setEnabled(true);
                        bindInputListeners();
                        bindAmountWatcher();
                        setText(tenderButton, "立即出借");
                        expectRate = AmountFormatter.parseDoubleOrZero(model.expectionIncome);
                        // The cap is derived from the model's limit and the minimum, then
                        // prefilled into the field. The watcher is bound before this prefill is
                        // written, and resetBottomState afterwards hides the balance and estimate
                        // lines so the bar starts collapsed.
                        limitAmount = AmountFormatter.roundToStep(model.limitAmount, minInvestAmount);
                        setText(amountEdit, AmountFormatter.formatAmount(limitAmount));
                        resetBottomState();
                    }
                } else {                                                                  // 用于提示限额说明

                    alreadyFullButton.setEnabled(false);
                    setText(alreadyFullButton, model.limitTips);
                    showViews(new View[]{alreadyFullButton});
                    hideViews(new View[]{exitView, loginButton, showText, expectText});
                }
            }
        }
    }

    protected abstract void submitTender();

    protected abstract void requestPayInfo(String orderId);

    /**
     * Page-one look: top colors, the hidden bottom line and the white close icon.
     */
    protected void applyTopStyle() {
        titleView.setBackgroundColor(topBgColor);
        contentView.setBackgroundColor(topBgColor);
        titleText.setTextColor(topTextColor);
        titleBottomLine.setVisibility(View.GONE);
        backImage.setImageResource(R.drawable.base_toolbar_close_white);
        topView.setSlidingTxt(true);
    }

    /**
     * Page-two look. The back icon is left as applyTopStyle set it and is only tinted during
     * drags.
     */
    protected void applyScrolledStyle() {
        titleView.setBackgroundColor(scrolledBgColor);
        contentView.setBackgroundColor(scrolledBgColor);
        titleText.setTextColor(scrolledTextColor);
        titleBottomLine.setVisibility(View.VISIBLE);
        topView.setSlidingTxt(false);
    }

    /**
     * The first successful load hides the loading view, applies the page-one style and adds the
     * child fragment for the same investId and investType. The commit allows state loss because it
     * runs from a network callback, possibly after state was saved.
     */
    protected void loadSecondFragment() {
        if (firstLoad) {
            firstLoad = false;
            loadingView.hide();
            applyTopStyle();
            secondFragment = SecondDetailsFragment.newInstance(investId, investType, null);
            getChildFragmentManager().beginTransaction().add(R.id.detail_second_frg, secondFragment).commitAllowingStateLoss();
            secondFragment.setCallback(new FrgClickListener() {
                @Override
                public void onTopSelected() {
                    resetBottomState();
                }

                @Override
                public void onBottomSelected() {

                }
            });
        }
    }

    /**
     * Polling loop: it stops when the fragment is destroyed or barrage is disabled. An empty reply
     * retries after 10 seconds, while a failure ends the loop.
     */
    private void fetchBarrageList() {
        if (destroyed || !UserConfig.isBarrageEnabled()) {
            return;
        }
        request(FinanceCenterApi.getBarListInfo(), new HttpCallback<List<InvestRecord>>() {
            @Override
            public void onSuccess(List<InvestRecord> list) {
                if (list == null || list.size() == 0) {
                    postDelayed();
                    return;
                }
                showBarrage(list);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {

            }
        });
    }

    /**
     * Keeps only records whose createTime sorts after the stored one, and stores the first
     * record's createTime for the next round. With nothing new it retries in 10 seconds; otherwise
     * a ticker shows the texts and fetches again when its cycle ends.
     */
    private void showBarrage(List<InvestRecord> list) {
        //防止重复的数据展示
        barrageTexts.clear();
        String createTime = AppConfig.getCreateTime();
        for (int i = 0; i < list.size(); i++) {
            AppConfig.setCreateTime(list.get(0).createTime);
            // With no stored time yet, every record is shown.
            if (!createTime.isEmpty()) {
                if (list.get(i).createTime.compareTo(createTime) > 0) {

                    barrageTexts.add(list.get(i).province + " " + list.get(i).userName + " ￥ " + list.get(i).investAmount);
                }
            } else {
                barrageTexts.add(list.get(i).province + " " + list.get(i).userName + " ￥ " + list.get(i).investAmount);
            }
        }
        if (barrageTexts == null || barrageTexts.size() == 0) {
            postDelayed();
            return;
        }
        NoticeTicker noticeTicker = new NoticeTicker(barrageTexts, list, topView.findViewById(R.id.barrage_view)
                , (TextView) topView.findViewById(R.id.barrage_txt), (ImageView) topView.findViewById(R.id.barrage_img));
        noticeTicker.start();
        noticeTicker.setListener(new NoticeTicker.OnCycleEndListener() {
            @Override
            public void onCycleEnd() {
                fetchBarrageList();
            }
        });
    }

    /**
     * Schedules one more fetch after 10 * 1000 = 10000 ms.
     */
    private void postDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchBarrageList();
            }
        }, 10 * 1000);
    }
}
