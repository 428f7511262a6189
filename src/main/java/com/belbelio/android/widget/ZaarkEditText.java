/*
 * An AppCompatEditText with no behaviour of its own; both constructors only pass the context and
 * attributes to the superclass.
 */
package com.belbelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ZaarkEditText extends AppCompatEditText {
    public ZaarkEditText(Context context) {
        super(context);
    }

    public ZaarkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
