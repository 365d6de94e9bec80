package com.obveren.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * "Send SMS code" button. Disabling it (done by the screens right before they request a code)
 * starts a countdown shown on the button; when it ends the button is enabled again with its own
 * text. setSmsCodeFailed(false), called when sending failed, ends the countdown at once.
 */
public class BaseSmsButton extends Button {
    public static final int COUNT_DOWN_SECONDS = 60;

    private CharSequence idleText;
    private int secondsLeft;
    private boolean counting;

    /**
     * With 60 seconds the label counts 60s down to 1s, one step per second, and then the button is
     * enabled again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                stopCountDown();
            } else {
                setText(secondsLeft + "s后重新获取");
                postDelayed(this, 1000);
            }
        }
    };

    public BaseSmsButton(Context context) {
        super(context);
    }

    public BaseSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSmsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The enabled state changes only through super.setEnabled in start and stop. Disabling again
     * while counting does not restart the countdown.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            stopCountDown();
        } else if (!counting) {
            startCountDown();
        }
    }

    /**
     * Called with false after a code could not be sent: the countdown stops and the button can be
     * pressed again. With true the countdown goes on.
     */
    public void setSmsCodeFailed(boolean keepCounting) {
        if (!keepCounting) {
            stopCountDown();
        }
    }

    private void startCountDown() {
        super.setEnabled(false);
        counting = true;
        // The text is saved each time a countdown starts and put back when it stops.
        idleText = getText();
        secondsLeft = COUNT_DOWN_SECONDS;
        setText(secondsLeft + "s后重新获取");
        postDelayed(tick, 1000);
    }

    private void stopCountDown() {
        // Removing the pending tick first keeps a stopped countdown from changing the text again.
        removeCallbacks(tick);
        if (counting) {
            counting = false;
            setText(idleText);
        }
        // Enables the button even when no countdown was running.
        super.setEnabled(true);
    }
}
