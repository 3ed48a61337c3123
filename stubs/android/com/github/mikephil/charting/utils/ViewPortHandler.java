// Stand-in for MPAndroidChart's ViewPortHandler: the chart's content area (view minus padding and extra offsets).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
