package com.alrenix.lawapp.module.finance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrenix.lawapp.base.activity.BaseActivity;
import com.alrenix.lawapp.module.finance.fragment.MyCodeFragment;
import com.obveren.base.interceptor.LoginInterceptor;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.umeng.socialize.UMShareAPI;

/**
 * 邀请好友 Activity
 */
@RouterUri(value = "alrenix://to_invite")
@RouterInterceptor(value = LoginInterceptor.class)
public class InviteFriendsActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        // Activity contexts keep the current task. setFlags replaces any flags already on the
        // intent.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Router router) {
        router.getContext().startActivity(InviteFriendsActivity.createIntent(router.getContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new MyCodeFragment());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base class has handled the result.
        UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }
}
