package com.alrenix.lawapp.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.lawapp.utils.annotation.LayoutBinding;
import com.alrenix.lawapp.utils.bind.ViewBinder;

/**
 * App activity driven by annotations: the {@link LayoutBinding} layout becomes the content, then
 * its {@code @BindView} fields are filled and its {@code @ClickBinding} methods wired.
 */
public class BaseActivity extends com.obveren.base.common.base.BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutBinding layout = getClass().getAnnotation(LayoutBinding.class);
        if (layout != null) {
            // The content is set before binding, because the binder looks views up in the decor
            // view.
            setContentId(layout.value());
            ViewBinder.bind(getWindow().getDecorView(), this);
        }
        // This acts on the first child of the content frame, so the content must be set by now.
        if (shouldFitStatusBar()) {
            ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /**
     * True when the content should keep clear of a translucent status bar.
     */
    protected boolean shouldFitStatusBar() {
        // Off by default; a subclass opts in.
        return false;
    }

    @Override
    public void onClick(View v) {
    }
}
