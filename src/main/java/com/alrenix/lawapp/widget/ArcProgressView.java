/*
 * Draws a gauge arc that opens at the bottom, with percentage ticks and labels across its top
 * third, a large animated rate figure above a bonus badge, a remaining-amount readout, and a dot
 * bitmap that travels along the arc. animateTo stores the final rate, bonus, step labels and
 * remaining value, picks a target angle from the labels, and runs a ValueAnimator from 150 degrees
 * to that angle. Each animation frame moves currentAngle, advances the displayed rate and bonus by
 * fixed increments, and calls invalidate. onDraw then recomputes every coordinate from the current
 * width, height and those fields.
 */
package com.alrenix.lawapp.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alrenix.lawapp.R;
import com.obveren.base.utils.AmountFormatter;
import com.torlenex.android.common.util.DensityUtil;

import java.util.ArrayList;

public class ArcProgressView extends View {

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //透明圆弧的宽度
    private float innerStroke = DensityUtil.dpToPx(2.5f);
    //橙色圆弧的宽度
    private float outerStroke = DensityUtil.dpToPx(10f);
    //小圆点的半径
    private float dotSize = DensityUtil.dpToPx(7.5f);
    //进度条部分的圆弧半径
    private float arcRadius;
    //透明圆弧的颜色
    private int trackColor = Color.parseColor("#ffb9ab");
    //当前小圆点的坐标，在onDraw里会根据currentAngle计算得出
    private float pointerX = 0, pointerY = 0;
    //小圆点坐标要用到角度的cos值和sin值
    private double cosAngle = 0, sinAngle = 0;
    //当前进度对应的角度
    private float currentAngle = 150;
    //目标角度
    private float targetAngle = 150;
    //页面上显示的预期年化变量
    private float animatedRate = 0;
    //页面上显示的加息值变量
    private float animatedBonus = 0;
    //页面上显示的剩余金额
    private float remainingAmount = 0;
    //年化和加息仅由外部设置，不随动画变化
    private float rate = 0;
    /**
     * Final bonus; the animation listener copies it into animatedBonus on the frame that reaches
     * targetAngle.
     */
    private float bonus = 0;
    /**
     * Kept from animateTo, which also sets remainingAmount to this value at once, so the remaining
     * amount is shown without animation.
     */
    private float remainingValue = 0;
    private float rateTextSize = DensityUtil.dpToPx(38f);
    private float smallTextSize = DensityUtil.dpToPx(18f);
    private float percentTextSize = DensityUtil.dpToPx(20f);
    private float labelTextSize = DensityUtil.dpToPx(12f);
    //用到的坐标数据
    private float centerX = 0f, rateY = 0f, badgeY = 0f, expectLabelY = 0f, remainingY = 0f, remainingLabelY = 0f;
    //颜色
    private int whiteColor = Color.parseColor("#ffffff");
    private int orangeColor = Color.parseColor("#f25a2b");
    /**
     * Per-frame increments for animatedRate and animatedBonus, set by animateTo as the final value
     * divided by its step count.
     */
    private float rateStep = 0f, bonusStep = 0f;

    //刻度绘制时，文字的路径
    private Path arcPath = new Path();
    //刻度部分的的宽度、刻度的长度
    private float tickStrokeWidth = DensityUtil.dpToPx(1f);
    /**
     * Distance by which each tick line overhangs the thin arc on both sides; four times this value
     * is the offset that lifts every label above its path.
     */
    private float tickGap = DensityUtil.dpToPx(2f);
    //刻度文字集合
    private ArrayList<String> tickLabels = new ArrayList<>();
    //是否需要重新处理文字的路径
    private boolean pathDirty = true;
    //画圆弧的画笔和画数字的画笔
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint;
    //绘制圆弧的矩形
    private RectF arcRect;
    //动画对象
    private ValueAnimator animator;
    //小圆点图片
    private Bitmap dotBitmap;

    public ArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setTextAlign(Paint.Align.CENTER);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(whiteColor);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        arcRect = new RectF();
        animator = new ValueAnimator();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The dot drawable is scaled once to dotSize by dotSize pixels, target size over source
        // size on each axis, so onDraw never rescales it.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_dot_light);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(dotSize / (float) w, dotSize / (float) h);
        dotBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the width only and ignores the height spec: width 1000 px at density 2
        // (dotSize 15, innerStroke 5) gives 590 + 45 + 5 = 640 px.
        double height = Math.ceil(0.59f * width) + dotSize * 3 + innerStroke;
        setMeasuredDimension(width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is 35% of the width and is recomputed on every draw, so the gauge scales with
        // the view.
        arcRadius = getWidth() * 0.35f;
        //橙色圆弧
        arcPaint.setColor(trackColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(outerStroke);
        // Thick track: its bounds are inset by two stroke widths and pushed down by twice dotSize,
        // which leaves room above for the ticks and the dot. Angles run clockwise from three
        // o'clock, so a start of 150 with a sweep of 240 passes over the top (270) and ends at 30.
        arcRect.left = (getWidth() - (arcRadius * 2)) / 2 + outerStroke * 2;
        arcRect.right = (getWidth() + (arcRadius * 2)) / 2 - outerStroke * 2;
        arcRect.top = outerStroke * 2 + dotSize * 2;
        arcRect.bottom = 2 * arcRadius - outerStroke * 2 + dotSize * 2;
        canvas.drawArc(arcRect, 150, 240, false, arcPaint);
        //透明的圆弧
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        arcPaint.setStrokeWidth(innerStroke);
        // The thin arc is drawn in the same color. arcRect keeps these bounds until the badge
        // step, and the label path and the remaining-amount label read them, so those steps must
        // stay between here and the badge.
        arcRect.left = (getWidth() - (arcRadius * 2)) / 2 + innerStroke;
        arcRect.right = (getWidth() + (arcRadius * 2)) / 2 - innerStroke;
        arcRect.top = innerStroke + dotSize * 2;
        arcRect.bottom = 2 * arcRadius - innerStroke + dotSize * 2;
        canvas.drawArc(arcRect, 150, 240, false, arcPaint);
        //圆弧顶部的刻度
        centerX = getWidth() / 2;
        arcPaint.setTextSize(labelTextSize);
        // The top tick is hidden only when the animation has reached its target with no bonus,
        // which is the case in which the dot rests at 270 degrees.
        if (currentAngle < targetAngle || animatedBonus > 0) {
            arcPaint.setStrokeWidth(tickStrokeWidth);
            canvas.drawLine(centerX, dotSize * 2 - tickGap, centerX, dotSize * 2 + innerStroke * 2 + tickGap, arcPaint);
        }
        // The label path is the 20-degree slice of the thin arc centered on the top, rebuilt only
        // after animateTo sets pathDirty. Every label is placed by rotating the canvas so that
        // this one path lands at the wanted angle.
        if (pathDirty) {
            pathDirty = false;
            arcPath.reset();
            arcPath.addArc(arcRect, 260, 20);
        }
        arcPaint.setStrokeWidth(0);
        arcPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawTextOnPath(AmountFormatter.formatAmount(rate) + "%", arcPath, 0, -tickGap * 4, arcPaint);
        canvas.save();
        // The pivot is the arc center, arcRadius + 2 * dotSize down, so a -120 rotation carries
        // the top tick to the arc start at 150 degrees.
        canvas.rotate(-120, centerX, arcRadius + dotSize * 2);
        arcPaint.setStrokeWidth(tickStrokeWidth);
        canvas.drawLine(centerX, dotSize * 2 - tickGap, centerX, dotSize * 2 + innerStroke * 2 + tickGap, arcPaint);
        canvas.restore();
        canvas.save();
        arcPaint.setTextAlign(Paint.Align.LEFT);
        arcPaint.setStrokeWidth(0);
        // Rotating the 260-280 path by -110 gives 150-170 degrees, and left alignment makes the
        // 0.00% label begin at the arc start.
        canvas.rotate(-110, centerX, arcRadius + dotSize * 2);
        canvas.drawTextOnPath("0.00%", arcPath, 0, -tickGap * 4, arcPaint);
        canvas.restore();
        canvas.save();
        if (tickLabels != null && !tickLabels.isEmpty()) {
            arcPaint.setTextAlign(Paint.Align.CENTER);
            canvas.save();
            int count = tickLabels.size();
            for (int i = 0; i < count; i++) {
                // Rotations accumulate inside the saved state, each by 120 integer-divided by the
                // label count: four labels give ticks at 300, 330, 0 and 30 degrees, the last on
                // the arc end. The pivot expression reduces to the arc center.
                canvas.rotate(120 / tickLabels.size(), centerX, arcRadius - innerStroke + innerStroke + dotSize * 2);
                // A tick is skipped only after the animation has ended, at the label whose value
                // equals the displayed rate plus bonus, where the dot sits.
                if (currentAngle < targetAngle || animatedRate + animatedBonus != AmountFormatter.parseFloatSafe(tickLabels.get(i))) {
                    arcPaint.setStrokeWidth(tickStrokeWidth);
                    canvas.drawLine(centerX, dotSize * 2 - tickGap, centerX, dotSize * 2 + innerStroke * 2 + tickGap, arcPaint);
                }
                // The last label is drawn below instead, right-aligned on the path rotated by 110
                // (10 to 30 degrees) so that its text ends at the arc end, mirroring the 0.00%
                // label.
                if (i < count - 1) {
                    arcPaint.setStrokeWidth(0);
                    canvas.drawTextOnPath(tickLabels.get(i) + "%", arcPath, 0, -tickGap * 4, arcPaint);
                }
            }
            //右侧最后一格
            canvas.restore();
            canvas.save();
            canvas.rotate(110, centerX, arcRadius - innerStroke + innerStroke + dotSize * 2);
            arcPaint.setStrokeWidth(0);
            arcPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawTextOnPath(tickLabels.get(tickLabels.size() - 1) + "%", arcPath, 0, -tickGap * 4, arcPaint);
            canvas.restore();
        }
        //底部的文字
        arcPaint.setTextAlign(Paint.Align.CENTER);
        arcPaint.setStrokeWidth(0);
        arcPaint.setTextSize(labelTextSize);
        // Text rows stack upward from two anchors: the expected-rate label at half the height plus
        // 3 * dotSize, and the remaining label half a radius above the thin arc's bottom.
        expectLabelY = getHeight() / 2 + dotSize * 3;
        canvas.drawText("预期年化", centerX, expectLabelY, arcPaint);
        //剩余金额的标签
        arcPaint.setTextSize(labelTextSize);
        remainingLabelY = arcRect.bottom - (arcRadius / 2);
        canvas.drawText("剩余金额(元)", centerX, remainingLabelY, arcPaint);
        //剩余金额的值
        if (remainingAmount > 0) {
            arcPaint.setColor(whiteColor);
        } else {
            arcPaint.setColor(trackColor);
        }
        arcPaint.setTextSize(smallTextSize);
        remainingY = remainingLabelY - smallTextSize;
        canvas.drawText(AmountFormatter.formatAmount(remainingAmount), centerX, remainingY, arcPaint);
        //橙色圆角背景上的+加息文字
        badgeY = expectLabelY - smallTextSize;
        textPaint.setColor(orangeColor);
        textPaint.setStyle(Paint.Style.FILL);
        // arcRect is reused as the badge. Its width is the character count of the formatted bonus
        // times smallTextSize, so 4 characters at 18dp give 72dp. Its height is smallTextSize +
        // innerStroke, so a corner radius of half that height gives round ends.
        arcRect.set(
                centerX - AmountFormatter.formatAmount(animatedBonus).length()
                        * smallTextSize * 0.5f, badgeY - smallTextSize,
                centerX + AmountFormatter.formatAmount(animatedBonus).length() * smallTextSize * 0.5f,
                badgeY + innerStroke);
        canvas.drawRoundRect(arcRect, (smallTextSize + innerStroke) / 2,
                (smallTextSize + innerStroke) / 2, textPaint);
        textPaint.setColor(whiteColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(smallTextSize);
        canvas.drawText("+" + AmountFormatter.formatAmount(animatedBonus) + "%",
                centerX, badgeY - innerStroke / 2, textPaint);
        //预期年化的大字体
        textPaint.setTextSize(rateTextSize);
        rateY = badgeY - rateTextSize * 0.75f;
        canvas.drawText(AmountFormatter.formatAmount(animatedRate), centerX, rateY, textPaint);
        textPaint.setTextSize(percentTextSize);
        // The percent sign sits right of center by 0.3 * rateTextSize per character of the rate
        // text; 4 characters at 38dp put it 45.6dp right.
        canvas.drawText("%", centerX + rateTextSize * AmountFormatter.formatAmount(animatedRate).length()
                * 0.3f, rateY, textPaint);
        //当前小圆点的位置
        cosAngle = Math.cos(Math.toRadians(currentAngle));
        sinAngle = Math.sin(Math.toRadians(currentAngle));
        pointerX = (float) ((double) centerX + (arcRadius - innerStroke) * cosAngle);
        pointerY = (float) ((double) (arcRadius - innerStroke + innerStroke + dotSize * 2) +
                (arcRadius - innerStroke) * sinAngle);
        canvas.drawBitmap(dotBitmap, pointerX - dotBitmap.getWidth() / 2,
                pointerY - dotBitmap.getHeight() / 2, textPaint);
    }

    //触发了动画，会重新根据年化率和加息来计算动画应该到达哪个位置
    public void animateTo(float rate, float bonus, ArrayList<String> stepArray, float remainingValue) {
        // A running animation is cancelled so that the new run starts from 150 degrees with zeroed
        // displayed values.
        if (animator.isRunning()) {
            animator.cancel();
        }
        pathDirty = true;
        float rateFactor = 0;
        // Labels are replaced only when a non-empty array is given; otherwise the old labels stay
        // and rateFactor remains 0.
        if (stepArray != null && !stepArray.isEmpty()) {
            tickLabels.clear();
            tickLabels.addAll(stepArray);
            int count = stepArray.size();
            for (int i = 0; i < count; i++) {
                //可选档中是否有档位能够达到
                if (bonus + rate == AmountFormatter.parseFloatSafe(stepArray.get(i))) {
                    rateFactor = (1.0f + i) / count;
                    break;
                }
            }
        }
        currentAngle = 150;
        targetAngle = 270 + rateFactor * 120;
        animator.setFloatValues(150, targetAngle);
        animator.setDuration(2000);
        rateY = 0;
        badgeY = 0;
        expectLabelY = 0;
        remainingY = 0;
        remainingLabelY = 0;
        this.bonus = bonus;
        this.rate = rate;
        this.remainingValue = remainingValue;
        animatedRate = 0;
        animatedBonus = 0;
        remainingAmount = this.remainingValue;
        //根据档位的不同动画的步数也不同
        float step = 130 + rateFactor * 0.25f * 120;
        rateStep = rate / step;
        bonusStep = bonus / step;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float animatedAngle = (float) ArcProgressView.this.animator.getAnimatedValue();
                // A frame that repeats the previous angle is skipped, so increments apply once per
                // distinct angle. The frame that reaches targetAngle replaces the sums with the
                // exact rate and bonus, so the end value does not depend on how many frames ran.
                if (animatedAngle != currentAngle) {
                    currentAngle = animatedAngle;
                    if (currentAngle == targetAngle) {
                        animatedRate = ArcProgressView.this.rate;
                        animatedBonus = ArcProgressView.this.bonus;
                    } else {
                        animatedRate += rateStep;
                        animatedBonus += bonusStep;
                    }
                    invalidate();
                }
            }
        });
        animator.start();
    }
}
