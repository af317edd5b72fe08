/*
 * Lays out its children left to right in rows and starts a new row when a child would pass the
 * available width. onMeasure sets each child's padding, measures the child at its natural size and
 * derives the total height from the row count. onLayout then repeats the wrapping with the
 * measured sizes and places each child. All sizes are in pixels.
 */
package com.solvero.clcwapp.business_unit.swap_car.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WordWrapView extends ViewGroup {
    private int paddingHorizontal = 20;
    private int paddingVertical = 20;
    private int sidePadding = 30;
    private int spacing = 30;
    private boolean applyPadding = true;

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WordWrapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The values are only stored. They take effect on the next measure and layout pass, which this
     * method does not request.
     */
    public void setSpacing(boolean applyPadding, int paddingHorizontal, int paddingVertical,
                          int sidePadding, int spacing) {
        this.applyPadding = applyPadding;
        this.paddingHorizontal = paddingHorizontal;
        this.paddingVertical = paddingVertical;
        this.sidePadding = sidePadding;
        this.spacing = spacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int last = 0, row = 1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // last tracks the current child's right edge, and the first child in each row ends at
            // sidePadding plus its width. With width 1000, sidePadding 30, spacing 30 and children
            // 300 wide, the right edges are 330, 660 and 990; 1320 would exceed the width, so the
            // fourth child wraps and ends at 330.
            last += (childWidth + spacing);
            if (i == 0) {
                last = childWidth + sidePadding;
            }
            if (last > width) {
                last = childWidth + sidePadding;
                row++;
            }
            // top is the child's bottom edge. Because row starts at 1, the first row ends at
            // childHeight plus spacing, which leaves spacing above it. Each child uses its own
            // height, not the tallest in its row.
            int top = (childHeight + spacing) * row;
            child.layout(last - childWidth, top - childHeight, last, top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int row = 1, measureWidth = 0, measureHeight = 0, last = 0, roomWidth = MeasureSpec.getSize(widthMeasureSpec);
        roomWidth -= sidePadding * 2;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (applyPadding) {
                child.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            }
            // Passing zero specs measures each child as UNSPECIFIED, so children take their
            // natural size whatever the parent allows.
            child.measure(0, 0);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            last += (width + spacing);
            if (last > roomWidth) {
                last = width;
                row++;
            }
            // The height uses the last child's height and the final row count, plus one trailing
            // spacing. A height of 80, spacing of 30 and two rows give 110 * 2 + 30 = 250.
            measureHeight = (height + spacing) * row + spacing;
        }
        // The reported width is always the available width minus both side paddings, whatever the
        // children need.
        measureWidth = roomWidth;
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
