// Stand-in for MPAndroidChart's DataRenderer: draws a chart's data on a Canvas.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {
    protected final ViewPortHandler mViewPortHandler;

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Draws the shapes (slices). */
    public abstract void drawData(Canvas c);

    /** Draws the texts over the shapes. */
    public abstract void drawValues(Canvas c);
}
