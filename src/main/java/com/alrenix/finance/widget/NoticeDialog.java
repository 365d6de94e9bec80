package com.alrenix.finance.widget;

import android.content.Context;

import com.alrenix.finance.R;
import com.obveren.core.base.BaseDialog;

/**
 * Low-priority notice popup: a popup that asks to be shown (AuthenCheckDialog) replaces it.
 */
public class NoticeDialog extends BaseDialog {

    public NoticeDialog(Context context) {
        // Same dialog style as ActionDialog and PromptDialog.
        super(context, R.style.FinanceDialogTransletTheme);
    }
}
