/*
 * A non-cancellable loading spinner, centred on a transparent, title-less window. It holds an
 * optional Runnable that callers can read back through getCallback. Nothing in this class runs the
 * Runnable.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.alrenix.finance.R;
import com.obveren.core.utils.exception.ExceptionLogger;

public class LoadingDialog extends Dialog {

    private Runnable callback = null;

    public LoadingDialog(Context context) {
        super(context, R.style.FinanceCommonLoadingDialogStyle);
        initWindow(context);
    }

    public LoadingDialog(Context context, Runnable callback) {
        super(context, R.style.FinanceCommonLoadingDialogStyle);
        this.callback = callback;
        initWindow(context);
    }

    public Runnable getCallback() {
        return callback;
    }

    private void initWindow(final Context context) {
        setCancelable(false);
        // Android requires requestFeature to be called before any content is added, which is why
        // this comes ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(LayoutInflater.from(context).inflate(R.layout.base_dialog_circle_loading, null));
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }
}
