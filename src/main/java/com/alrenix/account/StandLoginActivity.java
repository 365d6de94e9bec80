package com.alrenix.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alrenix.account.fragment.LoginFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.common.base.BaseActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "alrenix://to_login_for_result")
public class StandLoginActivity extends BaseActivity {
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, StandLoginActivity.class);
        return i;
    }

    public static void launchForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, StandLoginActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The content id is cleared before the base onCreate runs and set to the login fragment
        // layout only afterwards.
        setContentId(-1);
        super.onCreate(savedInstanceState);
        setContentId(LoginFragment.getLayoutId());

    }

    @Override
    public void finish() {
        // The result is set from the login state when the screen finishes, so every exit path reports
        // RESULT_OK only if a user is logged in at that moment.
        setResult(UserConfig.isLoggedIn() ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void start(Router router){

        Context context = router.getContext();
        // Only an Activity can receive the result; other contexts start the screen without one, so
        // its result goes nowhere.
        if(context instanceof Activity) {
            launchForResult((Activity) context, 0);
        } else {
            context.startActivity(createIntent(context));
        }
    }
}
