package com.obveren.base.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Shows one fragment as a page. The fragment is rebuilt here from its class and arguments, so
 * whatever it needs must be in its arguments (as every newInstance of the routed pages puts it).
 * It is the BaseActivity the pages expect (their dialogs run requests through it).
 */
public class FragmentHostActivity extends BaseActivity {

    private static final String FRAGMENT_CLASS_KEY = "fragment_class";
    private static final String FRAGMENT_ARGS_KEY = "fragment_args";

    public static void launch(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.putExtra(FRAGMENT_CLASS_KEY, fragment.getClass().getName());
        intent.putExtra(FRAGMENT_ARGS_KEY, fragment.getArguments());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentId(-1); // no base layout: the page goes straight into the content
        super.onCreate(savedInstanceState);
        // after a re-creation the fragment manager restores the page itself
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT_CLASS_KEY),
                    getIntent().getBundleExtra(FRAGMENT_ARGS_KEY));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
