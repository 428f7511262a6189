/*
 * Draws a progress ring. A light-grey full circle is the track, and an arc starts at the top and
 * sweeps clockwise over value / maxValue of the circle. The arc is red while recording and dark
 * grey otherwise, and centerText sits in the middle. Every setter stores its field and calls
 * invalidate, so the next onDraw uses the new state. Stroke width and text size are read once from
 * dimension resources in the constructor.
 */
package com.belbelio.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belbelio.android.R;

/**
 * A progress ring with text in its centre, filled from 0 up to the maximum value.
 */
public class ZaarkProgressButton extends View {

    public interface OnZaarkRecordButtonClickListener {
        void onZaarkKeyclick(View view, boolean isLongPress);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxValue = 100;
    private int value;
    private boolean recording;
    private String centerText = "";

    public ZaarkProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDimension(R.dimen.progress_button_stroke_width));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.progress_button_text_size));
    }

    public void setMaxVlaue(int max) {
        maxValue = max;
        invalidate();
    }

    /**
     * The share drawn is value / maxValue, so this reads as a percentage only while maxValue keeps
     * its default of 100.
     */
    public void setPercentageValue(int value) {
        this.value = value;
        invalidate();
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public String getCenterText() {
        return centerText;
    }

    public void startRecord() {
        recording = true;
        invalidate();
    }

    public void stopRecord() {
        recording = false;
        invalidate();
    }

    /** A long press on the parent view is reported to the listener; its click listener stays. */
    public void setParentView(View parent, OnZaarkRecordButtonClickListener listener) {
        parent.setOnLongClickListener(v -> {
            listener.onZaarkKeyclick(v, true);
            return true;
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke, which straddles the arc's path, inside
        // the view's edges.
        float inset = ringPaint.getStrokeWidth();
        RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(recording ? Color.rgb(198, 40, 40) : Color.DKGRAY);
        // -90 degrees is twelve o'clock. For example, value 30 and maxValue 120 give 360 * 30 /
        // 120 = 90 degrees, a quarter ring. Math.max turns a maxValue of 0 or below into 1.
        canvas.drawArc(bounds, -90, 360f * value / Math.max(1, maxValue), false, ringPaint);
        // Ascent is negative, so subtracting half of descent + ascent lowers the baseline until
        // the text's vertical middle sits on the view's centre.
        canvas.drawText(centerText, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
