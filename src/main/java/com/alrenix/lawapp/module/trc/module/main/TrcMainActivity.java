/*
 * Main screen with three pages held by a HomeFrame and switched by a row of tab views, plus an
 * OverlayWebFragment layered over the content. selectTab is the path for every switch: it shows
 * the page, moves the selected state between tab views and asks loadPopupUrl for that tab's
 * overlay. The overlay URLs come from a server request made on each onResume and are kept in
 * popupConfig; until that arrives, tab switches show no overlay. currentPage is static, so it is
 * shared by all instances and outlives any one of them.
 */
package com.alrenix.lawapp.module.trc.module.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.alrenix.account.http.model.RulesConfigModel;
import com.alrenix.finance.api.FinanceBjcgLayerApi;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.NavigationUrls;
import com.alrenix.finance.fragment.FinanceFragment;
import com.alrenix.finance.fragment.lianlian.AccountFragment;
import com.alrenix.finance.fragment.recommend.FinanceRecommendFragment;
import com.alrenix.lawapp.R;
import com.alrenix.lawapp.base.activity.BaseActivity;
import com.alrenix.lawapp.module.trc.module.main.helper.TabBarHelper;
import com.alrenix.lawapp.utils.DoubleBackExit;
import com.alrenix.lawapp.utils.annotation.BindView;
import com.alrenix.lawapp.utils.annotation.LayoutBinding;
import com.obveren.base.common.base.CommonBaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.ActivityUtils;
import com.obveren.base.utils.Callback2;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.SimpleHttpCallback;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ValueUtils;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.common.widget.HomeFrame;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.upgrade.RecheckOnStop;

/**
 * 主界面
 */
@LayoutBinding(R.layout.app_activity_trc_main)
@RouterUri(value = "law://main")
@RecheckOnStop
public class TrcMainActivity extends BaseActivity {
    private static final String selectPageKey = "selectPage";
    private static final String financeChannelKey = "financeChannel";

    /**
     * Values 0, 1 and 2 match the cases in createPageFragment and loadPopupUrl.
     */
    private static int currentPage = 0; // 0是首页，1是投资，2是我的

    @BindView(R.id.homeFrame)
    private HomeFrame homeFrame;
    @BindView(R.id.tabContainer)
    private LinearLayout tabContainer;

    private View selectedTab;
    private TabBarHelper tabController;

    private OverlayWebFragment overlayFragment;
    private NavigationUrls popupConfig;

    public static Intent createIntent(Context context, int tabIndex) {
        return createIntentWithChannel(context, tabIndex, null);
    }

    public static Intent createIntentWithChannel(Context context, int tabIndex, String channel) {
        Intent intent = new Intent(context, TrcMainActivity.class);
        intent.putExtra(selectPageKey, tabIndex);
        intent.putExtra(financeChannelKey, channel);
        return intent;
    }


    /**
     * Unknown or missing page values fall back to tab 0, and a type parameter, when present,
     * becomes the finance channel. FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
     * instance in the task.
     */
    public static void start(Router router) {
        String param = router.getParam("page");
        String type = router.getParam("type");
        int selectIndex = 0;
        if (param != null) {
            switch (param) {
                case "home":
                    selectIndex = 0;
                    break;
                case "finance":
                    selectIndex = 1;
                    break;
                case "mine":
                    selectIndex = 2;
                    break;
            }
        }
        Intent intent = type != null ? createIntentWithChannel(router.getContext(), selectIndex, type) : createIntent(router.getContext(), selectIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        router.getContext().startActivity(intent);
    }

    private void hideTab(int index) {
        tabContainer.getChildAt(index).setSelected(false);
        tabController.updateTabIcon(index);
    }

    private void showTab(int index) {
        selectedTab = tabContainer.getChildAt(index);
        selectedTab.setSelected(true);
        // loadPopupUrl returns at once while popupConfig is still null.
        loadPopupUrl(index);
        tabController.updateTabIcon(index);
    }

    private void setupHomeFrame() {
        homeFrame.setActivity(this)
                .setFragmentCount(3)
                .setFragmentProvider(index -> createPageFragment(index));
    }

    /**
     * Index 0 gives FinanceRecommendFragment, 1 gives FinanceFragment, and any other index gives
     * AccountFragment; openFinanceChannel relies on index 1 being a FinanceFragment.
     */
    private static Fragment createPageFragment(int index) {

        switch (index) {
            case 0:
                return FinanceRecommendFragment.newInstance();
            case 1:
                return FinanceFragment.newInstance();
            default:
                return AccountFragment.newInstance();
        }
    }

    @Override
    public void onBackPressed() {
        // The overlay is added to android.R.id.content, so it can be the fragment found here, and
        // the cast requires any fragment there to be a CommonBaseFragment. With no fragment or
        // only the overlay, a second back press within 1000 ms exits; otherwise the fragment
        // handles back.
        CommonBaseFragment top = (CommonBaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (top == null || top instanceof OverlayWebFragment) {
            // 双击退出应用
            DoubleBackExit.exitOnDoubleBack(1000L, this);
        } else {
            top.handleBack();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getParent() == tabContainer) {
            int index = tabContainer.indexOfChild(v);
            // Tapping the tab already shown lets a Callback2 page act on it, for example
            // LinkWebFragment reloads; selectTab still runs afterwards.
            if (index == homeFrame.getPageIndex()) {
                Fragment fragment = homeFrame.getFragment2(index);
                if (fragment instanceof Callback2) {
                    ((Callback2) fragment).onAction();
                }
            }
            selectTab(index);
        }
    }

    private void selectTab(int index) {
        homeFrame.showPage(index);
        // On the first call there is no previous tab, so the target stands in: for index 1, tab 1
        // is deselected and then reselected.
        if (selectedTab == null) {
            selectedTab = tabContainer.getChildAt(index);
        }
        hideTab(tabContainer.indexOfChild(selectedTab));
        showTab(index);
        currentPage = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupStatusBar();
        super.onCreate(savedInstanceState);
        // setupHomeFrame and tabController must be ready before selectTab, which uses both
        // homeFrame and tabController.
        EventBus.getDefault().register(this);
        setupHomeFrame();
        tabController = new TabBarHelper(tabContainer);
        currentPage = getIntent().getIntExtra(selectPageKey, 0);
        selectTab(currentPage);
        openFinanceChannel();
    }

    /**
     * 状态栏相关
     */
    private void setupStatusBar() {
        Window window = getWindow();
        // From Android M the status bar is transparent and LIGHT_STATUS_BAR asks for dark icons.
        // From Lollipop up to M it is black at 0x33 alpha, about 20% opacity, because that flag
        // needs M. In both cases content is laid out behind the bar, and below Lollipop nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.drawSystemBarBackgrounds(window);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.drawSystemBarBackgrounds(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    private void openFinanceChannel() {
        String channel = getIntent().getStringExtra(financeChannelKey);
        // Runs only when the finance tab is current and the intent has a non-empty channel.
        if (currentPage == 1 && ValueUtils.isNotEmpty(channel)) {
            // On a cold start the frame makes the tab's fragment once it is attached; posted, this runs after that.
            homeFrame.post(() -> {
                FinanceFragment financeFragment = (FinanceFragment) homeFrame.getFragment2(1);
                financeFragment.selectType(channel);
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the extra keeps the current tab. setIntent must come before
        // openFinanceChannel, which reads the channel from getIntent().
        currentPage = intent.getIntExtra(selectPageKey, currentPage);
        selectTab(currentPage);
        setIntent(intent);
        openFinanceChannel();
    }

    //---------------------------------------------------------------------------------------------生命周期的事情

    @Override
    protected void onResume() {
        super.onResume();
        long lastTime = UserConfig.getTimeGesture();
        request(FinanceBjcgLayerApi.getServerStatus(), new SimpleHttpCallback<NavigationUrls>() {
            @Override
            public void onSuccess(NavigationUrls data) {
                if (!ValueUtils.isEqual(overlayFragment, data)) {
                    // New config replaces popupConfig and reapplies the overlay for the current
                    // tab.
                    popupConfig = data;
                    loadPopupUrl(currentPage);
                }
            }
        });
        // 15 * 60 * 1000 is 900000 ms. A gap above 15 minutes from the stored time, in either
        // direction because of Math.abs, with a locked keyguard and fingerprint unlock enabled,
        // opens the unlock page.
        if ((Math.abs(lastTime - System.currentTimeMillis()) > 15 * 60 * 1000)
                && ActivityUtils.isKeyguardLocked() && UserConfig.isFingerprintUnlock()) {
            Router.from(this).to("alrenix://fingerprintUnlockPage");
        }

        fetchProtocol();
    }

    private void loadPopupUrl(int currentPage) {
        if (popupConfig == null) return;

        // A non-empty root covers the whole page on every tab. Otherwise, if any tab URL is set,
        // the current tab's URL is used with the bottom margin; with only home set, tab 1 passes
        // an empty URL and the overlay is hidden.
        if (!TextUtils.isEmpty(popupConfig.root)) {
            showOverlay(popupConfig.root, true);
        } else if (!TextUtils.isEmpty(popupConfig.home)
                || !TextUtils.isEmpty(popupConfig.finance)
                || !TextUtils.isEmpty(popupConfig.user)) {
            switch (currentPage) {
                case 0:
                    showOverlay(popupConfig.home, false);
                    break;
                case 1:
                    showOverlay(popupConfig.finance, false);
                    break;
                default:
                    showOverlay(popupConfig.user, false);
                    break;
            }
        } else {
            showOverlay(null, false);
        }
    }

    private void showOverlay(String url, boolean coverWholePage) {
        try {
            // The overlay is created once, added hidden, and committed with commitNow, so its
            // views exist before showUrl uses them.
            if (overlayFragment == null) {
                overlayFragment = OverlayWebFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, overlayFragment)
                        .hide(overlayFragment)
                        .commitNow();
            }

            if (ValueUtils.isNotEmpty(url)) {
                overlayFragment.showUrl(url, coverWholePage);
            } else {
                overlayFragment.hideOverlay();
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    @Override
    protected boolean shouldFitStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void fetchProtocol() {
        request(InvestApi.getProtocolList(), new SimpleHttpCallback<RulesConfigModel>() {
            @Override
            public void onSuccess(RulesConfigModel data) {
                // A null result removes the cached protocol model; otherwise the model is stored
                // under the same key.
                if (data == null) {
                    AppInitializer.remove("FINANCE_PTOTOCOL_MODEL");
                } else {
                    AppInitializer.save("FINANCE_PTOTOCOL_MODEL", data);
                }
            }
        });
    }

    //---------------------------------------------------------------------------------------------内存管理相关

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Inactive pages are released only at TRIM_MEMORY_RUNNING_LOW; other levels change nothing
        // here.
        if (level == TRIM_MEMORY_RUNNING_LOW) {
            homeFrame.removeInactiveFragments();
        }
    }

}
