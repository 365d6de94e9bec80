/*
 * Lets one optional listener react each time the finger lifts from this NestedScrollView. The
 * listener is told before the event is handed to the normal scrolling logic, which still handles
 * every touch and supplies the return value.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 响应手指抬起事件的ScrollView
 */
public class AccountNestedScrollView extends NestedScrollView {

    /**
     * Only one listener is held; a later setActionUpListener call replaces it, and null turns the
     * callback off.
     */
    private OnActionUpListener actionUpListener;

    public AccountNestedScrollView(Context context) {
        super(context);
    }

    public AccountNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置事件监听
     *
     * @param listener 手指抬起时回调的监听
     */
    public void setActionUpListener(OnActionUpListener listener) {
        actionUpListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP fires the callback; cancelled gestures (ACTION_CANCEL) do not.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (actionUpListener != null) {
                // Called before super, so the listener runs before NestedScrollView processes the
                // lift, including any fling it starts.
                actionUpListener.onActionUp();
            }
        }

        return super.onTouchEvent(ev);
    }

    public interface OnActionUpListener {
        void onActionUp();
    }
}
