/*
 * Shows an account overview: a header with total assets and available balance, detail rows, a
 * child grid fragment and an earnings fragment, plus withdraw and recharge buttons. Each refresh
 * binds the summary twice. It first binds the copy cached by AppInitializer under a fixed key,
 * then the network result, which bindSummary saves back to that cache. The show/hide amount flag
 * lives in UserConfig and is shared with other pages through integer EventBus actions, which this
 * fragment both posts and receives. Expanding and collapsing animate the scrollY of two layers and
 * swap a touch listener that blocks scrolling. panelExpanded decides onBackPressed.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.alrenix.AlrenixApi;
import com.alrenix.finance.api.alrenix.model.AccountInfoModel;
import com.alrenix.finance.api.model.FinanceBjcgAccountSummaryModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.fragment.lianlian.AccountFragment;
import com.alrenix.finance.widget.AccountNestedScrollView;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

/**
 * 北京存管 - 账户概览
 */
public class AccountOverviewFragment extends FingerprintUnlockPage {
    /**
     * Used by both expand animators and the first collapse animator; 30 ms is added to it so the
     * info container is hidden only after the expand animation ends.
     */
    public static final int ANIMATION_DURATION_MS = 300;
    public static final String WITHDRAW_TYPE = "withdraw";
    public static final String RECHARGE_TYPE = "recharge";

    private SwipeRefreshLayout refreshLayout;
    private ImageView visibilityToggle;
    private View accountCountLayout;
    private TextView accountCount;
    private TextView balanceText;
    private ImageView expandIcon;
    private View simpleInfoLayout;
    private ViewGroup topLayer;
    private LinearLayout accountLayout;
    private AccountNestedScrollView scrollView;

    private AccountDetailHolder detailHolder;
    private AccountGridFragment gridFragment;
    private EarnsFragment earnsFragment;

    private SimpleDateFormat dateFormat;
    /**
     * Guards against overlapping summary requests: requestAccountSummary sets it just before the
     * request, and every callback path clears it.
     */
    private boolean refreshing = false;
    /**
     * Starts true; collapsePanel sets it false and expandPanel sets it true again, and
     * onBackPressed only consumes back while it is false.
     */
    private boolean panelExpanded = true;
    private FinanceBjcgAccountSummaryModel summary;
    private AccountFragment accountFragment;
    /**
     * Remembers the collapsed state for updateLoginState, so a refresh after collapsing keeps the
     * touch-blocking listener instead of unlocking scrolling.
     */
    private boolean scrollEnabled = true;
    public static final String STATUS_SUCCESS = "0";//成功
    public static final String STATUS_NEED_AUTH = "1";

    public static AccountOverviewFragment newInstance() {
        return new AccountOverviewFragment();
    }

    public void setAccountFragment(AccountFragment accountFragmentNew) {
        accountFragment = accountFragmentNew;
    }

    //账户中心滚到顶部
    @Action(1006)
    public void scrollToTop() {
        // Posting runs the scroll from the view's message queue rather than inside the event
        // dispatch.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);//滚到顶部
            }
        });
    }

    //账户中心滚到分割线
    @Action(1007)
    public void scrollToFoldLine() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // The height of accountCountLayout is the fold line: scrolling by exactly that
                // much puts the block's bottom edge at the top of the viewport.
                scrollView.scrollTo(0, accountCountLayout.getHeight());//滚到分割线
            }
        });
    }

    //账户中心显示金额
    @Action(1010)
    public void showAmount(){
        // Events can arrive after onCreate registers but before onCreateView sets the views, so
        // failures here are logged, not thrown.
        try {
            UserConfig.setShowOrHideAmount(true);
            // Unlike a tap on the toggle, this does not post 1008/1009, so an incoming event is
            // not echoed back onto the bus.
            updateAmountDisplay(UserConfig.isShowOrHideAmount());
            visibilityToggle.setImageResource(R.drawable.finance_account_show_amount);
        }catch (Exception e){
            LogUtils.error(e);
        }
    }

    //账户中心隐藏金额
    @Action(1011)
    public void hideAmount(){
        try {
            UserConfig.setShowOrHideAmount(false);
            updateAmountDisplay(UserConfig.isShowOrHideAmount());
            visibilityToggle.setImageResource(R.drawable.finance_account_hide_amount);
        }catch (Exception e){
            LogUtils.error(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so @Action methods can be called at any point
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated and initViews runs
        // only the first time.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_main_new_account, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onResume also refreshes; this covers becoming visible while already resumed, and the
        // resumed check avoids refreshing a page that is not yet running.
        if(isVisibleToUser && isResumed()) refreshData();
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = findView(R.id.refreshLayout);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is already running just dismisses the spinner instead of
                // starting a second load.
                if (!refreshing) {
                    refreshData();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        visibilityToggle = findView(R.id.iv_toggle_visibility);
        accountCountLayout = findView(R.id.account_layout_count);
        accountCount = findView(R.id.account_count);
        balanceText = findView(R.id.tv_account_balance);
        expandIcon = findView(R.id.iv_expand);
        simpleInfoLayout = findView(R.id.account_simple_infos);
        topLayer = findView(R.id.topLayer);
        accountLayout = findView(R.id.ll_account);
        scrollView = findView(R.id.scrollview);
        scrollView.setActionUpListener(new AccountNestedScrollView.OnActionUpListener() {
            @Override
            public void onActionUp() {
                // Snaps the scroll when the finger lifts. With a count block 200 px tall, scrollY
                // 80 (< 100) snaps to 0 and posts 1004. scrollY 150 snaps to 200 and posts 1005.
                // 200 or more is left alone.
                if (scrollView.getScrollY() < (accountCountLayout.getHeight() / 2)) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, 0);//滚到顶点
                            EventBus.getDefault().post(1004);
                        }
                    });
                }else if(scrollView.getScrollY() < accountCountLayout.getHeight()){
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, accountCountLayout.getHeight());
                            EventBus.getDefault().post(1005);
                        }
                    });
                }
            }
        });

        ((AnimationDrawable) expandIcon.getDrawable()).start();

        // The expand icon is passed as a view and the rest by id; both routes end in onClick
        // below.
        setClickListeners(this, new View[]{
                expandIcon
        });

        setClickListeners(this, new int[]{
                R.id.account_detail_withdraw,
                R.id.account_detail_recharge,
                R.id.iv_collapse,
                R.id.iv_toggle_visibility,
                R.id.account_info_container
        });

        detailHolder = new AccountDetailHolder(view);

        initGridFragment();

        // Used only for the timestamp added to the tips text after a successful summary request.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    private void initGridFragment() {
        // The null check keeps a single child instance, so a repeat call cannot add a second grid.
        if (null == gridFragment) {
            gridFragment = AccountGridFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.grid_container, gridFragment).commit();
        }
    }

    private void initEarnsFragment() {
        // The first call adds the earnings child; later calls ask the existing one to refresh
        // instead.
        if (null == earnsFragment) {
            earnsFragment = EarnsFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.accountEarns, earnsFragment).commit();
        } else {
            earnsFragment.refresh();
        }
    }

    public void refreshData() {
        try {
            //更新原生推荐数据
            loadRecommendData();

            //更新账户金额
            requestAccountSummary();

            //账号中心菜单
            if (null != gridFragment) {
                gridFragment.updateNewCardIndicator(null);
                gridFragment.loadGridModels();
            }
            //更新登录状态
            updateLoginState();
        }catch (Exception e){
            LogUtils.error(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public boolean onBackPressed() {
        //关闭账户概览楼层
        if (panelExpanded) return false;

        if (accountFragment != null)
            accountFragment.refreshChildFragment();
        return true;
    }

    private void loadRecommendData() {
        //读取缓存的账户资产
        AppInitializer.load(new AppInitializer.Callback<FinanceBjcgAccountSummaryModel>() {
            @Override
            public void onResult(FinanceBjcgAccountSummaryModel data) {
                // With no cached summary, or no logged-in user, the header values are hidden
                // instead of showing stale amounts.
                if (null == data || !UserConfig.isLoggedIn()) {
                    setInvisible(new View[]{
                            accountCount, balanceText
                    });
                    return;
                }
                bindSummary(data);
            }
        }, "FINANCIAL_RECOMMEND_BJCG_ACCOUNT_ASSET");
    }

    public void requestAccountSummary() {
        //正在刷新时不重复请求
        if (refreshing) return;

        //更新UI
        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(true);

        if (!UserConfig.isLoggedIn()) return;

        //API请求
        refreshing = true;
        request(InvestApi.getBjcgAccountSummary(), new HttpCallback<FinanceBjcgAccountSummaryModel>() {
            @Override
            public void onSuccess(FinanceBjcgAccountSummaryModel data) {
                //清理加载控件
                refreshLayout.setRefreshing(false);
                // Cleared in each callback so the next pull or resume can issue a new request.
                refreshing = false;

                //时间
                setText(R.id.tv_tips, "待收收益包含收益手续费，实际资产以项目回款金额为准\n" + dateFormat.format(System.currentTimeMillis()));

                //账户信息
                if(null != data){
                    bindSummary(data);
                }

            }

            public boolean onNetworkError(String msg) {
                // Clears the guard only; the spinner is not touched on this path.
                refreshing = false;
                return true;
            }

            @Override
            public void onFailure(ServerResultCode errCode, String msg) {
                //清理加载控件
                refreshLayout.setRefreshing(false);
                refreshing = false;

                // When the session is lost, this falls back to the cache path, which hides the
                // header values because the user is no longer logged in.
                if (ServerResultCode.NEED_LOGIN.equals(errCode) || !UserConfig.isLoggedIn()) {
                    loadRecommendData();
                }

            }
        });
    }

    private void updateLoginState() {
        if (UserConfig.isLoggedIn()) {
            showViews(new int[]{R.id.accountEarns});
            initEarnsFragment();
            // A listener returning false lets the scroll view handle touches; one returning true
            // consumes them and freezes scrolling while collapsed.
            if (scrollEnabled) {
                if (scrollView != null) {
                    scrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;//不拦截触摸事件
                        }
                    });
                }
            } else {
                if (scrollView != null) {
                    scrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;//消费触摸事件，禁止滑动
                        }
                    });
                }
            }
        } else {
            // Logged out: the earnings area is hidden, any spinner stops and the parent is told so
            // it can react to the login change.
            hideViews(new int[]{R.id.accountEarns});
            if (null != refreshLayout) refreshLayout.setRefreshing(false);
            if (accountFragment != null) {
                accountFragment.onLoginStateChanged();
            }
        }
    }

    /**
     * Restores scrolling without changing scrollEnabled, so a later updateLoginState while logged
     * in and collapsed blocks touches again.
     */
    public void unlockScrollView() {
        try {
            hideViews(new int[]{R.id.accountEarns});
            if (scrollView != null) {
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;//不拦截触摸事件
                    }
                });
            }
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
        }catch (Exception e) {
            LogUtils.error(e);
        }
    }

    private void bindSummary(FinanceBjcgAccountSummaryModel data) {
        try {
            // Stored before display because updateAmountDisplay and the detail rows read this
            // field. It is then saved to the cache, so the next loadRecommendData starts from it.
            summary = data;
            showViews(new View[]{
                    accountCount, balanceText
            });
            // false means apply the stored show flag without flipping it.
            toggleAmountVisibility(false);
            AppInitializer.save("FINANCIAL_RECOMMEND_BJCG_ACCOUNT_ASSET", data);
        }catch (Exception e){
            LogUtils.error(e);
        }
    }

    private void toggleAmountVisibility(boolean click) {
        if (click) {
            // A tap flips the stored flag and broadcasts it, 1008 for shown and 1009 for hidden,
            // so other pages follow; the local display then updates.
            boolean show = !UserConfig.isShowOrHideAmount();
            UserConfig.setShowOrHideAmount(show);
            if(show){
                EventBus.getDefault().post(1008);
            }else{
                EventBus.getDefault().post(1009);
            }
            updateAmountDisplay(show);
        } else {
            updateAmountDisplay(UserConfig.isShowOrHideAmount());
        }
    }

    /**
     * This reads summary, which stays null until bindSummary has run; until then amounts are left
     * as they are. Hidden amounts
     * render as "****" in both the header and the detail rows.
     */
    public void updateAmountDisplay(boolean show) {
        if (show) {
            if (null != summary) {
                setText(accountCount, NumberUtils.formatDouble(summary.totalAssets));
                setText(balanceText, NumberUtils.formatDouble(summary.availableBalance));
            }
            if (null != visibilityToggle)
                visibilityToggle.setImageResource(R.drawable.finance_account_show_amount);
        } else {
            setText(accountCount, "****");
            setText(balanceText, "****");
            if (null != visibilityToggle)
                visibilityToggle.setImageResource(R.drawable.finance_account_hide_amount);
        }
        // The detail rows read the flag from UserConfig, not the show argument; every caller
        // stores the flag before calling, so both agree.
        if (null != detailHolder && null != summary) {
            detailHolder.bindDetails(summary);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        // While logged out, every click opens login instead of its own action.
        if (!UserConfig.isLoggedIn()) {
            Router.from(getActivity()).to("alrenix://to_login");
            return;
        }

        if (vid == R.id.iv_expand) {
            if (accountFragment != null) accountFragment.refreshAccount();
        } else if (vid == R.id.iv_collapse || vid == R.id.account_info_container) {
            if (accountFragment != null) accountFragment.refreshChildFragment();
        } else if (vid == R.id.account_detail_withdraw) {
            openTradePage("WITHDRAW");
        } else if (vid == R.id.account_detail_recharge) {
            // The string passed must equal the literal that openTradePage compares against.
            openTradePage("RECHARE");
        } else if (vid == R.id.iv_toggle_visibility) {//显示隐藏
            toggleAmountVisibility(true);
        }
    }

    public void expandPanel() {
        scrollEnabled = true;
        // A disabled expand icon marks the collapsed state, so repeated expand calls while already
        // expanded do nothing.
        if (!expandIcon.isEnabled()) {
            expandIcon.setEnabled(true);
            showViews(new View[]{
                    simpleInfoLayout, expandIcon
            });

            // Starts a quarter of the block's measured height away and returns to 0; for a 400 px
            // block the animation runs from -100 to 0.
            ObjectAnimator accountCountLayoutAnimator = ObjectAnimator.ofInt(accountCountLayout, "scrollY", new int[]{
                    -accountCountLayout.getMeasuredHeight() / 4,
                    0});
            accountCountLayoutAnimator.setDuration(ANIMATION_DURATION_MS).start();

            // Offset is the grandparent's height minus the layer's top minus accountLayout's
            // height. For 1000, 200 and 300 the layer starts at -500, shifting its content down by
            // 500 px, and animates back to 0.
            ObjectAnimator topLayerAnimator = ObjectAnimator.ofInt(topLayer, "scrollY", new int[]{
                    -(((View) topLayer.getParent().getParent()).getHeight() - topLayer.getTop() - accountLayout.getHeight()),
                    0});
            topLayerAnimator.setDuration(ANIMATION_DURATION_MS).start();

            expandIcon.postDelayed(new RetryAction() {
                @Override
                public void execute() throws Exception {
                    hideViews(new int[]{R.id.account_info_container});
                }
            }, ANIMATION_DURATION_MS + 30);

            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;//不拦截触摸事件
                }
            });
            panelExpanded = true;
        }
    }

    /**
     * Reverses expandPanel: it shows the info container, scrolls to the top, disables and hides
     * the expand icon, animates both layers away and blocks touches. Unlike expandPanel it has no
     * guard, so a repeat call replays the animations.
     */
    public void collapsePanel() {
        scrollEnabled = false;
        showViews(new int[]{R.id.account_info_container});
        // Jumping to the top first lets the layer offsets be computed against an unscrolled page.
        scrollView.fullScroll(View.FOCUS_UP);
        expandIcon.setEnabled(false);
        hideViews(new View[]{
                simpleInfoLayout, expandIcon
        });

        ObjectAnimator accountCountLayoutAnimator = ObjectAnimator.ofInt(accountCountLayout, "scrollY", new int[]{
                0,
                -accountCountLayout.getMeasuredHeight() / 4
        });
        accountCountLayoutAnimator.setDuration(ANIMATION_DURATION_MS).start();

        ObjectAnimator topLayerAnimator = ObjectAnimator.ofInt(topLayer, "scrollY", new int[]{
                0,
                -(((View) topLayer.getParent().getParent()).getHeight() - topLayer.getTop() - accountLayout.getHeight())
        });
        topLayerAnimator.start();

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//消费滑动事件，防止滑动
            }
        });
        panelExpanded = false;
    }

    public void openTradePage(final String type) {
        if (!UserConfig.isLoggedIn()) {
            Router.from(getContext()).to("alrenix://to_login");
            return;
        }
        //请求身份信息，步骤：
        // 1、请求身份信息接口，按返回结果进行路由
        request(AlrenixApi.getAccountInfo(), new HttpCallback<ApiResult<AccountInfoModel>>() {
            @Override
            public void onSuccess(ApiResult<AccountInfoModel> result) {
                if(result.data != null)
                    switch (result.data.status) {
                        case STATUS_SUCCESS:
                            if ("WITHDRAW".equals(type)) {
                                Router.from(getActivity()).to("https://h5.portal.example/trade/withdraw");
                            }else if("RECHARE".equals(type)){
                                Router.from(getActivity()).to("https://h5.portal.example/trade/recharge");
                            }
                            break;
                        case "2":
                            Router.from(getActivity()).to("https://jrwx.portal.example/security/realname/authorize");
                            break;
                        default:
                            break;
                    }
            }

            @Override
            public void onFailure(ServerResultCode errCode, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * An inner, non-static class so it can call the fragment's setText helper.
     */
    class AccountDetailHolder {
        private TextView balanceText;
        private TextView investingText;
        private TextView interestText;
        private TextView freezeText;

        AccountDetailHolder(View view) {
            balanceText = view.findViewById(R.id.account_detail_balance);
            investingText = view.findViewById(R.id.account_detail_investing);
            interestText = view.findViewById(R.id.account_detail_interest);
            freezeText = view.findViewById(R.id.account_detail_freeze);
        }

        void bindDetails(FinanceBjcgAccountSummaryModel data) {
            // Reads the stored flag directly, so rows hide together with the header only after the
            // flag has been stored.
            if(UserConfig.isShowOrHideAmount()){
                setText(balanceText, NumberUtils.formatDouble(data.availableBalance));
                setText(investingText, NumberUtils.formatDouble(data.investmentMoney));
                setText(interestText, NumberUtils.formatDouble(data.dueInProfit));
                setText(freezeText, NumberUtils.formatDouble(data.frozen));
            }else{
                setText(balanceText, "****");
                setText(investingText, "****");
                setText(interestText, "****");
                setText(freezeText, "****");
            }

        }
    }
}
