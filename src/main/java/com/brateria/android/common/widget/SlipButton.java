package com.brateria.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torlenex.android.common.util.DensityUtil;

/**
 * On/off slide switch. A tap flips it and tells the listener; setHistoryChosen sets the state
 * from stored settings without telling the listener.
 */
public class SlipButton extends View {

    public interface OnChangedListener {
        void onChanged(boolean checked);
    }

    private static final int ON_COLOR = 0xFF4CD964;
    private static final int OFF_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean chosen;
    private OnChangedListener listener;

    public SlipButton(Context context) {
        super(context);
        setClickable(true);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    /**
     * The listener is not called, so restoring a stored setting fires no change.
     */
    public void setHistoryChosen(boolean chosen) {
        this.chosen = chosen;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch takes no touch and never flips.
        if (!isEnabled()) {
            return false;
        }
        // Flips once per finger lift, wherever the finger ends up; returning true keeps the rest
        // of the gesture coming here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // State flips and the listener runs before super, which plays the click sound and calls
        // any OnClickListener.
        chosen = !chosen;
        invalidate();
        if (listener != null) {
            listener.onChanged(chosen);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size 51 x 31 dp, used when the parent leaves the size open.
        int width = resolveSize(dp(51), widthMeasureSpec);
        int height = resolveSize(dp(31), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(chosen ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob is 2 dp short of half the height, leaving a 2 dp rim: at 31 dp high its radius
        // is 15.5 - 2 = 13.5 dp.
        float knob = radius - dp(2);
        // The knob sits at the right end when on, at the left when off.
        float cx = chosen ? w - radius : radius;
        canvas.drawCircle(cx, radius, knob, paint);
    }

    private int dp(float dp) {
        return (int) DensityUtil.dpToPx(dp);
    }
}
