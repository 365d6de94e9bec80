/*
 * Hosts the payment screen by showing only BjcgPayFragment, built from four intent extras: the
 * investment type, a tender detail model, an optional list of usable coupons and a coupon-use
 * flag. launch() supplies all four. The router entry start() instead rebuilds the tender model
 * from URL-safe Base64 JSON in the orderPayInfo query parameter, reads type, and passes no coupons
 * with the flag set to false. Status bar styling follows setupStatusBar and runs before the base
 * onCreate.
 */
package com.alrenix.finance.fragment.cunguan.beijing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.alrenix.finance.R;
import com.alrenix.finance.api.model.FinanceBjcgTenderDetailModel;
import com.obveren.base.common.base.BaseActivity;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.core.utils.Base64Utils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;

/**
 * desc:支付页
 */
@RouterUri(value = {"alrenix://toBjcgContinuePay"})
public class FinanceBjcgPayActivity extends BaseActivity {


    // These keys are written by launch and read back by onCreate, so the names must match on both
    // sides.
    private static final String investTypeKey = "investType";  //标的类型
    private static final String tenderModelKey = "tenderModel"; //标的详情
    private static final String couponModelKey = "couponModel"; //优惠券列表数据
    private static final String couponStatusKey = "couponStatus"; //优惠券使用状态

    // couponModel may be null, as start() passes it. onCreate then hands that null straight to the
    // fragment.
    public static void launch(String investType, FinanceBjcgTenderDetailModel tenderModel, ArrayList<CouponUsableListModel> couponModel,boolean couponStatus, Activity context) {
        Intent intent = new Intent(context, FinanceBjcgPayActivity.class);
        intent.putExtra(investTypeKey,investType);
        intent.putExtra(tenderModelKey,tenderModel);
        intent.putExtra(couponModelKey,couponModel);
        intent.putExtra(couponStatusKey,couponStatus);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setupStatusBar();
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The models come back through getSerializableExtra, with the coupon list cast to a raw
        // ArrayList. If the coupon flag extra is absent it defaults to false.
        showFragment(BjcgPayFragment.newInstance(intent.getStringExtra(investTypeKey),
                (FinanceBjcgTenderDetailModel) intent.getSerializableExtra(tenderModelKey),
                (ArrayList)intent.getSerializableExtra(couponModelKey),
                intent.getBooleanExtra(couponStatusKey,false)));

    }

    // On API 23 and up the bar is transparent with dark icons, on API 21–22 it gets a tint, and
    // below 21 nothing changes. The content root is padded by the bar height and filled with the
    // toolbar colour because content is laid out under the bar.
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
        // Unlike the detail activity, this reads the parsed Uri from the router directly.
        Uri uri = router.getUri();

        String base64OrderPayInfo = uri.getQueryParameter("orderPayInfo");
        // The orderPayInfo value is URL-safe Base64 of a JSON object, which is decoded and then
        // mapped by Gson onto the model's fields by name.
        FinanceBjcgTenderDetailModel tender = new Gson().fromJson(Base64Utils.decodeUrlSafe(base64OrderPayInfo), FinanceBjcgTenderDetailModel.class);

        String investType = uri.getQueryParameter("type");

        // The router's context must be an Activity, because launch requires one and the cast would
        // fail otherwise. Coupons are omitted and the coupon flag is false on this path.
        launch(investType, tender,null,false, (Activity) router.getContext());

    }



}
