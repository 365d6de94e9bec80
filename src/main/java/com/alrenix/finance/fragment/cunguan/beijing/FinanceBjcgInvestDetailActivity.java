/*
 * Opens an investment detail screen, reached from code through launch() or from a router URI
 * through start(), which reads the itemId and type query parameters and forwards them to launch.
 * onCreate styles the status bar and then picks one of four fragments by the type string, passing
 * it the id. Any other type closes the activity. The activity registers on EventBus in onCreate
 * and unregisters in onDestroy, so goToMine can receive action 1023 only while the activity
 * exists.
 */
package com.alrenix.finance.fragment.cunguan.beijing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.alrenix.finance.R;
import com.obveren.base.common.base.BaseActivity;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * desc:投资详情页面
 */
@RouterUri(value = {"alrenix://to_bjcg_invest_detail"})
public class FinanceBjcgInvestDetailActivity extends BaseActivity {


    // Intent extra keys that launch writes and onCreate reads, so both sides must keep using the
    // same names.
    private static String investIdKey = "investId";
    private static String investTypeKey = "investType";

    public static void launch(String investId, String investType, Context context) {
        Intent intent = new Intent(context, FinanceBjcgInvestDetailActivity.class);
        intent.putExtra(investIdKey,investId);
        intent.putExtra(investTypeKey,investType);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setupStatusBar();
        super.onCreate(savedInstanceState);
        String investId = getIntent().getStringExtra(investIdKey);
        String investType = getIntent().getStringExtra(investTypeKey);
        // Three types share BjcgDetailFragment, and sanbiao, zhuanrang and plan each map to their
        // own fragment. A null type fails every check because each literal's equals(null) is
        // false.
        if ("icun".equals(investType) || "uxuan".equals(investType) || "newuser".equals(investType)){//新E存 新U选   新手产品
            showFragment(BjcgDetailFragment.newInstance(investId,investType));
        }else if ("sanbiao".equals(investType)){//一般E存
            showFragment(BjcgInvestOrderFragment.newInstance(investId,investType));
        }else if ("zhuanrang".equals(investType)){//转让E存
            showFragment(BeijingInvestFragment.newInstance(investId,investType));
        }else if ("plan".equals(investType)){//商户
            showFragment(InvestOrderFragment.newInstance(investId,investType));
        }else {
            // Reached for a missing or unmatched type, for example "abc", so the activity closes
            // without showing a fragment.
            finish();
        }
        // Registration happens on every path, including after finish(), and onDestroy pairs it
        // with unregister.
        EventBus.getDefault().register(this);
    }

    // On API 23 and up the status bar is transparent with dark icons, on API 21–22 it gets a tint,
    // and below 21 nothing changes. Both styled branches lay content out under the status bar, so
    // the content root is padded by the bar height and filled with the toolbar colour to show that
    // colour behind the bar.
    private void setupStatusBar() {
        Window window = getWindow();
        View statusBarBg = findViewById(android.R.id.content);
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.drawSystemBarBackgrounds(window);
            //设置透明
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置状态栏字体图标为深色，需要M以上版本
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置布局内容在状态栏之上
            statusBarBg.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            //设置状态栏颜色
            statusBarBg.setBackgroundColor(getResources().getColor(R.color.base_toolbar_background_color));
        } else if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.drawSystemBarBackgrounds(window);
            int statusBgColor = Color.parseColor("#33000000");
            //Android 6.0以下版本，使用半透明着色
            window.setStatusBarColor(statusBgColor);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            statusBarBg.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            statusBarBg.setBackgroundColor(getResources().getColor(R.color.base_toolbar_background_color));
        }
    }

    public static void start(Router router) {
        // For example, a route with itemId=42 and type=plan leads to launch("42", "plan") and so
        // to InvestOrderFragment. A missing parameter comes back null, and onCreate then finishes.
        Uri uri = Uri.parse(router.getUrl());
        String id = uri.getQueryParameter("itemId");
        String investType = uri.getQueryParameter("type");
        launch(id,investType,router.getContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // EventBus calls this for action 1023 while the activity is registered. It routes to the mine
    // page of the main screen and then closes this activity.
    @Action(value = 1023)
    public void goToMine() {
        Router.from(this).to("law://main?page=mine");
        finish();
    }

}
