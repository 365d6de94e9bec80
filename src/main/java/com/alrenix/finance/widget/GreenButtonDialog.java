/*
 * Shows a one-button notice dialog that back presses and outside taps cannot cancel, so its button
 * is the only way to close it. Callers pick showWithTitle for a title plus body, or showMessage
 * for the body alone.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.obveren.core.utils.ClickUtils;

public class GreenButtonDialog extends Dialog {

    private TextView            titleView,contentView;

    public GreenButtonDialog(@NonNull Context context) {
        super(context, R.style.FinanceDialogTransletTheme);
        setCancelable(false);
        setContentView(R.layout.finance_dialog_green_btn);
        titleView=(TextView)findViewById(R.id.dialogGreenTitleTv);
        contentView=(TextView)findViewById(R.id.dialogGreenContentTv);
        ClickUtils.setOnClickListener(this::onConfirmClick,
                findViewById(R.id.dialogGreenBtnTv)
        );
    }

    private void onConfirmClick(View v){
        dismiss();
    }

    public void showWithTitle(CharSequence title,CharSequence content){
        titleView.setText(title);
        contentView.setText(content);
        super.show();
    }

    /**
     * The title is set to GONE here and showWithTitle never makes it visible again, so a reused
     * instance keeps the title hidden.
     */
    public void showMessage(CharSequence message){
        titleView.setVisibility(View.GONE);
        contentView.setText(message);
        super.show();
    }

}
