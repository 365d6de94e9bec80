package com.obveren.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end (shown while it has focus and holds text; a tap on
 * it empties the field) and listeners that receive the text as a String. It is its own
 * TextWatcher: detaching it (removeTextChangedListener(this view)) pauses the listeners.
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    public interface AfterTextChangedListener {
        void afterTextChanged(String text);
    }

    public interface FocusChangeListener {
        void onFocusChanged(boolean hasFocus);
    }

    private Drawable clearIcon;
    private AfterTextChangedListener afterTextChangedListener;
    private FocusChangeListener focusChangeListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right-hand drawable. The one set in the layout is used; otherwise a grey
        // circle.
        Drawable right = getCompoundDrawables()[2];
        if (right == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFC7C7CC);
            right = circle;
        }
        // The icon is always drawn 16dp square, whatever drawable is used.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        right.setBounds(0, 0, size, size);
        clearIcon = right;
        setClearIconVisible(false);
        // The view listens to itself. Callers should use setFocusChangeListener; a call to
        // setOnFocusChangeListener would replace this one and the icon would stop following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables; only the right one is swapped.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    public void setAfterTextChangedListener(AfterTextChangedListener listener) {
        this.afterTextChangedListener = listener;
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the right-hand padding column that holds the icon, between the total
            // and the plain right padding.
            boolean onIcon = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (onIcon) {
                // Clearing runs afterTextChanged, which hides the icon and passes "" to the
                // listener. Returning true keeps the tap from moving the cursor.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * This one method serves both TextView's own hook and the TextWatcher's, so it must keep
     * calling super.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        setClearIconVisible(hasFocus() && s.length() > 0);
        if (afterTextChangedListener != null) {
            afterTextChangedListener.afterTextChanged(s.toString());
        }
    }
}
