package com.alrenix.finance.widget;

import android.content.Context;

import com.alrenix.finance.R;
import com.obveren.core.base.BaseDialog;

/**
 * Low-priority prompt popup: a popup that asks to be shown (AuthenCheckDialog) replaces it.
 */
public class PromptDialog extends BaseDialog {

    public PromptDialog(Context context) {
        // Same dialog style as ActionDialog and NoticeDialog.
        super(context, R.style.FinanceDialogTransletTheme);
    }
}
