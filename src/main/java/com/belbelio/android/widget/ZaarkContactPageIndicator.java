/*
 * Builds a row of equal-width text tabs from a ViewPager's adapter and shows the chosen page's tab
 * in bold. setViewPager must run after the pager has an adapter. It replaces any earlier tabs and
 * selects the index without calling the listener, which only hears taps.
 */
package com.belbelio.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * One tab per pager page, titled by the adapter's page title; a tap shows that page and tells the
 * listener.
 */
public class ZaarkContactPageIndicator extends LinearLayout {

    public interface TabChangeListener {
        void onTabChange(int index);
    }

    public ZaarkContactPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(TabChangeListener listener, ViewPager pager, int index) {
        removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Vertical padding of 24 pixels, not dp.
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> {
                pager.setCurrentItem(page);
                select(page);
                listener.onTabChange(page);
            });
            // Width 0 and weight 1 give every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.setCurrentItem(index);
        select(index);
    }

    private void select(int index) {
        // Bolds only the tab at index and resets the others to normal.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
