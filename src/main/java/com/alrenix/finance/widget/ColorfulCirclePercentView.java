/*
 * Draws a ring chart of six shares on a white background, either at once or growing clockwise from
 * the top during a two-second animation. Data comes either as ready fractions through updateRatios
 * or as amounts through setInvestData. setInvestData divides each amount by the total, then has
 * normalizeRatios widen each non-zero share of at most 0.05 to 0.05, taking the difference
 * proportionally from the larger shares. Both entry points store state in fields, then either
 * invalidate or post a delayed startAnimation, whose animator steps progress from 0 to 100 and
 * redraws each time. onDraw paints segments in a fixed order (NewBee, Ic, Ux, Eq, Lz, Lx), each
 * starting where the previous one ended.
 */
package com.alrenix.finance.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alrenix.finance.api.model.FinanceInvestDisModel;
import com.torlenex.android.common.util.DensityUtil;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.exception.ExceptionLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ColorfulCirclePercentView extends View {
    private Paint arcPaint;
    private Paint linePaint;
    private Paint textPaint;
    /**
     * Bounding square of the ring, rebuilt on every onDraw from the current width.
     */
    private RectF arcRect;

    /**
     * Raw amounts copied from the model by bindModel; they are used only to compute the ratio
     * fields.
     */
    private double newBeeAmount;
    private double lzAmount;
    private double uxAmount;
    private double icAmount;
    private double eqAmount;
    private double lxAmount;
    /**
     * Each share as a fraction of the whole, normally summing to 1; onDraw turns a fraction f into
     * f * 360 degrees of arc.
     */
    private float ratioNewBee;
    private float ratioLz;
    private float ratioUx;
    private float ratioIc;
    private float ratioEq;
    private float ratioLx;
    /**
     * Assigned once in initPaints and never changed afterwards.
     */
    private int colorNewBee;
    private int colorLz;
    private int colorUx;
    private int colorIc;
    private int colorEq;
    private int colorLx;

    /**
     * These four sums are reset at the start of each normalizeRatios call.
     */
    private float smallRatioSum;    //小类别大于0但是不超过0.05的比例之和
    private float ratioDelta;     //小类别调整后与调整前的差
    private float adjustedSum;   //所有调整后的小类别相加之和
    private float largeRatioSum; //大于0.05的其余大类比例之和

    /**
     * Scratch map from ratio field name to value, refilled before each pass. HashMap iteration
     * order is unspecified, but the loops only add up sums and adjust each field on its own, so
     * the visiting order does not change the result.
     */
    Map<String, Float> hm = new HashMap<String, Float>();

    /**
     * These label fields are written by computeLabelPosition and read by drawLabel.
     */
    private double cosValue; //角度的余弦值
    private double sinValue; //角度的正弦大小
    private float labelX;    //标签起始x坐标
    private float labelY;  //标签起始y坐标
    private float offsetX; //标签起始位置x偏移量
    private float offsetY; //标签起始位置y偏移量
    /**
     * One sixth of the view width, set on each onDraw; the ring is 2 * unit wide, so its radius is
     * unit.
     */
    private int unit;
    /**
     * Width from the last onMeasure, used as the horizontal centre reference (measuredWidth / 2)
     * for labels.
     */
    private int measuredWidth;

    /**
     * Starts true together with animate = true and progress = 0, so a draw before any data call
     * shows only the white background.
     */
    private boolean hasData = true;
    /**
     * Animation position from 0 to 100 as a percent of the full circle; onDraw maps it to progress
     * * 360 / 100 degrees.
     */
    private int progress; //当前进度
    private boolean animate = true;//是否需要动画

    public ColorfulCirclePercentView(Context context) {
        super(context);
        initPaints();
    }

    public ColorfulCirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorfulCirclePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * 初始化画笔
     */
    public void initPaints() {
        //实例化画笔
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        // The 35dp stroke is centred on arcRect's outline, so the ring reaches 17.5dp inside and
        // outside the radius.
        arcPaint.setStrokeWidth(DensityUtil.dpToPx(35f));

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dpToPx(1f));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setStrokeWidth(0);
        textPaint.setTextSize(DensityUtil.dpToPx(12f));
        //设置颜色
        colorNewBee = Color.parseColor("#f25a2b");
        colorLz = Color.parseColor("#f9cd38");
        colorUx = Color.parseColor("#2dd2c1");
        colorIc = Color.parseColor("#4abafa");
        colorEq = Color.parseColor("#ff795f");
        colorLx = Color.parseColor("#9a95cd");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width spec is used; the incoming height spec is ignored.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is half the width plus 20dp. If the sum is fractional, its text form is cut at
        // the decimal point, which truncates it: a sum printed as "360.0" becomes 360. A sum with
        // no decimal part passes through unchanged.
        String height = measuredWidth / 2 + DensityUtil.dpToPx(20f) + "";
        height = height.split("\\.")[0];
        setMeasuredDimension(measuredWidth, Integer.parseInt(height));
    }

    /**
     * Draws a grey ring when there is no data, all segments when not animating, or the segments up
     * to progress when animating.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The whole canvas is repainted white on every frame.
        canvas.drawColor(Color.parseColor("#FFFFFF"));
        //圆环半径
        unit = this.getWidth() / 6;
        // Integer division: a 600px-wide view gives unit 100, so the square spans x 200 to 400 and
        // y 20dp to 200px + 20dp, a circle of radius 100 centred horizontally.
        arcRect = new RectF(unit * 2, DensityUtil.dpToPx(20f), unit * 4, unit * 2 + DensityUtil.dpToPx(20f));

        //表示没有数据
        if (!hasData) {
            arcPaint.setColor(Color.parseColor("#e4e4e4"));
            // With no data, one full grey circle is drawn instead of segments.
            canvas.drawArc(arcRect, 0, 360, false, arcPaint);
        } else {//有数据即绘制
            if (!animate) {//不需要动画绘制
                // Angles start at 270°, the top of the circle, and sweep clockwise; each segment's
                // start is the sum of the ratios before it times 360. The extra 1° makes each arc
                // overlap the next slightly. Example: NewBee 0.5, Ic 0.25, Ux 0.25 gives NewBee
                // from 270° sweeping 181°, Ic from 450° sweeping 91°, and Ux from 540° sweeping
                // 91°.
                if (ratioNewBee > 0) {
                    arcPaint.setColor(colorNewBee);
                    canvas.drawArc(arcRect, 270, (ratioNewBee * 180 * 2) + 1, false, arcPaint);
                }

                if (ratioIc > 0) {
                    arcPaint.setColor(colorIc);
                    canvas.drawArc(arcRect, 270 + (ratioNewBee * 180 * 2), (ratioIc * 180 * 2) + 1, false, arcPaint);
                }

                if (ratioUx > 0) {
                    arcPaint.setColor(colorUx);
                    canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc) * 180 * 2), (ratioUx * 180 * 2) + 1, false, arcPaint);
                }

                if (ratioEq > 0) {
                    arcPaint.setColor(colorEq);
                    canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc + ratioUx) * 180 * 2), (ratioEq * 180 * 2) + 1, false, arcPaint);
                }

                if (ratioLz > 0) {
                    arcPaint.setColor(colorLz);
                    canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc + ratioUx + ratioEq) * 180 * 2), (ratioLz * 180 * 2) + 1, false, arcPaint);
                }

                if (ratioLx > 0) {
                    arcPaint.setColor(colorLx);
                    canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc + ratioUx + ratioEq + ratioLz) * 180 * 2), (ratioLx * 180 * 2) + 1, false, arcPaint);
                }
            } else {//需要动画绘制
                // Nothing is drawn until the animator has moved past 0.
                if (progress <= 0) {
                    return;
                }
                // Each branch compares progress with the cumulative ratios times 100 to find the
                // segment progress falls in. It draws every earlier segment whole and the current
                // one only up to progress.
                if (progress < ratioNewBee * 100) {//绘制新手标
                    arcPaint.setColor(colorNewBee);//画笔颜色
                    // progress * 180 * 2 / 100 is integer arithmetic, so the sweep grows in whole
                    // degrees: progress 7 gives 2520 / 100 = 25°, not 25.2°.
                    canvas.drawArc(arcRect, 270, progress * 180 * 2 / 100 + 1, false, arcPaint);  //画圆弧,顺时针方向
                } else {
                    if (progress >= ratioNewBee * 100 && progress < (ratioNewBee + ratioIc) * 100) {
                        if (ratioNewBee > 0) {//新手标
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, (ratioNewBee * 180 * 2) + 1, false, arcPaint);
                        }

                        // Example with NewBee 0.3 and Ic 0.7 at progress 50: 180 − 108 = 72, so Ic
                        // is drawn from 378° sweeping 73°. Right at a boundary the integer floor
                        // can make this 0 or slightly negative, which the check below skips.
                        float icProgress = progress * 180 * 2 / 100 - ratioNewBee * 180 * 2;

                        if (icProgress > 0) {
                            arcPaint.setColor(colorIc);//画笔颜色
                            canvas.drawArc(arcRect, 270 + (ratioNewBee * 180 * 2), icProgress + 1, false, arcPaint);
                        }
                    } else if (progress >= (ratioNewBee + ratioIc) * 100 && progress < (ratioNewBee + ratioIc + ratioUx) * 100) {
                        if (ratioNewBee > 0) {//新手表
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, (ratioNewBee * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioIc > 0) {
                            arcPaint.setColor(colorIc);
                            canvas.drawArc(arcRect, 270 + (ratioNewBee * 180 * 2), (ratioIc * 180 * 2) + 1, false, arcPaint);
                        }
                        float uxProgress = progress * 180 * 2 / 100 - (ratioNewBee + ratioIc) * 180 * 2;
                        if (uxProgress > 0) {
                            arcPaint.setColor(colorUx);//画笔颜色
                            canvas.drawArc(arcRect, 270 + (ratioNewBee + ratioIc) * 180 * 2, uxProgress + 1, false, arcPaint);
                        }
                    } else if (progress >= (ratioNewBee + ratioIc + ratioUx) * 100 && progress < (ratioNewBee + ratioIc + ratioUx + ratioEq) * 100) {
                        if (ratioNewBee > 0) {//新手表
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, (ratioNewBee * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioIc > 0) {
                            arcPaint.setColor(colorIc);
                            canvas.drawArc(arcRect, 270 + (ratioNewBee * 180 * 2), (ratioIc * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioUx > 0) {
                            arcPaint.setColor(colorUx);
                            canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc) * 180 * 2), (ratioUx * 180 * 2) + 1, false, arcPaint);
                        }

                        float eqProgress = progress * 180 * 2 / 100 - (ratioNewBee + ratioIc + ratioUx) * 180 * 2;
                        if (eqProgress > 0) {
                            arcPaint.setColor(colorEq);//画笔颜色
                            canvas.drawArc(arcRect, 270 + (ratioNewBee + ratioIc + ratioUx) * 180 * 2, eqProgress + 1, false, arcPaint);
                        }
                    } else if (progress >= (ratioNewBee + ratioIc + ratioUx + ratioEq) * 100 && progress < (ratioNewBee + ratioIc + ratioUx + ratioEq + ratioLz) * 100) {
                        if (ratioNewBee > 0) {//新手表
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, (ratioNewBee * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioIc > 0) {
                            arcPaint.setColor(colorIc);//画笔颜色
                            canvas.drawArc(arcRect, 270 + (ratioNewBee * 180 * 2), (ratioIc * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioUx > 0) {
                            arcPaint.setColor(colorUx);
                            canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc) * 180 * 2), (ratioUx * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioEq > 0) {
                            arcPaint.setColor(colorEq);
                            canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc + ratioUx) * 180 * 2), (ratioEq * 180 * 2) + 1, false, arcPaint);
                        }

                        // This branch covers the Lz segment, and its partial arc is drawn in
                        // colorLz.
                        float lxProgress = progress * 180 * 2 / 100 - (ratioNewBee + ratioIc + ratioUx + ratioEq) * 180 * 2;
                        if (lxProgress > 0) {
                            arcPaint.setColor(colorLz);//画笔颜色
                            canvas.drawArc(arcRect, 270 + (ratioNewBee + ratioIc + ratioUx + ratioEq) * 180 * 2, lxProgress + 1, false, arcPaint);
                        }
                    } else if (progress >= (ratioNewBee + ratioIc + ratioUx + ratioEq + ratioLz) * 100 && progress < (ratioNewBee + ratioIc + ratioUx + ratioEq + ratioLz + ratioLx) * 100) {
                        if (ratioNewBee > 0) {//新手表
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, (ratioNewBee * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioIc > 0) {
                            arcPaint.setColor(colorIc);//画笔颜色
                            canvas.drawArc(arcRect, 270 + (ratioNewBee * 180 * 2), (ratioIc * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioUx > 0) {
                            arcPaint.setColor(colorUx);
                            canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc) * 180 * 2), (ratioUx * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioEq > 0) {
                            arcPaint.setColor(colorEq);
                            canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc + ratioUx) * 180 * 2), (ratioEq * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioLz > 0) {
                            arcPaint.setColor(colorLz);
                            canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc + ratioUx + ratioEq) * 180 * 2), (ratioLz * 180 * 2) + 1, false, arcPaint);
                        }
                        float lxProgress = progress * 180 * 2 / 100 - (ratioNewBee + ratioIc + ratioUx + ratioEq + ratioLz) * 180 * 2;
                        if (lxProgress > 0) {
                            arcPaint.setColor(colorLx);//画笔颜色
                            canvas.drawArc(arcRect, 270 + (ratioNewBee + ratioIc + ratioUx + ratioEq + ratioLz) * 180 * 2, lxProgress + 1, false, arcPaint);
                        }
                    } else {//绘制完毕，比例总和为100%
                        if (ratioNewBee > 0) {//新手标
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, (ratioNewBee * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioIc > 0) {
                            arcPaint.setColor(colorIc);
                            canvas.drawArc(arcRect, 270 + (ratioNewBee * 180 * 2), (ratioIc * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioUx > 0) {
                            arcPaint.setColor(colorUx);
                            canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc) * 180 * 2), (ratioUx * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioEq > 0) {
                            arcPaint.setColor(colorEq);
                            canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc + ratioUx) * 180 * 2), (ratioEq * 180 * 2) + 1, false, arcPaint);
                        }
                        if (ratioLz > 0) {
                            arcPaint.setColor(colorLz);
                            canvas.drawArc(arcRect, 270 + ((ratioNewBee + ratioIc + ratioUx + ratioEq) * 180 * 2), (ratioLz * 180 * 2) + 1, false, arcPaint);
                        }

                        if (ratioLx > 0) {
                            arcPaint.setColor(colorLx);//画笔颜色
                            canvas.drawArc(arcRect, 270 + (ratioNewBee + ratioIc + ratioUx + ratioEq + ratioLz) * 180 * 2, (ratioLx * 180 * 2) + 1, false, arcPaint);
                        }

                        //绘制最后进度
                        float totalProgress = progress * 180 * 2 / 100 - (ratioNewBee + ratioIc + ratioUx + ratioEq + ratioLz + ratioLx) * 180 * 2;

                        // When the ratios sum to less than 1, the sweep from their end up to
                        // progress is filled in colorLx. With a sum of 1 at progress 100 this is
                        // 360 − 360 = 0, and nothing extra is drawn.
                        if (totalProgress > 0) {
                            arcPaint.setColor(colorLx);//画笔颜色
                            canvas.drawArc(arcRect, 270 + (ratioNewBee + ratioIc + ratioUx + ratioEq + ratioLz + ratioLx) * 180 * 2, totalProgress + 1, false, arcPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据比例设置对应的数据
     *
     * @param animation 是否需要动画
     * @param hasData   是否有数据
     * @param ratio1    比例1
     * @param ratio2    比例2
     * @param ratio3    比例3
     * @param ratio4    比例4
     * @param ratio5    比例5
     * @param ratio6    比例6
     */
    public void updateRatios(boolean animation, boolean hasData, float ratio1, float ratio2, float ratio3, float ratio4, float ratio5, float ratio6) {
        // Both flags are stored even when hasData is false, which makes the next onDraw show the
        // grey ring.
        this.animate = animation;
        this.hasData = hasData;

        // Ratios are stored whenever there is data; a call with animation false just redraws.
        if (hasData) {
            // The parameter order is NewBee, Lz, Ux, Ic, Eq, Lx, which differs from the drawing
            // order. normalizeRatios is not applied, so these values are drawn exactly as given.
            this.ratioNewBee = ratio1;
            this.ratioLz = ratio2;
            this.ratioUx = ratio3;
            this.ratioIc = ratio4;
            this.ratioEq = ratio5;
            this.ratioLx = ratio6;
        }
        // When animating, progress is reset to 0 and the animator starts 1000 ms later; a redraw
        // in between shows no ring.
        if (hasData && animation) {
            //重置进度
            this.progress = 0;
            this.postDelayed(new RetryAction() {
                @Override
                public void execute() {
                    startAnimation();
                }
            }, 1000);

        } else {//无需执行动画
            // When there is no data, or animation is off, the view only redraws.
            this.invalidate();
        }
    }

    /**
     * 设置账户概览自动加载
     *
     * @param data      资产分布数据模型
     * @param animation 有无动画
     */
    public void setInvestData(FinanceInvestDisModel data, boolean animation) {
        // Delegates to bindModel with the same arguments.
        bindModel(data, animation);
    }

    private void bindModel(FinanceInvestDisModel data, boolean animation) {

        // With null or all-zero data the ratio fields keep their old values, but onDraw ignores
        // them while hasData is false.
        if (null != data) {
            this.newBeeAmount = data.typeNewBee;
            this.lzAmount = data.typeLz;
            this.uxAmount = data.typeUx;
            this.icAmount = data.typeIc;
            this.eqAmount = data.typeEq;
            this.lxAmount = data.typeLx;
            // Example: NewBee 900, Lz 60, Ux 40 and the rest 0 give a total of 1000 and ratios
            // 0.9, 0.06, 0.04 before normalization.
            double totalAmount = newBeeAmount + lzAmount + uxAmount + icAmount + eqAmount + lxAmount;
            // A total of 0 counts as no data, so no ratio is ever computed by dividing by zero.
            if (totalAmount != 0) {
                this.ratioNewBee = (float) (newBeeAmount / totalAmount);
                this.ratioLz = (float) (lzAmount / totalAmount);
                this.ratioUx = (float) (uxAmount / totalAmount);
                this.ratioIc = (float) (icAmount / totalAmount);
                this.ratioEq = (float) (eqAmount / totalAmount);
                this.ratioLx = (float) (lxAmount / totalAmount);

                // Must run after all six ratios are set, since it reads and rewrites every one of
                // them.
                normalizeRatios();

                //重置进度
                this.progress = 0;
                this.hasData = true;
                // animate changes only when there is data; without data onDraw does not read it.
                this.animate = animation;
            } else {
                hasData = false;
            }
        } else {
            hasData = false;
        }
        // The delay here is 300 ms, compared with 1000 ms in updateRatios.
        if (hasData && animation) {
            this.postDelayed(new RetryAction() {
                @Override
                public void execute() {
                    startAnimation();
                }
            }, 300);
        } else {
            this.invalidate();
        }
    }

    /**
     * Widens every share in (0, 0.05] to exactly 0.05 and shrinks each share above 0.05 in
     * proportion to its size, so the total stays the same. With 0.9, 0.06, 0.04: 0.04 becomes
     * 0.05, ratioDelta = 0.01 and largeRatioSum = 0.96. Then 0.9 becomes 0.9 − 0.01 × 0.9 / 0.96 =
     * 0.890625 and 0.06 becomes 0.059375, and the three add up to 1.
     */
    private void normalizeRatios() {

        try {
            smallRatioSum = 0;
            adjustedSum = 0;
            largeRatioSum = 0;
            ratioDelta = 0;
            // The map keeps the values from before any change, so the second loop still sees each
            // share's original size when deciding whether it was large.
            hm.put("ratioNewBee", ratioNewBee);
            hm.put("ratioLz", ratioLz);
            hm.put("ratioUx", ratioUx);
            hm.put("ratioIc", ratioIc);
            hm.put("ratioEq", ratioEq);
            hm.put("ratioLx", ratioLx);

            for (Map.Entry<String, Float> entry : hm.entrySet()) {
                String key = entry.getKey().toString();
                float value = entry.getValue();
                // A share of exactly 0.05 counts as small but stays the same and adds 0 to
                // ratioDelta; zero shares stay at 0 and are not drawn.
                if (value > 0 && value <= (float) 0.05) {
                    smallRatioSum = smallRatioSum + value;

                    switch (key) {
                        case "ratioNewBee":
                            ratioNewBee = (float) 0.05;
                            break;
                        case "ratioLz":
                            ratioLz = (float) 0.05;
                            break;
                        case "ratioUx":
                            ratioUx = (float) 0.05;
                            break;
                        case "ratioIc":
                            ratioIc = (float) 0.05;
                            break;
                        case "ratioEq":
                            ratioEq = (float) 0.05;
                            break;
                        case "ratioLx":
                            ratioLx = (float) 0.05;
                            break;
                        default:

                            break;
                    }
                    adjustedSum = adjustedSum + (float) 0.05;
                } else if (value > (float) 0.05) {
                    largeRatioSum = largeRatioSum + value;
                }
            }

            // ratioDelta is the total width added to the small shares, which the large shares must
            // give up.
            ratioDelta = adjustedSum - smallRatioSum;
            for (Map.Entry<String, Float> entry : hm.entrySet()) {
                //大类别按比例扣除小类别补足的部分，得到最终的大类别比例
                String key = entry.getKey().toString();
                float value = entry.getValue();
                // Six shares summing to 1 always include at least one above 0.05 (6 × 0.05 = 0.3).
                // If none is above 0.05, this branch never runs, so largeRatioSum = 0 is never
                // divided by.
                if (value > (float) 0.05) {
                    switch (key) {
                        case "ratioNewBee":
                            // Large shares were not changed in the first loop, so the field still
                            // holds the same value as the map here.
                            ratioNewBee = ratioNewBee - (ratioDelta * ratioNewBee / largeRatioSum);
                            break;
                        case "ratioLz":
                            ratioLz = ratioLz - (ratioDelta * ratioLz / largeRatioSum);
                            break;
                        case "ratioUx":
                            ratioUx = ratioUx - (ratioDelta * ratioUx / largeRatioSum);
                            break;
                        case "ratioIc":
                            ratioIc = ratioIc - (ratioDelta * ratioIc / largeRatioSum);
                            break;
                        case "ratioEq":
                            ratioEq = ratioEq - (ratioDelta * ratioEq / largeRatioSum);
                            break;
                        case "ratioLx":
                            ratioLx = ratioLx - (ratioDelta * ratioLx / largeRatioSum);
                            break;
                        default:

                            break;
                    }
                }
            }

        } catch (Exception e) {
            // On any exception the error is logged, and the ratios stay as far as the adjustment
            // got.
            ExceptionLogger.log(e);
        }

    }


    /**
     * Refreshes the map from the current fields and, if any share lies strictly between 0 and
     * 0.05, resets the four sums and runs normalizeRatios once. A share of exactly 0.05 does not
     * trigger it.
     */
    private void clearSmallRatios() {
        hm.put("ratioNewBee", ratioNewBee);
        hm.put("ratioLz", ratioLz);
        hm.put("ratioUx", ratioUx);
        hm.put("ratioIc", ratioIc);
        hm.put("ratioEq", ratioEq);
        hm.put("ratioLx", ratioLx);

        for (Map.Entry<String, Float> entry : hm.entrySet()) {

            String key = entry.getKey().toString();
            float value = entry.getValue();
            if (value > 0 && value < (float) 0.05) {
                smallRatioSum = 0;
                adjustedSum = 0;
                largeRatioSum = 0;
                ratioDelta = 0;
                normalizeRatios();
                return;
            }
        }
    }

    /**
     * 开始绘制动画
     */
    public void startAnimation() {
        // Each call builds and starts a new animator; 0 to 100 over 2000 ms in a straight line is
        // about 20 ms per step.
        ValueAnimator animation = ValueAnimator.ofInt(0, 100);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(2000);

        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Frames that repeat the same integer value are skipped, so a redraw happens only
                // when progress actually changes.
                if (value != progress) {
                    progress = value;
                    invalidate();
                }
            }
        });

        animation.start();
    }

    /**
     * 计算标签起始点的x,y坐标
     *
     * @param angle 角度
     */
    private void computeLabelPosition(double angle) {
        // Places the label anchor on a circle of radius unit + 15dp at the given angle in degrees,
        // with y growing downward as on Canvas; angle 0 puts it to the right of centre at x =
        // measuredWidth / 2 + r.
        int radiusOffsetValue = 15;
        //半径+横坐标偏移量
        float r = (unit + DensityUtil.dpToPx(radiusOffsetValue));
        //计算正弦/余弦
        sinValue = Math.sin(Math.toRadians(angle));
        cosValue = Math.cos(Math.toRadians(angle));
        //计算正弦/余弦偏移量
        offsetY = (float) (r * sinValue);
        // The vertical base r + 55dp comes to about unit + 70dp, so labelY − 70dp ≤ unit in
        // drawLabel reduces to offsetY ≤ 0, meaning an angle in the upper half.
        offsetX = (float) (r * cosValue);
        //标签起始坐标=中心点x坐标+横坐标偏移按量
        labelX = measuredWidth / 2 + offsetX;
        //标签起始坐标=半径+起始偏移量
        labelY = r + DensityUtil.dpToPx(55f) + offsetY;
    }

    /**
     * 绘制标签
     *
     * @param canvas 画布
     * @param label  标签文字
     * @param value  值文字
     */
    private void drawLabel(Canvas canvas, String label, String value) {

        // Draws a two-part leader line: a 15dp diagonal that starts 10dp beyond the anchor and
        // runs outward, then a horizontal run to 10dp from the view edge. The label text sits just
        // above the run's end and the value just below. Anchors at or left of centre use the left
        // edge with left-aligned text; the rest use the right edge with right-aligned text.
        Path path = new Path();
        //标签在左侧
        if (labelX <= measuredWidth / 2) {

            //首条线经过坐标
            //第一条线的拐点也是标签y坐标,确定标签y坐标位置
            if (labelY - DensityUtil.dpToPx(70f) <= unit) {
                // Upper-half anchor: the line rises, the label baseline is 5dp above the
                // horizontal run (at −30dp), and the value sits 15dp below it (at −10dp).
                path.moveTo(labelX - DensityUtil.dpToPx(10), labelY - DensityUtil.dpToPx(10));
                path.lineTo(labelX - DensityUtil.dpToPx(25), labelY - DensityUtil.dpToPx(25));
                //标签线延长至边框距离10
                path.lineTo(DensityUtil.dpToPx(10), labelY - DensityUtil.dpToPx(25));
                canvas.drawPath(path, linePaint);
                //绘制文字
                drawLabelText(canvas, label, DensityUtil.dpToPx(10), labelY - DensityUtil.dpToPx(30), value, DensityUtil.dpToPx(10), labelY - DensityUtil.dpToPx(10), Paint.Align.LEFT);
            } else {
                //首条线经过坐标
                path.moveTo(labelX - DensityUtil.dpToPx(10), labelY + DensityUtil.dpToPx(10));
                //第一条线的拐点也是标签y坐标,确定标签y坐标位置
                path.lineTo(labelX - DensityUtil.dpToPx(25), labelY + DensityUtil.dpToPx(25));
                //标签线延长至边框距离10
                path.lineTo(DensityUtil.dpToPx(10), labelY + DensityUtil.dpToPx(25));
                canvas.drawPath(path, linePaint);
                //绘制文字
                drawLabelText(canvas, label, DensityUtil.dpToPx(10), labelY + DensityUtil.dpToPx(20), value, DensityUtil.dpToPx(10), labelY + DensityUtil.dpToPx(40), Paint.Align.LEFT);
            }
        }
        //标签在右侧
        else {
            //第一条线的拐点也是标签y坐标,确定标签y坐标位置
            if (labelY - DensityUtil.dpToPx(70f) <= unit) {
                // Mirror of the left-side case, ending 10dp from the right edge at measuredWidth −
                // 10dp.
                path.moveTo(labelX + DensityUtil.dpToPx(10), labelY - DensityUtil.dpToPx(10));
                path.lineTo(labelX + DensityUtil.dpToPx(25), labelY - DensityUtil.dpToPx(25));
                path.lineTo(measuredWidth - DensityUtil.dpToPx(10), labelY - DensityUtil.dpToPx(25));
                //画线
                canvas.drawPath(path, linePaint);
                //绘制文字
                drawLabelText(canvas, label, measuredWidth - DensityUtil.dpToPx(10), labelY - DensityUtil.dpToPx(30), value, measuredWidth - DensityUtil.dpToPx(10), labelY - DensityUtil.dpToPx(10), Paint.Align.RIGHT);
            } else {
                // Lower-half anchor: the line descends, the label baseline is 5dp above the run
                // (+20dp), and the value is 15dp below it (+40dp).
                path.moveTo(labelX + DensityUtil.dpToPx(10), labelY + DensityUtil.dpToPx(10));
                path.lineTo(labelX + DensityUtil.dpToPx(25), labelY + DensityUtil.dpToPx(25));
                path.lineTo(measuredWidth - DensityUtil.dpToPx(10), labelY + DensityUtil.dpToPx(25));
                //画线
                canvas.drawPath(path, linePaint);
                //绘制文字
                drawLabelText(canvas, label, measuredWidth - DensityUtil.dpToPx(10), labelY + DensityUtil.dpToPx(20), value, measuredWidth - DensityUtil.dpToPx(10), labelY + DensityUtil.dpToPx(40), Paint.Align.RIGHT);
            }
        }
    }

    /**
     * 绘制标签文字
     *
     * @param canvas   画布
     * @param label    标签文字
     * @param labelX   x坐标
     * @param labelY   标签y坐标
     * @param value    值
     * @param valueX   x坐标
     * @param valueY   y坐标
     * @param textAign 文字对齐方式
     */
    private void drawLabelText(Canvas canvas, String label, float labelX, float labelY, String value, float valueX, float valueY, Paint.Align textAign) {
        //文字方向
        textPaint.setTextAlign(textAign);
        //标签
        textPaint.setTextSize(DensityUtil.dpToPx(14f));
        // The label is drawn at 14dp. textPaint is shared, so the alignment set here carries over
        // to later uses.
        canvas.drawText(label, labelX, labelY, textPaint);
        //值
        textPaint.setTextSize(DensityUtil.dpToPx(12f));
        // The value is drawn at 12dp, which also puts textPaint back to the size set in
        // initPaints.
        canvas.drawText(value, valueX, valueY, textPaint);
    }
}
