/*
 * Draws a dial with a percent label, an amount and a subtitle, plus a partial ring of radial ticks
 * that grows with the progress value. update stores the texts and then either sets the tick count
 * at once and redraws, or hands the view and the target to ProgressAnimator. The ring starts at
 * 135 degrees (lower left, with angles clockwise from three o'clock), and each tick adds 3 degrees
 * up to 405, which covers 270 degrees over the top.
 */
package com.alrenix.lawapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alrenix.lawapp.utils.ProgressAnimator;
import com.torlenex.android.common.util.DensityUtil;

public class TickDialView extends View {

    public TickDialView(Context context) {
        this(context, null);
    }

    public TickDialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private float centerX, centerY;
    //进度
    private int percent = 0;
    //文字
    private String amountText = "";
    private String subtitle = "";
    //刻度的数量
    private int tickCount = 0;
    //画笔
    private Paint paint;
    //刻度内外半径
    private float innerRadius = DensityUtil.dpToPx(112f);
    /**
     * Ticks span between these two radii, 92dp and 112dp from the center.
     */
    private float outerRadius = DensityUtil.dpToPx(92f);
    //起点终点
    private float startX = 0, endX = 0, startY = 0, endY = 0;

    public TickDialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(0);
        centerX = getWidth() / 2;
        // The center height is fixed at 150dp whatever the view height; the percent label sits
        // 116dp above it, just outside the 112dp ring.
        centerY = DensityUtil.dpToPx(300f) / 2;
        //清空画布，画文字
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(Color.parseColor("#b3ffffff"));
        paint.setTextSize(DensityUtil.dpToPx(15f));
        canvas.drawText(percent + "%", centerX, centerY -
                DensityUtil.dpToPx(112f + 8f) + DensityUtil.dpToPx(8f) / 2, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(DensityUtil.dpToPx(25f));
        canvas.drawText(amountText, centerX - DensityUtil.dpToPx(16f) / 2, centerY, paint);
        paint.setTextSize(DensityUtil.dpToPx(18f));
        canvas.drawText(subtitle, centerX, centerY + DensityUtil.dpToPx(20 + 5f) + DensityUtil.dpToPx(20f), paint);
        //数量为0时不画刻度
        if (tickCount == 0) {
            return;
        }
        //圆环上的刻度
        paint.setStrokeWidth(2f);
        // The limit is 135 plus 2.7 per progress unit, in 3-degree steps: 100 gives 405 and 91
        // ticks, and 50 gives 270 and 46 ticks ending at the top. Each branch folds its angle into
        // 0-90 degrees but yields the point x = cx + r cos(deg), y = cy + r sin(deg) in screen
        // coordinates; 135 gives cx - 0.707r, cy + 0.707r.
        for (int deg = 135; deg <= 135 + tickCount * 2.7; deg += 3) {
            if (deg <= 180) {
                startX = (float) (centerX - innerRadius * Math.cos(Math.toRadians(180 - deg)));
                startY = (float) (centerY + innerRadius * Math.sin(Math.toRadians(180 - deg)));
                endX = (float) (centerX - outerRadius * Math.cos(Math.toRadians(180 - deg)));
                endY = (float) (centerY + outerRadius * Math.sin(Math.toRadians(180 - deg)));
            } else if (180 < deg && deg <= 270) {
                startX = (float) (centerX - innerRadius * Math.cos(Math.toRadians(deg - 180)));
                startY = (float) (centerY - innerRadius * Math.sin(Math.toRadians(deg - 180)));
                endX = (float) (centerX - outerRadius * Math.cos(Math.toRadians(deg - 180)));
                endY = (float) (centerY - outerRadius * Math.sin(Math.toRadians(deg - 180)));
            } else if (270 < deg && deg <= 360) {
                startX = (float) (centerX + innerRadius * Math.cos(Math.toRadians(360 - deg)));
                startY = (float) (centerY - innerRadius * Math.sin(Math.toRadians(360 - deg)));
                endX = (float) (centerX + outerRadius * Math.cos(Math.toRadians(360 - deg)));
                endY = (float) (centerY - outerRadius * Math.sin(Math.toRadians(360 - deg)));
            } else if (deg > 360 && deg <= 405) {
                startX = (float) (centerX + innerRadius * Math.cos(Math.toRadians(deg - 360)));
                startY = (float) (centerY + innerRadius * Math.sin(Math.toRadians(deg - 360)));
                endX = (float) (centerX + outerRadius * Math.cos(Math.toRadians(deg - 360)));
                endY = (float) (centerY + outerRadius * Math.sin(Math.toRadians(deg - 360)));
            }
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }

    public void update(boolean animate, int percent, String text, String subtitle) {
        this.percent = percent;
        this.amountText = text;
        this.subtitle = subtitle;
        // A zero percent redraws at once, before the branch below, so the new texts show even with
        // no ticks.
        if (percent == 0) {
            invalidate();
        }
        if (animate) {
            // The animated branch passes the view, the target percent and percent * 30 to
            // ProgressAnimator and makes no invalidate call here.
            new ProgressAnimator(this, percent, percent * 30).start();
        } else {
            setProgress(percent);
            invalidate();
        }
    }

    /**
     * Sets the tick count only; callers invalidate to show it.
     */
    public void setProgress(int progress) {
        this.tickCount = progress;
    }
}
