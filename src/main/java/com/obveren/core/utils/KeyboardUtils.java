package com.obveren.core.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        try {
            // getSystemService runs before the null check on activity, so a null activity throws
            // and only gets logged.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if ((activity != null && activity.getCurrentFocus() != null) && (activity.getCurrentFocus().getWindowToken() != null) && (imm != null)) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    public static void hideKeyboard(Fragment fragment) {
        hideKeyboard(fragment.getActivity());
    }

    /**
     * Phone number for display with its middle four digits hidden: "13800138000" gives
     * "138****8000". Anything that is not 11 characters long is returned as it is.
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Card number in groups of four: "6222020200001234" gives "6222 0202 0000 1234".
     */
    public static String formatCardNo(String cardNo) {
        if (cardNo == null) {
            return null;
        }
        String digits = cardNo.replace(" ", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    /**
     * Phone number as typed, grouped 3-4-4: "13800138000" gives "138 0013 8000".
     */
    static String groupPhone(String phone) {
        String digits = phone.replace(" ", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    /**
     * Regroups the phone number in the field as 3-4-4 after it changed, keeping the cursor at the
     * end; does nothing when the text is grouped already (so a text watcher calling it stops).
     */
    public static void formatPhoneInput(EditText editText) {
        String text = editText.getText().toString();
        String grouped = groupPhone(text);
        if (!grouped.equals(text)) {
            editText.setText(grouped);
            moveCursorToEnd(editText);
        }
    }

    public static void setPhoneText(EditText editText, String phone) {
        editText.setText(phone == null ? "" : groupPhone(phone));
        moveCursorToEnd(editText);
    }

    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
