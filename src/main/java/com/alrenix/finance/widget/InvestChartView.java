package com.alrenix.finance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Earnings chart: one bar per label (e.g. a month), its height by value; a tap selects a bar,
 * which is drawn highlighted and reported to the listener. The newest (last) bar is selected
 * when data is set.
 */
public class InvestChartView extends View {
    private static final int LABEL_AREA_DP = 36;

    /**
     * Labels and values may differ in length; only the first min(labels, values) bars are drawn
     * and can be tapped.
     */
    private String[] labels = new String[0];
    private float[] values = new float[0];
    /**
     * -1 means no bar is selected.
     */
    private int current = -1;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barColor;
    private int selectedColor;
    private ActionListener actionListener;
    private OnActionListener onActionListener;

    public InvestChartView(Context context) {
        super(context);
        init();
    }

    public InvestChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InvestChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.parseColor("#999999"));
        setPaintColor(false);
    }

    /**
     * true: the depository (bjcg) colours, orange; false: the blue of the older accounts.
     */
    public void setPaintColor(boolean bjcg) {
        barColor = bjcg ? Color.parseColor("#FBD3C0") : Color.parseColor("#C6DDF7");
        selectedColor = bjcg ? Color.parseColor("#F05A28") : Color.parseColor("#3D8AE8");
        invalidate();
    }

    public void setData(String[] labels, float[] values) {
        this.labels = labels == null ? new String[0] : labels;
        this.values = values == null ? new float[0] : values;
        // Empty data gives -1, which clears the selection without calling any listener.
        int last = Math.min(this.labels.length, this.values.length) - 1;
        select(last, false);
        invalidate();
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    private int count() {
        return Math.min(labels.length, values.length);
    }

    private void select(int index, boolean clicked) {
        // A negative index calls no listener; setData redraws afterwards.
        if (index < 0) {
            current = -1;
            return;
        }
        // Callback order: onTargetChanged before current moves, then onCurrentChanged, then
        // onItemClicked (taps only), then onItemSelected.
        if (onActionListener != null) {
            onActionListener.onTargetChanged(index);
        }
        current = index;
        if (onActionListener != null) {
            onActionListener.onCurrentChanged(index);
        }
        if (actionListener != null) {
            if (clicked) {
                actionListener.onItemClicked(index);
            }
            actionListener.onItemSelected(index);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = count();
        if (n == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The width splits into n equal slots, e.g. width 600 with 6 bars gives 100 px slots,
            // so x = 250 picks bar 2. The clamp keeps touches past either edge on the end bars.
            int index = (int) (event.getX() / (getWidth() / (float) n));
            index = Math.max(0, Math.min(n - 1, index));
            select(index, true);
        }
        // Every event is consumed while there is data; without that the view would not receive the
        // ACTION_UP that selects a bar.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // The bottom 36 dp is kept for the labels under the bars.
        float labelArea = LABEL_AREA_DP * density;
        float chartHeight = getHeight() - getPaddingTop() - getPaddingBottom() - labelArea;
        float slot = getWidth() / (float) n;
        // The max starts at 0, so negative values draw as empty bars, and when no value is
        // positive no bar has height.
        float max = 0;
        for (int i = 0; i < n; i++) {
            max = Math.max(max, values[i]);
        }
        float bottom = getPaddingTop() + chartHeight;
        for (int i = 0; i < n; i++) {
            float h = max <= 0 ? 0 : chartHeight * Math.max(0, values[i]) / max;
            // A bar fills the middle half of its slot: a 100 px slot draws from 25 to 75.
            float left = slot * i + slot / 4;
            float right = slot * (i + 1) - slot / 4;
            barPaint.setColor(i == current ? selectedColor : barColor);
            canvas.drawRect(left, bottom - h, right, bottom, barPaint);
            // A label may hold several lines split on "\n"; each line sits one text size lower,
            // the first at 1.2 text sizes below the bars.
            String[] lines = labels[i] == null ? new String[0] : labels[i].split("\n");
            for (int l = 0; l < lines.length; l++) {
                canvas.drawText(lines[l], slot * i + slot / 2, bottom + textPaint.getTextSize() * (l + 1.2f), textPaint);
            }
        }
    }

    /**
     * Taps on a bar: clicked, then selected.
     */
    public interface ActionListener {
        void onItemClicked(int index);

        void onItemSelected(int index);
    }

    /**
     * The bar about to be selected (target), then the selected one (current).
     */
    public interface OnActionListener {
        void onCurrentChanged(int currentPos);

        void onTargetChanged(int targetPos);
    }
}
