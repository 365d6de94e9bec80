/*
 * Builds a confirmation dialog that can't be cancelled with back and shows a title, a name and an
 * auth number. Its width is fixed to seven eighths of the screen. Cancel dismisses it, while the
 * caller supplies the three texts through setContent and the submit action through
 * setSubmitListener.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.finance.R;

public class ConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView nameView;
    private TextView authNumView;
    private Button cancelButton;
    private Button submitButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.UIDefaultConfirmDialogTheme);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        // Integer math: on a 1080-pixel-wide screen, 1080 * 7 / 8 gives a width of 945.
        LinearLayout.LayoutParams attr = new LinearLayout.LayoutParams(display.widthPixels * 7 / 8,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.finance_dialog_with_title, null);
        setContentView(view, attr);
        titleView = (TextView) view.findViewById(R.id.dialogTitle);
        nameView = (TextView) view.findViewById(R.id.dialogName);
        authNumView = (TextView) view.findViewById(R.id.dialogAuthNum);
        cancelButton = (Button) view.findViewById(R.id.dialogCancle);
        submitButton = (Button) view.findViewById(R.id.dialogSubmit);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String title, String name, String authNum) {
        titleView.setText(title);
        nameView.setText(name);
        authNumView.setText(authNum);
    }

    /**
     * The given listener replaces any earlier one, and nothing here dismisses the dialog on
     * submit, so the listener has to call dismiss itself if needed.
     */
    public void setSubmitListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

}
