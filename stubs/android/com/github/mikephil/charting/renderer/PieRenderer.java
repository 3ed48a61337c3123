// Stand-in for MPAndroidChart's PieRenderer: draws a PieChart's slices as a ring, its hole and its labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class PieRenderer extends DataRenderer {
    protected final PieChart mChart;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        float sp = chart.getResources().getDisplayMetrics().scaledDensity;
        mValuePaint.setTextSize(11 * sp);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(11 * sp);
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected float dp(float value) {
        return value * mChart.getResources().getDisplayMetrics().density;
    }

    @Override
    public void drawData(Canvas c) {
        PieDataSet set = mChart.getData().getDataSet();
        float total = set.getYValueSum();
        if (total <= 0) return;
        RectF box = mChart.getCircleBox();
        float r = box.width() / 2, hole = r * mChart.getHoleRadius() / 100;
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / r);
        float angle = mChart.getRotationAngle();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Slices ignore the animator's phases and use a fixed 6 dp highlight shift, unlike
            // MPAndroidChart, which animates them and shifts by the data set's selection shift.
            float sweep = set.getEntryForIndex(i).getY() / total * 360;
            // A highlighted slice sticks out beyond the others.
            ring(c, box, hole, mChart.isHighlighted(i) ? r + dp(6) : r, angle + gap / 2,
                Math.max(0, sweep - gap), set.getColor(i));
            angle += sweep;
        }
        float transparent = r * mChart.getTransparentCircleRadius() / 100;
        if (transparent > hole) {
            ring(c, box, hole, transparent, 0, 360,
                Color.argb(mChart.getTransparentCircleAlpha(), 255, 255, 255));
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(mChart.getHoleColor());
        c.drawCircle(box.centerX(), box.centerY(), hole, mRenderPaint);
    }

    /** Draws the part of the ring between the two radii, as one wide arc stroke. */
    private void ring(Canvas c, RectF box, float inner, float outer, float start, float sweep, int color) {
        float mid = (inner + outer) / 2, cx = box.centerX(), cy = box.centerY();
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(outer - inner);
        mRenderPaint.setColor(color);
        c.drawArc(new RectF(cx - mid, cy - mid, cx + mid, cy + mid), start, sweep, false, mRenderPaint);
    }

    /** Entry labels in the middle of each slice; values, if enabled, outside with a line. */
    @Override
    public void drawValues(Canvas c) {
        PieDataSet set = mChart.getData().getDataSet();
        float total = set.getYValueSum();
        if (total <= 0) return;
        RectF box = mChart.getCircleBox();
        float r = box.width() / 2, hole = r * mChart.getHoleRadius() / 100, cx = box.centerX(), cy = box.centerY();
        float angle = mChart.getRotationAngle();
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / total * 360;
            double mid = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid), lr = (r + hole) / 2;
            // Entry labels are drawn whenever set, unlike MPAndroidChart, which also checks that
            // the chart has entry labels enabled.
            if (e.getLabel() != null) drawEntryLabel(c, e.getLabel(), cx + lr * cos, cy + lr * sin);
            // Values always go outside with a line and one decimal, unlike MPAndroidChart, which
            // places them inside slices by default and formats them through the value formatter.
            if (set.isDrawValuesEnabled()) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(dp(1));
                mRenderPaint.setColor(set.getValueLineColor());
                float end = r + dp(10), text = r + dp(20);
                c.drawLine(cx + r * cos, cy + r * sin, cx + end * cos, cy + end * sin, mRenderPaint);
                c.drawText(String.format(Locale.ENGLISH, "%.1f", e.getValue()), cx + text * cos,
                    cy + text * sin + mValuePaint.getTextSize() / 3, mValuePaint);
            }
            angle += sweep;
        }
    }

    /** Draws a label centred on (x, y). */
    protected void drawEntryLabel(Canvas c, String label, float x, float y) {
        c.drawText(label, x, y + mEntryLabelsPaint.getTextSize() / 3, mEntryLabelsPaint);
    }
}
