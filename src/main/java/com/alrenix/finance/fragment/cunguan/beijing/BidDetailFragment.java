/*
 * Shows the first page of a bid detail screen whose layout and rules depend on the productType
 * argument ("zhuanrang", "plan" or "sanbiao"), with a second page hosted as a child fragment and a
 * bottom bar for entering an amount and tendering. On each resume, a logged-in user's account
 * status, account security and auto-tender status are fetched one after another, and the chain
 * ends in the subclass's reloadData; logged-out users go straight to reloadData. The protected
 * fields detailModel, accountStatus, accountSecurityModel and autoTenderModel are shared state
 * that bindDetailInfo, updateButtons and onClick read. detailModel must therefore be set before
 * any of them runs. updateButtons derives balance, minInvestAmount, defaultAmount and incomeRate.
 * The amount field's text listener then clamps input against defaultAmount and shows the expected
 * income as amount times incomeRate.
 */
package com.alrenix.finance.fragment.cunguan.beijing;

import android.animation.ArgbEvaluator;
import android.graphics.drawable.ColorDrawable;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.FinanceRiskApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.alrenix.AlrenixApi;
import com.alrenix.finance.api.alrenix.model.AccountInfoModel;
import com.alrenix.finance.api.alrenix.model.AccountSecurityModel;
import com.alrenix.finance.api.model.DictTypePage;
import com.alrenix.finance.api.model.FinanceBjcgTenderDetailModel;
import com.alrenix.finance.api.model.InvestRecord;
import com.alrenix.finance.api.model.ProductDetail;
import com.alrenix.finance.api.model.SubscriptionItem;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.fragment.cunguan.beijing.other.SecondDetailsFragment;
import com.alrenix.finance.flow.DecimalInputFilter;
import com.alrenix.finance.flow.NoticeTicker;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.widget.DetailProgressBar;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.common.config.AppConfig;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.base.widget.BaseJdNestedScrollView;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.Base64Utils;
import com.obveren.core.utils.ClickUtils;
import com.torlenex.android.common.util.DensityUtil;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BidDetailFragment extends FingerprintUnlockPage {
    /**
     * Bundle key whose value initViews reads into productType rather than into an id; that string
     * selects the "zhuanrang", "plan" or "sanbiao" branch in nearly every method below.
     */
    protected static final String INVEST_ID_KEY = "investId";
    /**
     * Bundle key for itemId, which is passed on unchanged to SecondDetailsFragment.newInstance.
     */
    protected static final String ITEM_ID_KEY = "itemId";
    private View topFrgView;
    private TextView transferNumText;
    private View transferAmountView;
    private TextView transferAmountText;
    private TextView rateText;
    private View addRateView;
    private TextView addRateText;
    private TextView countText;
    private TextView countNameText;
    private TextView termText;
    private TextView totalText;
    private TextView desText;
    private View contentTitleView;
    private LinearLayout contentLayout;
    private View rewardsView;
    private TextView rewardsText;
    private TextView couponText;
    private TextView slideText;
    private DetailProgressBar progressBar;
    private Button alreadyFullButton;
    private Button loginButton;
    private View exitView;
    private View bottomLzView;
    private Button tenderButton;
    private TextView balanceText;
    private TextView expectedIncomeText;
    /**
     * Child fragment for the second page; it is created and added at most once, guarded by
     * needLoad in loadDetailFragment.
     */
    private SecondDetailsFragment secondFragment;
    /**
     * greenEndColor and whiteColor are the background end points of the title bar blend in
     * onPageScrolled. toolbarWhiteColor and titleTextColor are the text and icon end points.
     * whiteColor and toolbarWhiteColor come from the same resource.
     */
    private int greenEndColor;
    private int whiteColor;
    private int toolbarWhiteColor;
    private int titleTextColor;
    /**
     * Built lazily on the first showTransferAmountExplain call and reused on every later one.
     */
    private PopupWindow explainPopup;
    private String calcUrl;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadingViewHelper loadingHelper;
    protected ClearEditText amountEdit;
    /**
     * Filled by the subclass; bindDetailInfo, updateButtons and the "zhuanrang" path of
     * loadDetailFragment all dereference it without a null check, so it must be set before they
     * run.
     */
    protected ProductDetail detailModel;
    protected String productType;
    protected String itemId;
    protected LoadingDialog loadingDialog;
    /**
     * Status string from the account info call; the value "2" selects the account status button in
     * updateButtons and enables its navigation in onClick.
     */
    protected String accountStatus;
    /**
     * Auto-tender state from the last step of the account chain; a state of 0 selects the
     * frequency button and lets it open autoTenderModel.url.
     */
    protected SubscriptionItem autoTenderModel;
    /**
     * Result of the account security call; a code of "400404" selects the pay password button.
     */
    protected AccountSecurityModel accountSecurityModel;
    protected Button accountStatusButton;
    protected Button payPwdButton;
    protected Button frequencyButton;
    private View activityContentView;
    private View titleView;
    private ImageView backImage;
    private ImageView shareImage;
    private TextView titleText;
    private View titleBottomLine;
    private BaseJdNestedScrollView jdScrollView;
    private NestedScrollView topScrollView;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Available balance parsed in updateButtons; onClick compares it with minInvestAmount to
     * choose between the recharge route and submitTender. It stays 0 until updateButtons reaches
     * its tender branch.
     */
    private double balance = 0;
    /**
     * Set from transferMoney for "zhuanrang" and from detailModel.minInvestAmount for other kinds,
     * only in the tender branch of updateButtons.
     */
    protected double minInvestAmount = 0;
    /**
     * Cap for the amount field. For "zhuanrang" it is the only accepted value; for other kinds it
     * is the maximum the text listener allows.
     */
    private double defaultAmount = 0;
    /**
     * Multiplier applied to the typed amount to show the expected income for non-"zhuanrang"
     * products.
     */
    private double incomeRate = 0;
    private List<String> barrageTexts = new ArrayList<>();
    /**
     * True until loadDetailFragment first runs. onResume uses it to choose between the full
     * loading view and the pull-to-refresh spinner, and it stops the child fragment from being
     * added twice.
     */
    protected boolean needLoad = true;
    /**
     * When a subclass sets this, onResume shows neither loading indicator, but the data is still
     * reloaded.
     */
    protected boolean skipRefresh = false;
    /**
     * Records that the second page was selected, so onFirstPageSelected knows whether to scroll
     * the top view back.
     */
    private boolean secondPageShown = false;
    private boolean barragePaused = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The inflated view is kept in rootView, so when the view is recreated the same hierarchy
        // is returned and initViews runs only on the first inflation.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.finance_frg_bjcg_bid_detail_first, viewGroup, false);
            initViews(rootView);
        }
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first visit shows the full loading view; once the detail fragment exists, later
        // resumes only show the refresh spinner over the content.
        if (!skipRefresh) {
            if (needLoad) {
                loadingHelper.showLoading();
            } else {
                refreshLayout.setRefreshing(true);
            }
        }
        // Clears the keyboard and the balance and income lines, so none stay visible from before
        // the pause.
        hideBottomHints();
        barragePaused = true;
        // A logged-in user first goes through loadAccountInfo, loadAccountSecurity and
        // loadAutoTenderStatus, and each step calls reloadData when it fails. Logged-out users
        // reload at once, and updateButtons then shows the login button.
        if (UserConfig.isLoggedIn()) {
            loadAccountInfo();
        } else {
            reloadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        barragePaused = true;
    }

    @Override
    protected void initViews(final View v) {
        // Without arguments, productType and itemId stay null, so every product check below falls
        // through to its last, non-"zhuanrang", non-"plan" case.
        if (getArguments() != null) {
            productType = getArguments().getString(INVEST_ID_KEY);
            itemId = getArguments().getString(ITEM_ID_KEY);
        }
        greenEndColor = getResources().getColor(R.color.green_end);
        whiteColor = getResources().getColor(R.color.white);
        toolbarWhiteColor = getResources().getColor(R.color.white);
        titleTextColor = getResources().getColor(R.color.titleTxtColor);
        // The activity's content root is tinted together with the title bar in every colour change
        // below, so both always carry the same background.
        this.activityContentView = getActivity().findViewById(android.R.id.content);
        StatusBarUtils.adjustForStatusBar(findView(R.id.detailBack));
        this.titleView = findView(R.id.detailTitleView);
        this.backImage = (ImageView) findView(R.id.detailBack);
        this.shareImage = (ImageView) findView(R.id.detailTitleShare);
        this.titleText = (TextView) findView(R.id.detailTitleTv);
        this.titleBottomLine = findView(R.id.detailTitleBottomLine);
        this.refreshLayout = (SwipeRefreshLayout) findView(R.id.detailRefresh);
        this.jdScrollView = (BaseJdNestedScrollView) findView(R.id.detailJdScrollView);
        this.topScrollView = (NestedScrollView) findView(R.id.topScrollView);
        this.topFrgView = findView(R.id.detailTopFrg);
        this.transferNumText = (TextView) findView(R.id.financeBjcgSbDetailTransferNumTv);
        this.transferAmountView = findView(R.id.financeBjcgSbDetailTransferAmountView);
        this.transferAmountText = (TextView) findView(R.id.financeBjcgSbDetailTransferAmountTv);
        this.rateText = (TextView) findView(R.id.financialProRateTv);
        this.addRateView = findView(R.id.financialProEqAddRateView);
        this.addRateText = (TextView) findView(R.id.financialProEqAddRateTv);
        this.countText = (TextView) findView(R.id.financeBjcgSbDetailCountTv);
        this.countNameText = (TextView) findView(R.id.financeBjcgSbDetailCountNameTv);
        this.termText = (TextView) findView(R.id.financeBjcgSbDetailTermTv);
        this.totalText = (TextView) findView(R.id.financeBjcgSbDetailTotalTv);
        this.desText = (TextView) findView(R.id.financeBjcgSbDetailDesTv);
        this.contentTitleView = findView(R.id.financeBjcgSbDetailContentTitleTv);
        this.contentLayout = (LinearLayout) findView(R.id.financeBjcgSbDetailContentView);
        this.rewardsView = findView(R.id.financeBjcgSbDetailRewardsView);
        this.rewardsText = (TextView) findView(R.id.financeBjcgSbDetailRewardsTv);
        this.couponText = (TextView) findView(R.id.financeBjcgSbDetailCouponTv);
        this.slideText = (TextView) findView(R.id.financeBjcgSbDetailSlideTv);
        this.progressBar = (DetailProgressBar) findView(R.id.financeBjcgSbProgressBar);
        this.alreadyFullButton = (Button) findView(R.id.detail_bottom_btn_alreadyFull);
        this.loginButton = (Button) findView(R.id.detail_bottom_btn_login);
        this.exitView = findView(R.id.detail_exit_view);
        this.amountEdit = (ClearEditText) findView(R.id.detail_bottom_edit);
        this.bottomLzView = findView(R.id.detail_bottom_txt_lz);
        this.tenderButton = (Button) findView(R.id.detail_bottom_btn_tender);
        this.balanceText = (TextView) findView(R.id.detail_bottom_showTxt);
        this.expectedIncomeText = (TextView) findView(R.id.detail_bottom_des_txt_expect);
        this.accountStatusButton = (Button) findView(R.id.detail_bottom_btn_accoutStatus);
        this.payPwdButton = (Button) findView(R.id.detail_bottom_btn_payPwd);
        this.frequencyButton = (Button) findView(R.id.detail_bottom_btn_frequency);
        // The retry action on the loading view and pull-to-refresh both go to reloadData, which
        // the subclass implements as the one reload entry point.
        this.loadingHelper = LoadingViewHelper.attach(findView(R.id.detailLoadingView), new RetryAction() {
            @Override
            public void execute() {
                reloadData();
            }
        });
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        this.jdScrollView.setOnPageSelectedListener(new BaseJdNestedScrollView.OnPageSelectedListener() {
            @Override
            public void onFirstPageSelected() {
                // Returning to the first page restores the dark title bar and brings the top
                // scroll view back to its start, but only when the second page had really been
                // shown.
                hideBottomHints();
                applyDarkTitleBar();
                if (topScrollView.getScrollY() > 0 && secondPageShown) {
                    topScrollView.smoothScrollTo(0, 0);
                }
                secondPageShown = false;
            }

            @Override
            public void onSecondPageSelected() {
                hideBottomHints();
                // On the second page the title bar turns white with dark text and shows its bottom
                // line.
                applyLightTitleBar();
                secondPageShown = true;
            }

            @Override
            public void onPageScrolled(float f) {
                // The bottom line is hidden while dragging; only applyLightTitleBar shows it
                // again, once the second page settles.
                titleBottomLine.setVisibility(View.GONE);
                // blend title bar colours by scroll fraction
                int evaluate = (Integer) argbEvaluator.evaluate(f, greenEndColor, whiteColor);
                // ArgbEvaluator interpolates each ARGB channel linearly. At f = 0 the bar is
                // greenEndColor with toolbarWhiteColor text, at f = 1 it is whiteColor with
                // titleTextColor text, and at f = 0.5 every channel sits halfway between the two
                // colours.
                int evaluate2 = (Integer) argbEvaluator.evaluate(f, toolbarWhiteColor, titleTextColor);
                titleView.setBackgroundColor(evaluate);
                activityContentView.setBackgroundColor(evaluate);
                titleText.setTextColor(evaluate2);
                backImage.setColorFilter(evaluate2);
                shareImage.setColorFilter(evaluate2);
            }
        });
        // "zhuanrang" shows the transfer number and transfer amount rows, with a share-count
        // caption and a remaining-term label. Other kinds show the progress bar with a
        // remaining-amount caption, and "plan" gets its own term label apart from the rest.
        if ("zhuanrang".equals(productType)) {
            setText(countNameText, "转让份数(份)");
            showViews(new View[]{transferNumText, transferAmountView});
            setText(R.id.financeBjcgSbDetailTermDesTv, "剩余期限");
        } else {
            setText(countNameText, "剩余金额(元)");
            setText(R.id.financeBjcgSbDetailTermDesTv,
                    "plan".equals(productType) ? "服务期限" : "借款期限");
            showViews(new View[]{progressBar});
        }
        // Every listed view routes to onClick in this class; the second call adds the three
        // account prerequisite buttons that updateButtons may show.
        setClickListeners(this, new int[]{R.id.detailTopFrg, R.id.financeBjcgSbDetailSlideView, R.id.financeBjcgSbDetailTransferAmountExplainView, R.id.detail_bottom_btn_login,
                R.id.detail_bottom_btn_tender, R.id.detail_bottom_btn_alreadyFull, R.id.detailTitleShare, R.id.topCalcIcon});
        setClickListeners(this, new int[]{R.id.detail_bottom_btn_accoutStatus, R.id.detail_bottom_btn_payPwd, R.id.detail_bottom_btn_frequency});

        // Shown in onClick just before submitTender and dismissed in openContinuePay.
        this.loadingDialog = new LoadingDialog(getActivity());
        setupListeners();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each click first hides the keyboard and the bottom hints, so a tap on detailTopFrg does
        // nothing more than this.
        hideBottomHints();
        if (R.id.detailTopFrg == id) {
            hideBottomHints();
        } else if (R.id.financeBjcgSbDetailSlideView == id) {
            jdScrollView.togglePage();
        } else if (R.id.financeBjcgSbDetailTransferAmountExplainView == id) {
            showTransferAmountExplain();
        } else if (id == R.id.detail_bottom_btn_login) {
            Router.from(getActivity()).to("alrenix://to_login");
        } else if (id == R.id.detail_bottom_btn_accoutStatus) {
            // The account status, pay password and frequency buttons navigate only while the same
            // condition that made updateButtons show them still holds.
            if ("2".equals(accountStatus)) {
                Router.from(getActivity()).to("https://wx.finance.example/security/realname/authorize");
            }
        } else if (id == R.id.detail_bottom_btn_payPwd) {
            if (accountSecurityModel != null && "400404".equals(accountSecurityModel.code)) {
                Router.from(getActivity()).to("https://wx.finance.example/security/password/set/firstSet");
            }
        } else if (id == R.id.detail_bottom_btn_frequency) {
            if (autoTenderModel != null && 0 == autoTenderModel.state) {
                Router.from(getActivity()).to(autoTenderModel.url);
            }
        } else if (id == R.id.detail_bottom_btn_tender) {
            ClickUtils.preventRepeatClick(v, 1000L);
            // Recharge is chosen when the balance is zero or less, or below the minimum. For
            // example, a balance of 50 with minInvestAmount 100 opens recharge, while a balance of
            // 100 with a minimum of 100 goes on to submitTender.
            boolean needRecharge = balance < minInvestAmount || balance <= 0.0d;
            if (needRecharge) {
                Router.from(getActivity()).to("https://h5.finance.example/trade/recharge");
                return;
            }
            // The dialog is shown here and left for the subclass flow to close; openContinuePay
            // dismisses it.
            loadingDialog.show();

            submitTender();
        } else if (R.id.detail_bottom_btn_alreadyFull == id) {
            // Continuing a payment needs an orderId. The target route then depends on productType,
            // and a type other than the three listed does nothing after this guard.
            if (detailModel == null || TextUtils.isEmpty(detailModel.orderId)) {
                ToastUtils.showToast("orderId不能为空，请稍后再试");
                return;
            }
            ClickUtils.preventRepeatClick(v, 1000L);
            if ("sanbiao".equals(productType))
                Router.from(getActivity()).to("https://wx.finance.example/order/sanbiao/" + detailModel.orderId + "/payment");
            else if ("plan".equals(productType))
                Router.from(getActivity()).to("https://wx.finance.example/order/plan/" + detailModel.orderId + "/payment");
            else if ("zhuanrang".equals(productType))
                Router.from(getActivity()).to("https://wx.finance.example/order/loanzq/" + detailModel.orderId + "/payment");
        }
    }

    /**
     * Used by clicks, page changes, onResume and updateButtons. Afterwards, balanceText and
     * expectedIncomeText reappear only through focus or a tap on amountEdit, or when updateButtons
     * shows them for "zhuanrang".
     */
    protected void hideBottomHints() {
        hideKeyboard();
        hideViews(new View[]{balanceText, expectedIncomeText});
    }

    /**
     * First-page look: green bar, white title and share tint, a white close image for the back
     * view, and a hint with an up arrow asking the user to drag up.
     */
    protected void applyDarkTitleBar() {
        titleView.setBackgroundColor(greenEndColor);
        activityContentView.setBackgroundColor(greenEndColor);
        titleText.setTextColor(toolbarWhiteColor);
        hideViews(new View[]{titleBottomLine});
        backImage.setImageResource(R.drawable.base_toolbar_close_white);
        shareImage.setColorFilter(toolbarWhiteColor);

        setText(slideText, "向上拖动,查看更多详情");
        slideText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_detail_up_sliding, 0, 0, 0);

    }

    /**
     * Restores the white background, dark title text and bottom line. It leaves the back image and
     * the share tint as they are, so those keep whatever onPageScrolled last set during the drag.
     */
    protected void applyLightTitleBar() {
        titleView.setBackgroundColor(whiteColor);
        activityContentView.setBackgroundColor(whiteColor);
        titleText.setTextColor(titleTextColor);
        showViews(new View[]{titleBottomLine});

        setText(slideText, "向下拖动,收起详情");
        slideText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_detail_down_sliding, 0, 0, 0);
    }

    /**
     * The tender detail model is turned into JSON with Gson and then Base64-encoded, so it can
     * travel as a single orderPayInfo query parameter of the router URI, next to the current
     * productType.
     */
    protected void openContinuePay(FinanceBjcgTenderDetailModel financeBjcgTenderDetailModel, String termDays, String productKind) {
        loadingDialog.dismiss();
        Router.from(getActivity()).to("alrenix://toBjcgContinuePay?type=" + productType + "&orderPayInfo=" + Base64Utils.encodeBase64(new Gson().toJson(financeBjcgTenderDetailModel)));
    }

    protected void loadDetailFragment() {
        // needLoad makes this run its body once per fragment instance; later reloads only rebind
        // the first page and keep the existing child.
        if (needLoad) {
            needLoad = false;
            loadingHelper.hide();
            applyDarkTitleBar();
            if ("zhuanrang".equals(productType)) {
                // Only transfers pass rootLoanId, and for them detailModel must already be
                // loaded at this point.
                secondFragment = SecondDetailsFragment.newInstance(itemId, productType, detailModel.rootLoanId);
            } else {
                secondFragment = SecondDetailsFragment.newInstance(itemId, productType, null);
            }
            // commitAllowingStateLoss lets the add go ahead even after the activity has saved its
            // state; in that case the add is not part of the saved state.
            getChildFragmentManager().beginTransaction().add(R.id.detailSecondFrg, secondFragment).commitAllowingStateLoss();
            // commit only schedules the transaction, so the callback set right after it is in
            // place before the child fragment attaches on the main thread.
            secondFragment.setCallback(new BjcgDetailBaseFragment.FrgClickListener() {
                @Override
                public void onTopSelected() {
                    hideBottomHints();
                }

                @Override
                public void onBottomSelected() {
                }
            });
        }
    }

    protected void bindDetailInfo() {

        // The top area takes the selected state when the product is finished, is sold out, or has
        // no available share left. For example, availShare 0 selects it even when both flags are
        // "0".
        if ("1".equals(detailModel.finishedFlag) || "1".equals(detailModel.soldOutFlag) || (detailModel.availShare <= 0.0d)) {
            topFrgView.setSelected(true);
        } else {
            topFrgView.setSelected(false);
        }

        // 新人专享
        if (!"zhuanrang".equals(productType)) {
            // The marketing tag is handled only for non-"zhuanrang" products; it is hidden when
            // the label is empty and otherwise shows the label text.
            if (TextUtils.isEmpty(detailModel.marketingLabel)) {
                hideViews(new int[]{R.id.financeBjcgBidDetailNewUserTag});
            } else {
                showViews(new int[]{R.id.financeBjcgBidDetailNewUserTag});
                setText(R.id.financeBjcgBidDetailNewUserTag, detailModel.marketingLabel);
            }
        }

        if ("plan".equals(productType)) {
            setText(totalText, Html.fromHtml("<font color=\"#80FFFFFF\">项目总额</font><font color=\"#FFFFFF\">" + NumberUtils.formatDouble(detailModel.amount) + "</font><font color=\"#80FFFFFF\">元</font>"));
        } else {
            setText(totalText, Html.fromHtml("<font color=\"#80FFFFFF\">项目总额</font><font color=\"#FFFFFF\">" + NumberUtils.formatDouble(detailModel.amount) + "</font><font color=\"#80FFFFFF\">元</font>"));
        }
        // Transfers show their number, transfer amount and share count. Other kinds show the
        // available share, and their progress bar is filled 2.5 seconds later.
        if ("zhuanrang".equals(productType)) {
            setText(transferNumText, "转让编号" + detailModel.transferNo);
            setText(transferAmountText, NumberUtils.formatDouble(detailModel.transferMoney));
            setText(countText, detailModel.transferShare + "");
        } else {
            setText(countText, NumberUtils.formatDouble(detailModel.availShare));
            // The delayed action reads detailModel when it runs, not when it is posted. If a newer
            // model has been bound in the meantime, its schedule is the one drawn.
            progressBar.postDelayed(new RetryAction() {
                @Override
                public void execute() throws Exception {
                    progressBar.setProgress(detailModel.schedule);
                }
            }, 2500L);
        }
        setText(titleText, detailModel.itemTitle);
        setText(rateText, NumberUtils.formatStringValue(detailModel.baseRate));

        // With no addRate, the label keeps only a percent sign and the extra-rate view is hidden.
        // Otherwise the text is "%+", the formatted addRate and a closing "%", shown beside the
        // base rate.
        if (TextUtils.isEmpty(detailModel.addRate)) {
            setText(addRateText, "%");
            hideViews(new View[]{addRateView});
        } else {
            setText(addRateText, "%+" + NumberUtils.formatStringValue(detailModel.addRate) + "%");
            showViews(new View[]{addRateView});
        }
        setText(termText, detailModel.term);
        // The description line appears only for logged-in users and only when descFlag is 1; an
        // empty description shows an empty line instead of being hidden.
        if (UserConfig.isLoggedIn() && 1 == detailModel.descFlag) {
            showViews(new View[]{desText});
            setText(desText, TextUtils.isEmpty(detailModel.description) ? "" : detailModel.description);
        } else {
            hideViews(new View[]{desText});
        }
        // Each map in productDescription may hold several entries, and every key and value pair
        // becomes its own title and content row. Two maps with three keys in total give three
        // rows, in each map's iteration order. The layout is emptied first, so rebinding does not
        // stack rows.
        if (detailModel.productDescription == null || detailModel.productDescription.size() == 0) {
            hideViews(new View[]{contentTitleView, contentLayout});
        } else {
            List<Map<String, String>> list = detailModel.productDescription;
            contentLayout.removeAllViews();
            LayoutInflater from = LayoutInflater.from(getActivity());
            for (Map<String, String> map : list) {
                for (String str : map.keySet()) {
                    View inflate = from.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_b, null);
                    showViews(new View[]{findChildView(R.id.detailTypeBChildView, inflate)});
                    setText(findChildView(R.id.detailTypeBChildTitle, inflate), str);
                    setText(findChildView(R.id.detailTypeBChildContent, inflate), map.get(str));
                    contentLayout.addView(inflate);
                }
            }
            showViews(new View[]{contentTitleView, contentLayout});
        }
    }

    /**
     * Picks exactly one bottom-bar state, in this priority: status "1", not logged in,
     * accountStatus "2", security code "400404", auto-tender state 0, status "2", any other
     * non-empty status except "0", and last the tender state. Each branch shows its own views and
     * hides the rest, so only the first match is visible.
     */
    protected void updateButtons() {
        if (ValueUtils.isEqual("1", detailModel.status)) {
            alreadyFullButton.setEnabled(false);
            setText(alreadyFullButton, detailModel.buttonContent);
            showViews(new View[]{alreadyFullButton});
            hideViews(new View[]{loginButton, exitView, balanceText, expectedIncomeText, accountStatusButton, payPwdButton, frequencyButton});
            return;
        }
        if (!UserConfig.isLoggedIn()) {
            showViews(new View[]{loginButton});
            hideViews(new View[]{alreadyFullButton, exitView, balanceText, expectedIncomeText, accountStatusButton, payPwdButton, frequencyButton});

        } else if ("2".equals(accountStatus)) {
            hideViews(new View[]{alreadyFullButton, loginButton, exitView, balanceText, expectedIncomeText, payPwdButton, frequencyButton});
            showViews(new View[]{accountStatusButton});
        } else if (accountSecurityModel != null && "400404".equals(accountSecurityModel.code)) {
            hideViews(new View[]{alreadyFullButton, loginButton, exitView, balanceText, expectedIncomeText, accountStatusButton, frequencyButton});
            showViews(new View[]{payPwdButton});
        } else if (autoTenderModel != null && 0 == autoTenderModel.state) {
            hideViews(new View[]{alreadyFullButton, loginButton, exitView, balanceText, expectedIncomeText, accountStatusButton, payPwdButton});
            showViews(new View[]{frequencyButton});
        } else if ("2".equals(detailModel.status)) {
            // Status "2" is the only status whose button stays enabled; a tap on it goes to the
            // orderId check and the payment route in onClick.
            alreadyFullButton.setEnabled(true);
            setText(alreadyFullButton, "继续支付");
            showViews(new View[]{alreadyFullButton});
            hideViews(new View[]{loginButton, exitView, balanceText, expectedIncomeText, accountStatusButton, payPwdButton, frequencyButton});
        } else if (!TextUtils.isEmpty(detailModel.status) && !"0".equals(detailModel.status)) {
            alreadyFullButton.setEnabled(false);
            setText(alreadyFullButton, detailModel.buttonContent);
            showViews(new View[]{alreadyFullButton});
            hideViews(new View[]{loginButton, exitView, balanceText, expectedIncomeText, accountStatusButton, payPwdButton, frequencyButton});
        } else {
            // Tender state: only the amount field area, balance and expected income are shown, and
            // the values that onClick and the text listener rely on are computed here.
            hideViews(new View[]{alreadyFullButton, loginButton, accountStatusButton, payPwdButton, frequencyButton});
            showViews(new View[]{exitView, balanceText, expectedIncomeText});

            //可用余额
            balance = NumberUtils.parseDoubleSafe(detailModel.availableBalance);

            setText(balanceText, "可用余额" + NumberUtils.formatDouble(balance) + "元");

            // 余额判断
            tenderButton.setEnabled(true);

            //起投：转让
            if ("zhuanrang".equals(productType)) {
                //起投金额
                minInvestAmount = detailModel.transferMoney;
                // For example, a balance of 800 against a transferMoney of 1000 shows the recharge
                // text, keeps the field disabled and hides both hint lines.
                if (balance <= 0.0d || balance < minInvestAmount) {
                    // 如果当前余额，不足，则不允许投资
                    amountEdit.setEnabled(false);
                    amountEdit.setHint("余额不足，剩余" + NumberUtils.formatDouble(balance) + " 元");
                    setText(tenderButton, "请先充值");
                    // 预计收益时，不做显示
                    hideViews(new View[]{balanceText, expectedIncomeText});

                } else {
                    amountEdit.setEnabled(false);

                    //预计转让金额，默认值
                    defaultAmount = minInvestAmount;
                    amountEdit.setHint(NumberUtils.formatDouble(defaultAmount));
                    //算收益
                    setText(expectedIncomeText, Html.fromHtml("<font color=\"#868686\">预计收益</font><font color=\"#f25a2b\">" + NumberUtils.formatStringValue(detailModel.expectIncome) + "</font>"));
                    setText(tenderButton, "立即出借");
                    showViews(new View[]{balanceText, expectedIncomeText});
                }
            } else {

                //起投
                minInvestAmount = detailModel.minInvestAmount;
                // For example, a balance of 500 with minInvestAmount 1000 empties and disables the
                // field and shows the recharge text. defaultAmount keeps any value from an earlier
                // bind.
                if (balance <= 0.0d || balance < minInvestAmount) {
                    // 如果当前余额，不足，则不允许投资
                    setText(tenderButton, "请先充值");
                    amountEdit.setEnabled(false);
                    setText(amountEdit, "");
                    amountEdit.setHint("余额不足，剩余" + NumberUtils.formatDouble(balance) + " 元");

                } else {


                    //有效的，可操作
                    amountEdit.setEnabled(true);
                    amountEdit.setHint("");

                    //立即出借
                    setText(tenderButton, "立即出借");

                    // Stored for the text listener, which multiplies the typed amount by it to
                    // show the expected income.
                    incomeRate = NumberUtils.parseDoubleSafe(detailModel.incomeRate);

                    // 可投金额等于余额时，按起投金额取整
                    if (detailModel.investableAmount.equals(detailModel.availableBalance)) {
                        defaultAmount = NumberUtils.roundToStep(NumberUtils.parseDoubleSafe(detailModel.investableAmount), minInvestAmount);
                    } else {
                        defaultAmount = NumberUtils.parseDoubleSafe(detailModel.investableAmount);
                    }
                    setText(amountEdit, NumberUtils.formatDouble(defaultAmount));
                }
                // For non-"zhuanrang" products the hints stay hidden until the field gets focus or
                // is tapped. The "zhuanrang" branch above shows them right away instead.
                hideBottomHints();
            }
        }
    }

    protected void setupListeners() {
        // A tap shows the balance line, sets the field's own text again and puts the caret after
        // the last character.
        amountEdit.setOnClickListener(v -> {
            showViews(new View[]{balanceText});
            setText(amountEdit, amountEdit.getText());
            moveCursorToEnd();
        });
        // Focus alone controls both hint lines, so leaving the field hides the balance and the
        // expected income together.
        amountEdit.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    showViews(new View[]{balanceText, expectedIncomeText});
                } else {
                    hideViews(new View[]{balanceText, expectedIncomeText});
                }
            }
        });
        // Input is capped at 10 characters on top of DecimalInputFilter; any text that
        // Double.parseDouble still rejects is handled by the catch branch below.
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(), new InputFilter.LengthFilter(10)});
        amountEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String str) {
                // Runs after each edit. For "zhuanrang", any value other than defaultAmount is
                // replaced by it. For other kinds, values above defaultAmount are cut down to it:
                // with a defaultAmount of 5000, typing 8000 becomes 5000, and the income shows
                // 5000 times incomeRate.
                double d;
                // An empty field hides the income line and the clear icon and stops here, so an
                // empty field never shows an income value.
                if (TextUtils.isEmpty(str)) {
                    hideViews(new View[]{expectedIncomeText});
                    // 清除图标不显示
                    amountEdit.setClearIconVisible(false);
                    return;
                }
                try {
                    d = Double.parseDouble(str);
                } catch (Exception e) {

                    // 输入无法解析时按 0 处理
                    if ("zhuanrang".equals(productType)) {
                        // For a "zhuanrang" parse failure, the field goes back to defaultAmount
                        // once that has been set, and the caret is moved to the end of the
                        // rewritten text.
                        if (0 != defaultAmount) {
                            setText(amountEdit, NumberUtils.formatDouble(defaultAmount));
                            d = defaultAmount;
                            moveCursorToEnd();
                        }
                        showViews(new View[]{expectedIncomeText});
                        // 打开清除
                        amountEdit.setClearIconVisible(true);
                    } else {
                        double d1 = 0.0d;
                        if (defaultAmount < 0.0d) {
                            setText(amountEdit, NumberUtils.formatDouble(defaultAmount));
                            d1 = defaultAmount;
                            moveCursorToEnd();
                        }
                        setText(expectedIncomeText, Html.fromHtml("<font color=\"#868686\">预计收益</font><font color=\"#f25a2b\">" + NumberUtils.formatDouble(d1 * incomeRate) + "</font><font color=\"#868686\">元</font>"));
                        showViews(new View[]{expectedIncomeText});
                        // 打开清除
                        amountEdit.setClearIconVisible(true);
                    }
                    return;
                }
                // The clamped value d, not the raw input, feeds the income text, so the shown
                // income always matches the number left in the field.
                if ("zhuanrang".equals(productType)) {
                    if (d != defaultAmount) {
                        setText(amountEdit, NumberUtils.formatDouble(defaultAmount));
                        d = defaultAmount;
                        moveCursorToEnd();
                    }
                    showViews(new View[]{expectedIncomeText});
                } else {
                    if (defaultAmount < d) {
                        setText(amountEdit, NumberUtils.formatDouble(defaultAmount));
                        d = defaultAmount;
                        moveCursorToEnd();
                    }
                    setText(expectedIncomeText, Html.fromHtml("<font color=\"#868686\">预计收益</font><font color=\"#f25a2b\">" + NumberUtils.formatDouble(d * incomeRate) + "</font><font color=\"#868686\">元</font>"));
                    showViews(new View[]{expectedIncomeText});
                }
                // 打开清除
                amountEdit.setClearIconVisible(true);
            }
        });
    }

    /**
     * Any error from reading the text or setting the selection is logged instead of being thrown
     * into the listener that called this.
     */
    private void moveCursorToEnd() {
        try {
            String obj = amountEdit.getText().toString();
            amountEdit.setSelection(obj.length());
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * The popup is measured at exactly 285 by 45 dp before it is created, so its height is known
     * for placing it above the explain view. While it is open the window is dimmed to half alpha,
     * and its dismiss listener sets alpha back to 1.
     */
    private void showTransferAmountExplain() {
        // popWindow
        if (explainPopup == null) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.finance_frg_bjcg_detail_popupwindow, null);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    explainPopup.dismiss();
                }
            });
            inflate.measure(View.MeasureSpec.makeMeasureSpec((int) DensityUtil.dpToPx(285.0f), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) DensityUtil.dpToPx(45.0f), View.MeasureSpec.EXACTLY));
            // Passing true makes the popup focusable, so it takes touches and the back key while
            // shown; a tap on its own content also dismisses it.
            explainPopup = new PopupWindow(inflate, inflate.getMeasuredWidth(), inflate.getMeasuredHeight(), true);
            // A background drawable, here fully transparent, together with setOutsideTouchable
            // lets a tap outside the popup close it.
            explainPopup.setBackgroundDrawable(new ColorDrawable(0));
            explainPopup.setOutsideTouchable(true);
            explainPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                    attributes.alpha = 1.0f;
                    getActivity().getWindow().addFlags(2);
                    getActivity().getWindow().setAttributes(attributes);
                }
            });
        }
        int[] iArr = new int[2];
        findView(R.id.financeBjcgSbDetailTransferAmountExplainView).getLocationInWindow(iArr);
        // Gravity 0 places the popup at absolute window coordinates, with its bottom 5 dp above
        // the view's top. For example, with the view at y = 600 px and density 2, y is 600 - 90 -
        // 10 = 500.
        explainPopup.showAtLocation((View) findView(R.id.financeBjcgSbDetailTransferAmountExplainView), 0, iArr[0], (iArr[1] - explainPopup.getHeight()) - ((int) DensityUtil.dpToPx(5.0f)));
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = 0.5f;
        getActivity().getWindow().addFlags(2);
        getActivity().getWindow().setAttributes(attributes);
    }

    private void refreshShareVisibility() {
        request(InvestApi.getInvestDetailShareEnable(), new HttpCallback<DictTypePage>() {
            @Override
            public void onSuccess(DictTypePage dictTypePage) {
                if (dictTypePage != null && dictTypePage.list != null && dictTypePage.list.size() > 0 && dictTypePage.list.get(0) != null) {
                    if ("1".equals(dictTypePage.list.get(0).value)) {
                        showViews(new View[]{shareImage});
                    } else {
                        hideViews(new View[]{shareImage});
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String str) {
            }
        });
    }

    private void loadLawContent() {
        request(InvestApi.getRiskHintsTabType(), new HttpCallback<DictTypePage>() {
            @Override
            public void onSuccess(DictTypePage dictTypePage) {
                if (dictTypePage == null || dictTypePage.list == null || dictTypePage.list.size() == 0 || dictTypePage.list.get(0) == null || TextUtils.isEmpty(dictTypePage.list.get(0).value)) {
                    hideViews(new int[]{R.id.detailLawContent});
                    return;
                }
                showViews(new int[]{R.id.detailLawContent});
                setText(R.id.detailLawContent, dictTypePage.list.get(0).value);
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String str) {
            }
        });
    }

    private void loadCalcUrl() {
        request(InvestApi.getCalcStatus(), new HttpCallback<DictTypePage.DictItem>() {
            @Override
            public void onSuccess(DictTypePage.DictItem dictItem) {
                if (dictItem == null || TextUtils.isEmpty(dictItem.value)) {
                    hideViews(new int[]{R.id.topCalcIcon});
                    return;
                }
                showViews(new int[]{R.id.topCalcIcon});
                calcUrl = dictItem.value;
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String str) {
            }
        });
    }

    private void loadBarrage() {
        if (!barragePaused && UserConfig.isBarrageEnabled()) {
            request(FinanceCenterApi.getBarListInfo(), new HttpCallback<List<InvestRecord>>() {
                @Override
                public void onSuccess(List<InvestRecord> list) {
                    if (list == null || list.size() == 0) {
                        new Handler().postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                loadBarrage();
                            }
                        }, 10000L);
                        return;
                    }
                    showBarrage(list);
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String str) {
                }
            });
        }
    }

    private void showBarrage(List<InvestRecord> list) {
        this.barrageTexts.clear();
        String lastTime = AppConfig.getCreateTime();
        for (int i = 0; i < list.size(); i++) {
            AppConfig.setCreateTime(list.get(0).createTime);
            if (lastTime.isEmpty()) {
                this.barrageTexts.add(list.get(i).userName + " " + list.get(i).productType + " ￥ " + list.get(i).investAmount);
            } else if (list.get(i).createTime.compareTo(lastTime) > 0) {
                this.barrageTexts.add(list.get(i).userName + " " + list.get(i).productType + " ￥ " + list.get(i).investAmount);
            }
        }
        if (this.barrageTexts == null || this.barrageTexts.size() == 0) {
            new Handler().postDelayed(new RetryAction() {
                @Override
                public void execute() throws Exception {
                    loadBarrage();
                }
            }, 10000L);
            return;
        }

        NoticeTicker noticeTicker = new NoticeTicker(this.barrageTexts, list, findView(R.id.barrage_view), (TextView) findView(R.id.barrage_txt), (ImageView) findView(R.id.barrage_img));
        noticeTicker.start();
        noticeTicker.setListener(new NoticeTicker.OnCycleEndListener() {
            @Override
            public void onCycleEnd() {
                loadBarrage();
            }
        });
    }

    /**
     * Step one of the account chain. Each step stores its result in a protected field that
     * updateButtons and onClick read, then starts the next step.
     */
    public void loadAccountInfo() {
        request(AlrenixApi.getAccountInfo(), new HttpCallback<ApiResult<AccountInfoModel>>() {
            @Override
            public void onSuccess(ApiResult<AccountInfoModel> apiResult) {
                // Every status goes on to loadAccountSecurity.
                if (apiResult.data != null) {
                    accountStatus = apiResult.data.status;
                    loadAccountSecurity();
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String str) {
                // On failure, the server message is shown and the detail reloads with whatever
                // account fields remain from an earlier resume.
                ToastUtils.showToast(str);
                reloadData();
            }
        });
    }

    private void loadAccountSecurity() {
        request(AlrenixApi.getAccountSecurity(), new HttpCallback<ApiResult<AccountSecurityModel>>() {
            @Override
            public void onSuccess(ApiResult<AccountSecurityModel> apiResult) {
                if (apiResult != null) {
                    // accountSecurityModel may be set to null here; updateButtons and onClick
                    // check for null before reading its code.
                    accountSecurityModel = apiResult.data;
                    loadAutoTenderStatus();
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String str) {
                ToastUtils.showToast(str);
                reloadData();
            }
        });
    }

    private void loadAutoTenderStatus() {
        request(FinanceRiskApi.getAutoTenderStatus(), new HttpCallback<SubscriptionItem>() {
            @Override
            public void onSuccess(SubscriptionItem subscriptionItem) {
                // Here the account chain ends and the detail reloads, so updateButtons sees the
                // new states. If any step fails, a toast appears and the detail still
                // reloads.
                autoTenderModel = subscriptionItem;
                reloadData();
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String str) {
                ToastUtils.showToast(str);
                reloadData();
            }
        });
    }

    protected abstract void onValueReceived(String value);

    /**
     * Called from the retry action, pull-to-refresh, onResume for logged-out users, and at every
     * exit of the account chain. onResume has already shown the loading view or the spinner before
     * it runs.
     */
    protected abstract void reloadData();

    /**
     * Called from onClick only after the balance check has passed and loadingDialog is showing;
     * openContinuePay is the shown method that dismisses that dialog.
     */
    protected abstract void submitTender();

}
