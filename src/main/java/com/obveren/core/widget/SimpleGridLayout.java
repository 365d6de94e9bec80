/*
 * Lays children out in a grid with a set number of columns. Every child gets the same exact width
 * and height, and rows fill left to right with the children that are not GONE. Column width is
 * what remains of the available width after padding and the dividers between columns, split
 * evenly. Row height is the column width times an aspect ratio or, when the ratio is 0, a fixed
 * row height. When a divider paint exists, onDraw fills the gaps between columns and rows with the
 * divider colour.
 */
package com.obveren.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.R;

public class SimpleGridLayout extends ViewGroup {

    private int columnCount = 3;
    private int itemWidth;
    private int itemHeight;

    private int verticalDividerWidth;
    private int horizontalDividerWidth;

    private Paint dividerPaint;

    private float itemAspectRatio; // 子view的高宽比, h/w
    private int dividerColor = Color.TRANSPARENT;
    private int rowHeight; // 行高

    public SimpleGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleGridLayout, defStyle, 0);
        // Defaults are 3 columns, no dividers, a transparent divider colour, ratio 0 and a 1 px
        // row height.
        columnCount = typedArray.getInteger(R.styleable.SimpleGridLayout_grid_column, 3);
        // The shared divider width is the default of the two specific attributes.
        verticalDividerWidth = horizontalDividerWidth = (int) typedArray.getDimension(R.styleable.SimpleGridLayout_grid_divider_width, 0);
        horizontalDividerWidth = (int) typedArray.getDimension(R.styleable.SimpleGridLayout_grid_horizontal_divider_width, horizontalDividerWidth);
        verticalDividerWidth = (int) typedArray.getDimension(R.styleable.SimpleGridLayout_grid_vertical_divider_width, verticalDividerWidth);
        itemAspectRatio = typedArray.getFloat(R.styleable.SimpleGridLayout_grid_item_height_width_ratio, 0);
        dividerColor = typedArray.getColor(R.styleable.SimpleGridLayout_grid_divider_color, Color.TRANSPARENT);
        rowHeight = (int) typedArray.getDimension(R.styleable.SimpleGridLayout_grid_row_height, 1);

        typedArray.recycle();

        if (horizontalDividerWidth > 0 || verticalDividerWidth > 0 && Color.alpha(dividerColor) != 0) {
            dividerPaint = new Paint();
            dividerPaint.setColor(dividerColor);
            setWillNotDraw(false);
        }
    }

    public SimpleGridLayout(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is used; its mode and the height spec are ignored, and
        // the grid itself sets the measured size.
        itemWidth = computeColumnWidth(MeasureSpec.getSize(widthMeasureSpec));

        if (itemAspectRatio == 0) {
            itemHeight = rowHeight;
        } else {
            itemHeight = (int) (itemWidth * itemAspectRatio);
        }

        // Width is rebuilt from whole columns, so integer division can leave it short: 1000 px
        // with 3 columns, 10 px dividers and 20 px padding on each side gives itemWidth 940 / 3 =
        // 313 and a width of 40 + 3 × 323 − 10 = 999.
        int width = getPaddingLeft() + getPaddingRight() + columnCount * (itemWidth + verticalDividerWidth) - verticalDividerWidth;
        // Rows are a ceiling division of visible children by columns: 7 children in 3 columns give
        // 3 rows, and with none visible (−1) / 3 + 1 still gives 1 row.
        int height = getPaddingTop() + getPaddingBottom() + ((getNotGoneChildCount() - 1) / columnCount + 1) * (itemHeight + horizontalDividerWidth) - horizontalDividerWidth;

        int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);

        // Every child is measured to the same exact cell size, GONE ones included.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // j counts only the children that are laid out, so GONE ones leave no hole in the grid.
        int j = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                // The column is j % columnCount and the row is j / columnCount; with 3 columns the
                // fifth visible child (j = 4) lands in column 1, row 1, one cell plus one divider
                // in from each padded edge.
                int childLeft = getPaddingLeft() + j % columnCount * itemWidth + j % columnCount * verticalDividerWidth;
                int childTop = getPaddingTop() + j / columnCount * itemHeight + j / columnCount * horizontalDividerWidth;
                childView.layout(childLeft, childTop, childLeft + itemWidth, childTop + itemHeight);
                j++;
            }
        }
    }

    public void setColumn(int column) {
        // The new count is used from the next measure and layout pass on.
        this.columnCount = column;
    }

    private int getNotGoneChildCount() {
        int notGoneChildCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                notGoneChildCount++;
            }
        }
        return notGoneChildCount;
    }

    private int computeColumnWidth(int measuredWidth) {
        int width;
        width = (measuredWidth - (columnCount - 1) * verticalDividerWidth - getPaddingLeft() - getPaddingRight()) / columnCount;
        return width;
    }

    /**
     * ViewGroup skips onDraw unless it is set to draw itself, which the constructor enables when it
     * creates the divider paint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制垂直dividers
        if (dividerPaint != null) {
            // The i-th vertical divider begins after i cells and i − 1 dividers and spans the
            // padded height.
            for (int i = 1; i < columnCount; i++) {
                int startX = getPaddingLeft() + i * itemWidth + (i - 1) * verticalDividerWidth;
                canvas.drawRect(startX, getPaddingTop(), startX + verticalDividerWidth, getHeight() - getPaddingBottom(), dividerPaint);
            }

            // 绘制水平dividers
            int rowCount = (getNotGoneChildCount() - 1) / columnCount + 1;
            // Horizontal dividers follow the same pattern across the padded width, and rows are
            // counted the same way as in onMeasure.
            for (int i = 1; i < rowCount; i++) {
                int startY = getPaddingTop() + i * itemHeight + (i - 1) * horizontalDividerWidth;
                canvas.drawRect(getPaddingLeft(), startY, getWidth() - getPaddingRight(), startY + horizontalDividerWidth, dividerPaint);
            }
        }

    }
}
