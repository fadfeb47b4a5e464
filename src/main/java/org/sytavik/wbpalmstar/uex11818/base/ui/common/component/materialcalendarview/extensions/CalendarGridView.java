/*
 * A GridView that lays out all of its rows at full height instead of scrolling inside a bounded
 * box, because onMeasure swaps the parent's height limit for a very large AT_MOST bound.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.materialcalendarview.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CalendarGridView extends GridView {
    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarGridView(Context context) {
        super(context);
    }

    public CalendarGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childsTate = MeasureSpec.AT_MOST;
        // MeasureSpec keeps the mode in the top two bits of the int, so shifting MAX_VALUE right
        // by two gives the largest size that fits without corrupting the mode.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, childsTate);
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }
}
