/*
 * Reveals or hides the frame's children through a circle whose radius a ValueAnimator drives. A
 * show grows the circle from its current radius to one that reaches the farthest corner from a
 * chosen centre. A hide shrinks it to zero and then makes the frame invisible or gone. Each
 * animator update rebuilds a circular clip path that dispatchDraw applies before drawing the
 * children, and it may paint a fading colour overlay on top. The animating flag records whether
 * the frame was last shown: a show is ignored until a hide has run, and a hide is ignored until a
 * show has run. Touches are swallowed while the animator runs.
 */
package com.obveren.core.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.obveren.core.utils.RetryAction;

import org.jetbrains.annotations.NotNull;

public class CircleAnimationFrame extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Current circle radius in pixels, written only by animator updates; it is 0 before the first
     * show and after a hide completes, which is how the end listener tells a hide from a show.
     */
    private int radius = 0;
    /**
     * Radius that a show animates to; updateCenter recomputes it for each animation, and each size
     * change resets it to the diagonal.
     */
    private int maxRadius = 0;
    private int centerX;
    private int centerY;
    /**
     * Overlay colour given to the last show, where 0 means no overlay; hides do not change it, so
     * a hide reuses the last show's colour.
     */
    private int overlayColor = 0;

    /**
     * Replaced by each show or hide call and invoked when that animation ends; null means no
     * callback.
     */
    private AnimationEndListener listener;
    private boolean hideOnEnd;
    private Interpolator showInterpolator = new LinearInterpolator();
    private Interpolator hideInterpolator = new LinearInterpolator();

    /**
     * Starts empty, so clipping to it draws no children until the first animator update puts a
     * circle into it.
     */
    private Path clipPath = new Path();
    private ValueAnimator animator = new ValueAnimator();
    /**
     * True from the moment a show is requested until a hide is requested, not only while the
     * animator runs.
     */
    private boolean animating;

    public CircleAnimationFrame(Context context) {
        this(context, null);
    }

    public CircleAnimationFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.addUpdateListener(this);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A radius of zero at the end marks a finished hide, so only hides change the
                // visibility and a finished show leaves the frame VISIBLE.
                if (radius == 0) {
                    setVisibility(hideOnEnd ? INVISIBLE : GONE);
                }
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Picks where the circle is centred: a corner of the frame or its middle, in the frame's own
     * coordinates.
     */
    public enum Gravity {
        LeftTop, LeftBottom, RightTop, RightBottom, Center
    }

    public void hideFromGravity(Gravity gravity, int duration, boolean hideOnEnd) {
        hideFromGravityWithListener(gravity, duration, hideOnEnd, null);
    }

    public void hideFromGravityWithListener(Gravity gravity, int duration, boolean hideOnEnd, AnimationEndListener listener) {
        // The hide path reads the measured size at call time instead of posting, so the frame
        // should already be laid out.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        switch (gravity) {
            case LeftTop:
                hideAtWithListener(false, 0, 0, duration, hideOnEnd, listener);
                break;
            case LeftBottom:
                hideAtWithListener(false, 0, height, duration, hideOnEnd, listener);
                break;
            case RightTop:
                hideAtWithListener(false, width, 0, duration, hideOnEnd, listener);
                break;
            case RightBottom:
                hideAtWithListener(false, width, height, duration, hideOnEnd, listener);
                break;
            case Center:
                hideAtWithListener(false, width / 2, height / 2, duration, hideOnEnd, listener);
                break;
        }
    }

    public void hideAt(boolean relativeToWindow, int centerX, int centerY, int duration, boolean hideOnEnd) {
        hideAtWithListener(relativeToWindow, centerX, centerY, duration, hideOnEnd, null);
    }

    /**
     * Has no effect unless a show has been requested since the last hide; the circle shrinks from
     * its current radius, so a hide during a show reverses it from wherever it had reached.
     */
    public void hideAtWithListener(boolean relativeToWindow, int centerX, int centerY, int duration, boolean hideOnEnd, AnimationEndListener listener) {
        if (!animating) {
            return;
        }
        animating = false;

        this.listener = listener;
        this.hideOnEnd = hideOnEnd;
        // Moves the centre, so the circle can close toward a different point than the one it
        // opened from.
        updateCenter(relativeToWindow, centerX, centerY);

        animator.setInterpolator(hideInterpolator);
        animator.setIntValues(radius, 0);
        animator.setDuration(duration);
        animator.start();
    }

    private void updateCenter(boolean relativeToWindow, int centerX, int centerY) {
        // With relativeToWindow the point is in window coordinates and is converted to the frame's
        // own by subtracting the frame's position in the window.
        if (relativeToWindow) {
            int[] location = new int[2];
            getLocationInWindow(location);
            this.centerX = centerX - location[0];
            this.centerY = centerY - location[1];
        } else {
            this.centerX = centerX;
            this.centerY = centerY;
        }

        // maxRadius is the distance to the farthest corner plus 2 pixels; for a 100 by 200 frame
        // centred at (50, 100), dx is 50, dy is 100 and the radius is (int)(111.8 + 2) = 113.
        int dx1 = Math.abs(this.centerX);
        int dx2 = Math.abs(this.centerX - getMeasuredWidth());
        dx1 = dx1 > dx2 ? dx1 : dx2;

        int dy1 = Math.abs(this.centerY);
        int dy2 = Math.abs(this.centerY - getMeasuredHeight());
        dy1 = dy1 > dy2 ? dy1 : dy2;
        maxRadius = (int) (Math.sqrt(dx1 * dx1 + dy1 * dy1) + 2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            if (!isInEditMode()) {
                // Children are drawn only inside the circle, further limited to the frame's
                // bounds.
                canvas.clipPath(clipPath);
                canvas.clipRect(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                        Region.Op.INTERSECT);
            } else {
                // The layout editor runs no animation, so the preview clips to a centred circle
                // whose radius is half the larger side.
                clipPath.addCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, (getMeasuredHeight() > getMeasuredWidth() ? getMeasuredHeight() : getMeasuredWidth()) / 2, Path.Direction.CCW);
                canvas.clipPath(clipPath);
                canvas.clipRect(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                        Region.Op.INTERSECT);
            }
            super.dispatchDraw(canvas);
            // The overlay is painted over the children only while an animation is running or
            // started.
            if (overlayColor != 0 && (animator.isRunning() || animator.isStarted())) {
                final float alpha = animator.getAnimatedFraction();
                // A show fades the overlay out and a hide fades it in; with overlay alpha 128 at
                // fraction 0.25, a show paints alpha 96 and a hide alpha 32.
                final int a = (int) (Color.alpha(overlayColor) * (animating ? 1 - alpha : alpha));
                // Keeps the overlay's RGB and replaces only its alpha byte.
                final int color = (a << 24) | (overlayColor & 0xFFFFFF);
                canvas.drawColor(color);
            }
        } catch (UnsupportedOperationException e) {
            // If the canvas rejects a clip operation, the children are drawn without the circle
            // clip.
            super.dispatchDraw(canvas);
        }
    }

    public void show() {
        showFromGravity(Gravity.Center);
    }

    public void showFromGravity(Gravity gravity) {
        showFromGravityDuration(gravity, getResources().getInteger(android.R.integer.config_longAnimTime));
    }

    public void showFromGravityDuration(Gravity gravity, int duration) {
        showFromGravityWithListener(gravity, duration, null);
    }

    public void showFromGravityWithListener(final Gravity gravity, final int duration, final AnimationEndListener listener) {
        showFromGravityDelayed(gravity, duration, 0, listener);
    }

    public void showFromGravityDelayed(final Gravity gravity, final int duration, final int overlayColor) {
        showFromGravityDelayed(gravity, duration, overlayColor, null);
    }

    public void showFromGravityDelayed(final Gravity gravity, final int duration, final int overlayColor, final AnimationEndListener listener) {
        // Made visible at once so the frame takes part in layout before the posted action reads
        // its measured size.
        setVisibility(VISIBLE);
        post(new RetryAction() {
            @Override
            public void execute() {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                switch (gravity) {
                    case LeftTop:
                        showAtWithListener(false, 0, 0, duration, overlayColor, listener);
                        break;
                    case LeftBottom:
                        showAtWithListener(false, 0, height, duration, overlayColor, listener);
                        break;
                    case RightTop:
                        showAtWithListener(false, width, 0, duration, overlayColor, listener);
                        break;
                    case RightBottom:
                        showAtWithListener(false, width, height, duration, overlayColor, listener);
                        break;
                    case Center:
                        showAtWithListener(false, width / 2, height / 2, duration, overlayColor, listener);
                        break;
                }
            }
        });
    }

    public void showAt(boolean relativeToWindow, int centerX, int centerY) {
        showAtDuration(relativeToWindow, centerX, centerY, getResources().getInteger(android.R.integer.config_longAnimTime));
    }

    public void showAtDuration(boolean relativeToWindow, int centerX, int centerY, int duration) {
        showAtWithDelay(relativeToWindow, centerX, centerY, duration, 0);
    }

    public void showAtWithDelay(boolean relativeToWindow, int centerX, int centerY, int duration, int overlayColor) {
        showAtWithListener(relativeToWindow, centerX, centerY, duration, overlayColor, null);
    }

    public void showAtWithListener(final boolean relativeToWindow, final int centerX, final int centerY, final int duration, final int overlayColor, final AnimationEndListener listener) {
        // A second show before a hide is ignored, together with its listener and overlay colour.
        if (animating) {
            return;
        }
        animating = true;

        this.listener = listener;
        this.overlayColor = overlayColor;

        setVisibility(VISIBLE);
        // Posted so that the window location and measured size read by updateCenter come from a
        // completed layout.
        post(new RetryAction() {
            @Override
            public void execute() {

                updateCenter(relativeToWindow, centerX, centerY);

                animator.setInterpolator(showInterpolator);
                // Starts from the current radius, so a show that interrupts a hide grows from
                // where the hide left off.
                animator.setIntValues(radius, maxRadius);
                animator.setDuration(duration);
                animator.start();
            }
        });
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator was given int values, so the animated value is an Integer.
        radius = (int) animation.getAnimatedValue();
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting keeps children from receiving touches mid-animation, and onTouchEvent then
        // consumes them.
        if (animator.isRunning()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The diagonal plus 1 covers the frame from any centre inside it; the next updateCenter
        // replaces this value.
        maxRadius = (int) Math.sqrt(w * w + h * h) + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animator.isRunning()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setInterpolators(@NotNull Interpolator showInterpolator, @NotNull Interpolator hideInterpolator) {
        // A null argument leaves that interpolator unchanged.
        if (showInterpolator != null) {
            this.showInterpolator = showInterpolator;
        }
        if (hideInterpolator != null) {
            this.hideInterpolator = hideInterpolator;
        }
    }

    public interface AnimationEndListener {
        void onFinished();
    }
}
