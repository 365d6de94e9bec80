package com.alrenix.finance.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.obveren.core.base.BaseDialog;

/**
 * Two-button popup: title, message, a cancel and a confirm button; confirm calls the listener.
 * The type argument names the caller's kind of prompt (1: SVIP contact); all kinds look alike.
 */
public class ActionDialog extends BaseDialog {
    private final ActionListener listener;

    public ActionDialog(int type, Context context, String title, String message, String cancelText,
                        String confirmText, ActionListener listener) {
        // Same dialog style as NoticeDialog and PromptDialog.
        super(context, R.style.FinanceDialogTransletTheme);
        this.listener = listener;
        setContentView(R.layout.finance_dialog_action);
        TextView titleView = (TextView) findViewById(R.id.financeDialogActionTitle);
        titleView.setText(title);
        // A null or empty title hides the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.financeDialogActionMessage)).setText(message);
        TextView cancelView = (TextView) findViewById(R.id.financeDialogActionCancel);
        cancelView.setText(cancelText);
        cancelView.setOnClickListener(this);
        TextView confirmView = (TextView) findViewById(R.id.financeDialogActionConfirm);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog; only confirm reaches the listener, and only after the
        // dismiss.
        dismiss();
        if (v.getId() == R.id.financeDialogActionConfirm && listener != null) {
            listener.onConfirm();
        }
    }

    public interface ActionListener {
        void onConfirm();
    }
}
