// Stand-in for MPAndroidChart's PieChart: a plain View that keeps its data, draws it through its
// renderer and reports the slice the user touches to its listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.PieRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChart extends View {
    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Legend legend = new Legend();
    private final RectF circleBox = new RectF();
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DataRenderer renderer;
    private Description description;
    private PieData data;
    private Highlight[] highlights;
    private OnChartValueSelectedListener listener;
    private String noDataText = "No chart data available.";
    private int holeColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private final float[] extraOffsets = new float[4];

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new PieRenderer(this, animator, viewPortHandler);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRenderer(DataRenderer renderer) {
        this.renderer = renderer;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public int getHoleColor() {
        return holeColor;
    }

    /** In percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    /** In percent of the pie radius: a light ring drawn from the hole out to this radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public int getTransparentCircleAlpha() {
        return transparentCircleAlpha;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        float d = getResources().getDisplayMetrics().density;
        extraOffsets[0] = left * d;
        extraOffsets[1] = top * d;
        extraOffsets[2] = right * d;
        extraOffsets[3] = bottom * d;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setData(PieData data) {
        this.data = data;
        highlights = null;
    }

    public PieData getData() {
        return data;
    }

    /** Slices start at the top and run clockwise. */
    public float getRotationAngle() {
        // Fixed here. The library's PieChart lets the app set the rotation and lets the user
        // rotate the chart by dragging; 270 is only its default.
        return 270f;
    }

    /** x is the slice index; a negative data set index clears the highlight. Does not call the listener. */
    public void highlightValue(float x, float y, int dataSetIndex) {
        highlightValues(dataSetIndex < 0 ? null : new Highlight[]{new Highlight(x, y, dataSetIndex)});
    }

    /** Does not call the listener. */
    public void highlightValues(Highlight[] highlights) {
        this.highlights = highlights;
        invalidate();
    }

    public boolean isHighlighted(int index) {
        if (highlights != null) {
            for (Highlight h : highlights) {
                if (h != null && (int) h.getX() == index) return true;
            }
        }
        return false;
    }

    /** The square the pie fills, centred in the content area. */
    public RectF getCircleBox() {
        // Recomputed on every call, and each call overwrites the view port's content rectangle.
        // The library computes the circle box during its offset pass.
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft() + extraOffsets[0], getPaddingTop() + extraOffsets[1],
            getWidth() - getPaddingRight() - extraOffsets[2], getHeight() - getPaddingBottom() - extraOffsets[3]);
        float r = Math.max(0, Math.min(content.width(), content.height()) / 2);
        circleBox.set(content.centerX() - r, content.centerY() - r, content.centerX() + r, content.centerY() + r);
        return circleBox;
    }

    private boolean isEmpty() {
        return data == null || data.getDataSet().getEntryCount() == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEmpty()) {
            if (!TextUtils.isEmpty(noDataText)) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, noDataPaint);
            }
            return;
        }
        // Only data and values are drawn. The library's chart also draws the hole and centre text,
        // highlighted slices, the legend and the description.
        renderer.drawData(canvas);
        renderer.drawValues(canvas);
    }

    /** The slice under (x, y), or -1 outside the ring. */
    private int sliceAt(float x, float y) {
        RectF box = getCircleBox();
        PieDataSet set = data.getDataSet();
        float r = box.width() / 2, total = set.getYValueSum();
        double d = Math.hypot(x - box.centerX(), y - box.centerY());
        if (total <= 0 || d > r || d < r * holeRadius / 100) return -1;
        double angle = Math.toDegrees(Math.atan2(y - box.centerY(), x - box.centerX()));
        angle = (angle - getRotationAngle() + 720) % 360;
        float end = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getY() / total * 360;
            if (angle < end) return i;
        }
        return -1;
    }

    /** A tap on a slice selects it; a tap outside the ring or on the selected slice clears the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !isEmpty()) {
            int i = sliceAt(event.getX(), event.getY());
            if (i < 0 || isHighlighted(i)) {
                highlightValues(null);
                if (listener != null) listener.onNothingSelected();
            } else {
                PieDataSet set = data.getDataSet();
                Highlight h = new Highlight(i, set.getEntryForIndex(i).getY(), 0);
                highlightValues(new Highlight[]{h});
                if (listener != null) listener.onValueSelected(set.getEntryForIndex(i), h);
            }
            performClick();
        }
        return true;
    }
}
