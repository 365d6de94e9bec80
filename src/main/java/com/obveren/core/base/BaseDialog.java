package com.obveren.core.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog base that tracks the one popup on screen, so popups can yield to or replace each other.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * The popup shown last, until it is dismissed.
     */
    protected static Dialog showingDialog;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show, so the last dialog shown is the one recorded.
        showingDialog = this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dismissing an older popup does not clear the record of a newer one.
        if (showingDialog == this) {
            showingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
