package com.alrenix.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alrenix.account.fragment.LoginFragment;
import com.obveren.base.common.base.BaseActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "alrenix://to_login")
public class LoginActivity extends BaseActivity {
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        return i;
    }

    public static void launch(Context context) {
        Intent i = createIntent(context);
        // Only an Activity can receive a result; other contexts fall back to a plain start with no
        // result.
        if(context instanceof Activity) {
            ((Activity) context).startActivityForResult(i, 0);
        } else {
            context.startActivity(i);
        }
    }

    public static void start(Router router){

        launch(router.getContext());
    }

    public static void launchForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The content id is cleared before the base onCreate runs and set to the login fragment
        // layout only afterwards.
        setContentId(-1);
        super.onCreate(savedInstanceState);
        setContentId(LoginFragment.getLayoutId());
        getPackageName();
    }

}
