/*
 * An AppCompatButton with the constructors used from code and by layout inflation, adding no
 * behaviour of its own.
 */
package com.belbelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ZaarkButton extends AppCompatButton {
    public ZaarkButton(Context context) {
        super(context);
    }

    public ZaarkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
