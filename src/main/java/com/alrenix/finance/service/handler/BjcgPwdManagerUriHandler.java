package com.alrenix.finance.service.handler;

import com.alrenix.finance.fragment.cunguan.beijing.other.PwdManagerFragment;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * Description : 密码管理
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://passwordManager")
public class BjcgPwdManagerUriHandler {

    public static void start(Router router) {
        // There is no Activity check here: the router's context, of whatever type, goes straight
        // to FragmentHostActivity.launch.
        FragmentHostActivity.launch(router.getContext(), PwdManagerFragment.newInstance());
    }
}
