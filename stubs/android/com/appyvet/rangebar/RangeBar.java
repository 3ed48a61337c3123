// Stand-in for appyvet's RangeBar, single-pin mode only (the left pin stays at the first tick):
// ticks from tickStart to tickEnd every tickInterval; dragging or tapping moves the pin.
package com.appyvet.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortevan.trp.R;

public class RangeBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final float tickStart;
    private final float tickInterval;
    private final int tickCount;
    private int pinIndex;
    private IRangeBarFormatter formatter;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        tickStart = a.getFloat(R.styleable.RangeBar_tickStart, 0);
        tickInterval = a.getFloat(R.styleable.RangeBar_tickInterval, 1);
        tickCount = (int) ((a.getFloat(R.styleable.RangeBar_tickEnd, 100) - tickStart) / tickInterval) + 1;
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * This stub accepts any index without a bounds check. The library's RangeBar throws
     * IllegalArgumentException for an index outside its ticks.
     */
    public void setSeekPinByIndex(int index) {
        pinIndex = index;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, 0, pinIndex, value(0), value(pinIndex));
        }
    }

    public void setFormatter(IRangeBarFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** The tick value as text, without a fraction when it is whole ("35", not "35.0"). */
    private String value(int index) {
        float v = tickStart + index * tickInterval;
        return v == (int) v ? Integer.toString((int) v) : Float.toString(v);
    }

    private float left() {
        return getPaddingLeft() + 24 * density;
    }

    private float trackWidth() {
        return getWidth() - getPaddingRight() - 24 * density - left();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
            resolveSize((int) (56 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 16 * density;
        float x = left() + (tickCount > 1 ? trackWidth() * pinIndex / (tickCount - 1) : 0);
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(left(), y, left() + trackWidth(), y, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawLine(left(), y, x, y, paint);
        canvas.drawCircle(x, y, 8 * density, paint);
        String label = formatter != null ? formatter.format(value(pinIndex)) : value(pinIndex);
        canvas.drawText(label, x, y - 16 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Keeps a surrounding scroll view from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            float fraction = trackWidth() > 0 ? (event.getX() - left()) / trackWidth() : 0;
            int index = Math.round(Math.max(0, Math.min(1, fraction)) * (tickCount - 1));
            if (index != pinIndex) setSeekPinByIndex(index);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }
}
