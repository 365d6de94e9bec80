/*
 * Shows a centered indeterminate spinner in a dialog with a transparent background and no title
 * bar.
 */
package com.torlenex.android.rn;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The feature is requested before setContentView, since Android rejects requestFeature
        // once content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ProgressBar bar = new ProgressBar(context);
        // 50 dp converted to pixels, e.g. density 2.0 gives 100 px.
        int size = (int) (50f * context.getResources().getDisplayMetrics().density);
        bar.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        root.addView(bar);
        setContentView(root);
    }
}
