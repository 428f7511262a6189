/*
 * While editable is false, onTouchEvent returns false without calling the superclass, so the thumb
 * cannot be dragged. Progress set from code is not affected.
 */
package com.belbelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that ignores touches while it is not editable.
 */
public class ZaarkSeekBar extends AppCompatSeekBar {
    private boolean editable = true;

    public ZaarkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return editable && super.onTouchEvent(event);
    }
}
