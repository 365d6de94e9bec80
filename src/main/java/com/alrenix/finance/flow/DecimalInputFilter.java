package com.alrenix.finance.flow;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Accepts only unsigned decimals and caps the digits after the dot at maxDecimalDigits.
 */
public class DecimalInputFilter extends DigitsKeyListener {


    private int maxDecimalDigits = 2;

    /**
     * Accepts unsigned decimal numbers.
     */
    public DecimalInputFilter() {
        super(false, true);
    }

    public void setMaxDecimalDigits(int digits) {
        maxDecimalDigits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // Continue on the parent's filtered text, if it changed the input.
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }

        int dlen = dest.length();

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            // Existing dot before the insert point: reject if the fraction would exceed the limit,
            // e.g. "1.2" plus "34" gives 3 digits over limit 2.
            if (dest.charAt(i) == '.') {
                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return (dlen - (i + 1) + len > maxDecimalDigits) ?
                        "" :
                        new SpannableStringBuilder(source, start, end);
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // being here means, dot has been inserted
                // check if the amount of digits is right
                if (end - (i + 1) + dlen - dend > maxDecimalDigits) {
                    return "";
                } else {
                    break;
                }
            }
        }

        // if the dot is after the inserted part,
        // nothing can break

        return new SpannableStringBuilder(source, start, end);
    }
}
