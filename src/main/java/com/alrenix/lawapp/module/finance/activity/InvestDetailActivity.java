/*
 * Opens the detail screen for an investment item, choosing a detail fragment by the investType
 * extra. The router entry sends type "2" links through a login bridge when the user is logged out;
 * otherwise it calls openDetail directly. openDetail shows a loading dialog, runs the auth data
 * migration check, and then builds the intent from URI query parameters. onCreate styles the
 * status bar before super.onCreate, then either shows the matching fragment or finishes when the
 * type has no match or reading the extras fails.
 */
package com.alrenix.lawapp.module.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.alrenix.finance.widget.AuthDataMigrationDialog;
import com.alrenix.finance.widget.LoadingDialog;
import com.alrenix.lawapp.base.activity.BaseActivity;
import com.alrenix.lawapp.module.finance.fragment.invest.invest.detail.InvestDetailBaseFragment;
import com.alrenix.lawapp.module.finance.fragment.invest.invest.detail.InvestIcUxDetailFragment;
import com.alrenix.lawapp.module.finance.fragment.invest.invest.detail.InvestLzDetailFragment;
import com.alrenix.lawapp.module.finance.fragment.invest.invest.detail.InvestSbDetailFragment;
import com.alrenix.lawapp.module.finance.fragment.invest.invest.detail.LxTenderDetailFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeCallback;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import io.reactivex.annotations.NonNull;

@RouterUri(value = {"alrenix://to_invest_detail"})
public class InvestDetailActivity extends BaseActivity {
    private final static String EXTRA_INVEST_ITEM_ID = "investItemId";
    // Public, unlike the other keys, so classes outside this one can reference it.
    public final static String EXTRA_EQU_AUTO_BUY = "equAutoBuy";
    private final static String EXTRA_INVEST_TYPE = "investType";
    private final static String EXTRA_LOAN_INFO_TYPE = "loanInfoType";
    private final static String EXTRA_FROM_TRC = "from_trc";

    // Builds an explicit intent with item id, type and loan info type. from_trc is left unset, so
    // onCreate reads it as null.
    public static Intent createIntent(Context context, String itemId, String investType, String
            loanInfoType) {
        Intent intent = new Intent(context, InvestDetailActivity.class);
        intent.putExtra(EXTRA_INVEST_ITEM_ID, itemId);
        intent.putExtra(EXTRA_INVEST_TYPE, investType);
        intent.putExtra(EXTRA_LOAN_INFO_TYPE, loanInfoType);
        return intent;
    }

    // Same extras as createIntent plus from_trc. onCreate passes from_trc only to the type "3"
    // fragment.
    public static Intent createIntentWithFrom(Context context, String itemId, String investType,
                                              String loanInfoType, String from_trc) {
        Intent intent = new Intent(context, InvestDetailActivity.class);
        intent.putExtra(EXTRA_INVEST_ITEM_ID, itemId);
        intent.putExtra(EXTRA_INVEST_TYPE, investType);
        intent.putExtra(EXTRA_LOAN_INFO_TYPE, loanInfoType);
        intent.putExtra(EXTRA_FROM_TRC, from_trc);
        return intent;
    }

    // Carries only the auto-buy flag, with no item id or type extras.
    public static Intent createAutoBuyIntent(Context context, boolean equAutoBuy) {
        Intent intent = new Intent(context, InvestDetailActivity.class);
        intent.putExtra(EXTRA_EQU_AUTO_BUY, equAutoBuy);
        return intent;
    }

    public static void start(Router router) {
        Uri uri = router.getUri();
        if ("2".equals(uri.getQueryParameter("type")) && !UserConfig.isLoggedIn()) {
            BridgeActivity.start(new BridgeCallback() {
                @Override
                public void onCreate(BridgeActivity activity) {
                    super.onCreate(activity);
                    Router.from(activity).to("alrenix://to_login_for_result");
                }

                @Override
                public void onActivityResult(BridgeActivity activity, int resultCode, Intent
                        data) {
                    if (UserConfig.isLoggedIn()) {
                        InvestDetailActivity.openDetail(uri, activity);
                    }
                    // The bridge finishes whether or not login succeeded.
                    activity.finish();
                }

            });
        } else {
            openDetail(uri, router.getContext());
        }

    }

    private static void openDetail(final @NonNull Uri uri, final @Nullable Context context) {
        // The dialog stays up until checkAndShow runs the action, which dismisses it before
        // starting the detail screen.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        AuthDataMigrationDialog.checkAndShow(context, loadingDialog, false, true, new
                RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Type "5" puts the term parameter in the item id slot and trcProductUrl
                        // in the loan-info slot. onCreate's case "5" therefore receives the term
                        // as investItemId.
                        if (uri.getQueryParameter("type").equals("5")) {
                            context.startActivity(InvestDetailActivity.createIntent(context, uri
                                    .getQueryParameter("term"), uri.getQueryParameter("type"),
                                    uri.getQueryParameter("trcProductUrl")));
                        } else {
                            // All other types pass itemId and loanInfoType straight through.
                            context.startActivity(InvestDetailActivity.createIntent(context, uri
                                            .getQueryParameter("itemId"), uri.getQueryParameter
                                            ("type"),
                                    uri.getQueryParameter("loanInfoType")));
                        }

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applyStatusBarStyle needs the type before super.onCreate runs, so it is read from the
        // intent first.
        Intent intent = getIntent();
        String investType = intent.getStringExtra(EXTRA_INVEST_TYPE);
        applyStatusBarStyle(investType);
        super.onCreate(savedInstanceState);

        InvestDetailBaseFragment fragment = null;
        try {
            String investItemId = intent.getStringExtra(EXTRA_INVEST_ITEM_ID);
            String loanInfoType = intent.getStringExtra(EXTRA_LOAN_INFO_TYPE);
            String from_trc = intent.getStringExtra(EXTRA_FROM_TRC);
            // Example: "3" and "4" both use the IcUx fragment, but only "3" passes from_trc. Any
            // other value, including "2", leaves fragment null and the screen finishes. A null
            // investType makes the string switch throw, and the catch below handles it.
            switch (investType) {
                case "0":
                    fragment = InvestSbDetailFragment.newInstance(investItemId, loanInfoType);
                    break;
                case "1":
                    fragment = InvestLzDetailFragment.newInstance(investItemId, loanInfoType);
                    break;
                case "3":
                    fragment = InvestIcUxDetailFragment.newInstance(investItemId, "3",
                            loanInfoType, from_trc);
                    break;
                case "4":
                    fragment = InvestIcUxDetailFragment.newInstance(investItemId, "4",
                            loanInfoType);
                    break;
                case "5":
                    fragment = LxTenderDetailFragment.newInstance(investItemId);
                    break;
            }
            if (fragment == null) {
                finish();
                return;
            }
            showFragment(fragment);
        } catch (Exception e) {
            // Any failure while reading extras or building the fragment is logged, and the screen
            // closes.
            LogUtils.error(e);
            finish();
        }
    }

    // On API 23+ the status bar is transparent with dark icons and content drawn beneath it. On
    // API 21–22 a 0x33-alpha black bar is used instead, since the light-status-bar flag only
    // exists from API 23. Both branches pad the content by the status bar height and use #ff795f
    // behind type "2", #f4f4f4 otherwise. Below API 21 nothing changes.
    private void applyStatusBarStyle(String investType) {
        Window window = getWindow();
        View content = findViewById(android.R.id.content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.drawSystemBarBackgrounds(window);
            window.setStatusBarColor(0x00000000);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // LAYOUT_FULLSCREEN lets content draw under the status bar, so a top padding of its
            // height keeps the content visible below it.
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            content.setPadding(0, statusBarHeight, 0, 0);
            if ("2".equals(investType)) {
                content.setBackgroundColor(Color.parseColor("#ff795f"));

            } else {
                content.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.drawSystemBarBackgrounds(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            content.setPadding(0, statusBarHeight, 0, 0);
            if ("2".equals(investType)) {
                content.setBackgroundColor(Color.parseColor("#ff795f"));

            } else {
                content.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }
        }
    }
}
