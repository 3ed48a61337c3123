/*
 * Draws each pie-slice label as a vertical stack of lines, calling the base renderer once per
 * line.
 */
package com.dortevan.trp.widget;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Pie renderer whose slice labels may span several lines ("35%\nONGOING"), centred on the slice.
 */
public class TrpPieChartRenderer extends PieRenderer {

    public TrpPieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawEntryLabel(Canvas c, String label, float x, float y) {
        String[] lines = label.split("\n");
        float lineHeight = mEntryLabelsPaint.getFontSpacing();
        // Centres the stack on y. For three lines with a spacing of 20 px, top is y - 20, so the
        // lines land at y - 20, y and y + 20.
        float top = y - lineHeight * (lines.length - 1) / 2;
        for (int i = 0; i < lines.length; i++) {
            super.drawEntryLabel(c, lines[i], x, top + i * lineHeight);
        }
    }
}
