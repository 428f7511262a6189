/*
 * Both touch entry points are gated by pagingEnabled. When it is false, onInterceptTouchEvent
 * never takes events from child views and onTouchEvent consumes none, so no drag reaches
 * ViewPager's paging. Page changes made from code still go through.
 */
package com.belbelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose swiping can be turned off.
 */
public class ZaarkViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public ZaarkViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
