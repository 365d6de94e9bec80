/*
 * Draws a thin horizontal bar whose length is a percentage of the display width, with a percentage
 * label over the bar's end, and animates that percentage upward from zero. setProgress runs a
 * ValueAnimator and writes each integer value into progress. Each change posts an invalidate, so
 * onDraw rebuilds the gradient and repositions the label from the current progress. The label is
 * clamped at either edge so it stays within the display width.
 */
package com.alrenix.finance.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.torlenex.android.common.util.DensityUtil;

public class DetailProgressBar extends View {
	private int progress = 0;
	private Paint paint;
	private LinearGradient gradient;
	private int startColor, endColor;
	private int strokeWidth, textSize;
	private int screenWidth;
	private int textWidth;
	private int textX;
	private int lineY;

	public DetailProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#80FFFFFF"));
		startColor = Color.parseColor("#3fe5ff");
		endColor = Color.parseColor("#49e7ff");
		// This gradient uses the measured size, which is still zero during construction; onDraw
		// replaces it on every frame.
		gradient = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(),
				new int[] { startColor, endColor }, null, Shader.TileMode.CLAMP);
		strokeWidth = (int) DensityUtil.dpToPx(2);
		textSize = (int) DensityUtil.dpToPx(12);
		lineY = (int) DensityUtil.dpToPx(18);
		animator = new ValueAnimator();
		animator.setInterpolator(new LinearInterpolator());
	}

	public DetailProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailProgressBar(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is fixed at 19dp whatever the height spec says; the width is taken from the spec
		// as offered.
		setMeasuredDimension(width, (int) DensityUtil.dpToPx(19));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Lengths are measured against the display width rather than this view's width, so the bar
		// reaches the view's end at 100 only when the view spans the screen.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		paint.setStrokeWidth(strokeWidth);
		// The gradient ends where the line ends, so the full colour range shows at any progress.
		gradient = new LinearGradient(0, 0, screenWidth * progress * 0.01f, 0,
				new int[] { startColor, endColor }, null, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.drawLine(0, lineY, screenWidth * progress * 0.01f, lineY, paint);
		paint.setShader(null);
		paint.setStrokeWidth(0);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		String markText = "已售" + progress + "%";
		// Label width is estimated as character count times text size, not measured: at 50 the
		// label has 5 characters, so a 36px text size gives 180px.
		textWidth = markText.length() * textSize;
		// Near zero the label is pinned to the left edge, and near the end to the right edge;
		// otherwise it is centred on the bar's end. With a 1080px display and a 180px label,
		// progress 50 gives textX = 540 - 90 = 450.
		if (progress * 0.01f * screenWidth <= textWidth * 0.5f) {
			textX = 0;
		} else if (progress * 0.01f * screenWidth + textWidth * 0.5f >= screenWidth) {
			textX = screenWidth - textWidth;
		} else {
			textX = (int) (progress * 0.01f * screenWidth - textWidth * 0.5f);
		}

		// With CENTER alignment the x given is the label's centre, hence textX plus half the
		// width; the baseline sits one text size below the top, above the line at 18dp.
		canvas.drawText(markText, textX + textWidth / 2, textSize, paint);
	}

	private ValueAnimator animator;

	public void setProgress(float per) {
		if (animator == null) {
			animator = new ValueAnimator();
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		// Cancelling first makes every call restart the animation from zero.
		if (animator.isRunning()) {
			animator.cancel();
		}
		if (per < 0) {
			per = 0;
		} else if (per > 100) {
			per = 100;
		}
		// Values below 50 animate for a fixed second; from 50 up the time grows with the value, so
		// 80 takes 1600 ms.
		if (per < 50) {
			animator.setDuration(1000);
		} else {
			animator.setDuration((long) (2000 * per * 0.01f));
		}

		// Rounded to a whole percent because progress and the label are integers.
		animator.setIntValues(0, Math.round(per));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int step = (int) animator.getAnimatedValue();
				// Redraws only when the integer value actually changes.
				if (step != progress) {
					progress = step;
					postInvalidate();
				}
			}
		});
		animator.start();
	}

}
