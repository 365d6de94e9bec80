package com.brateria.android.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlenex.android.common.util.DensityUtil;

/**
 * App-wide confirm / alert dialog with an optional title, a message and one or two buttons.
 * The buttons only call their listeners; the listeners close the dialog themselves through the
 * static {@link #dialog} field, which holds the dialog shown last.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Holds only the dialog shown last; each show replaces it, so a listener calling
     * dialog.dismiss() closes whichever dialog is showing now.
     */
    public static ConfirmDialog dialog;

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int BUTTON_COLOR = 0xFF2F7CF6;
    private static final int LINE_COLOR = 0xFFE5E5E5;

    /** One button. */
    public static ConfirmDialog show(Context context, String message, String button, View.OnClickListener listener) {
        // No title, and no left button.
        return show(context, null, message, button, listener);
    }

    /** Title and one button. */
    public static ConfirmDialog show(Context context, String title, String message, String button, View.OnClickListener listener) {
        return show(context, title, message, null, null, button, listener);
    }

    /** Two buttons, left and right. */
    public static ConfirmDialog show(Context context, String message, String leftText, View.OnClickListener left,
                                     String rightText, View.OnClickListener right) {
        return show(context, null, message, leftText, left, rightText, right);
    }

    /** Title and two buttons; a button whose listener and text are both null is left out. */
    public static ConfirmDialog show(Context context, String title, String message, String leftText, View.OnClickListener left,
                                     String rightText, View.OnClickListener right) {
        // Only one confirm dialog stays open: an older one still showing is closed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog(context, title, message, leftText, left, rightText, right);
        dialog.show();
        return dialog;
    }

    private ConfirmDialog(Context context, String title, String message, String leftText, View.OnClickListener left,
                          String rightText, View.OnClickListener right) {
        super(context);
        // Must come before any content is set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // a question with two buttons stays until one is tapped; one with a single button closes on back
        setCancelable(left == null && leftText == null);
        Window window = getWindow();
        if (window != null) {
            // A transparent window lets the rounded white background show its corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);
        // Width never drops below 270 dp, even for a short message.
        root.setMinimumWidth(dp(270));

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(context, title, 17, TEXT_COLOR);
            titleView.setPadding(dp(20), dp(20), dp(20), 0);
            root.addView(titleView);
        }
        // The message is always added; a null message leaves an empty padded box.
        TextView messageView = text(context, message, 15, TEXT_COLOR);
        messageView.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(LINE_COLOR);
        // One-pixel rule between the message and the buttons.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The left button and its divider appear only when it has text or a listener.
        if (left != null || leftText != null) {
            buttons.addView(button(context, leftText, 0xFF999999, left), weighted());
            View divider = new View(context);
            divider.setBackgroundColor(LINE_COLOR);
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The right button is always added, even with null text and a null listener.
        buttons.addView(button(context, rightText, BUTTON_COLOR, right), weighted());
        root.addView(buttons);

        setContentView(root);
    }

    private TextView button(Context context, String label, int color, View.OnClickListener listener) {
        TextView button = text(context, label, 16, color);
        button.setPadding(0, dp(13), 0, dp(13));
        // A tap only calls the listener; nothing here closes the dialog.
        button.setOnClickListener(listener);
        return button;
    }

    private static LinearLayout.LayoutParams weighted() {
        // Zero width with weight 1 splits the row equally between the buttons.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private TextView text(Context context, String value, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(float dp) {
        return (int) DensityUtil.dpToPx(dp);
    }
}
