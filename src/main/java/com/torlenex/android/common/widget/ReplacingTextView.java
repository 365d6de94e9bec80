/*
 * Text view that swaps any text matching a key in one static map for the mapped value before
 * display; every instance shares that map.
 */
package com.torlenex.android.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.HashMap;

public class ReplacingTextView extends AppCompatTextView {
    public ReplacingTextView(Context context) {
        super(context);
    }

    public ReplacingTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ReplacingTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private static HashMap<String, String> replacements = new HashMap<String, String>();

    @Override
    public void setText(CharSequence text, BufferType bufferType) {
        // Lookup relies on String equality, so only text passed as a String can match; other
        // CharSequence types are shown unchanged.
        if (replacements.containsKey(text)) {
            super.setText(replacements.get(text), bufferType);
        } else {
            super.setText(text, bufferType);
        }
    }

    public static void setReplacements(HashMap<String, String> replacements) {
        // Null keeps the current map; otherwise this exact map object is used from then on.
        if (replacements != null) ReplacingTextView.replacements = replacements;
    }
}
