/*
 * An AppCompatTextView with no added behaviour; both constructors only hand the context and
 * attributes to the superclass.
 */
package com.belbelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ZaarkTextView extends AppCompatTextView {
    public ZaarkTextView(Context context) {
        super(context);
    }

    public ZaarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
