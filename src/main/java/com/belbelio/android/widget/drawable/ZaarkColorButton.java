/*
 * Builds flat StateListDrawable backgrounds from one colour, either passed in or read from the
 * color_button_color resource. Each getFlatDrawable call returns a new drawable.
 */
package com.belbelio.android.widget.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.belbelio.android.R;

/**
 * Button backgrounds in one colour: normal, darker when pressed, grey when disabled.
 */
public class ZaarkColorButton {
    private final int color;

    public ZaarkColorButton(Context context) {
        this(context, ContextCompat.getColor(context, R.color.color_button_color));
    }

    public ZaarkColorButton(Context context, int color) {
        this.color = color;
    }

    public Drawable getFlatDrawable() {
        StateListDrawable states = new StateListDrawable();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the HSV value (brightness) is scaled, so hue and saturation stay the same. For
        // example, V 1.0 becomes 0.7 for the pressed colour.
        hsv[2] *= 0.7f;
        // StateListDrawable uses the first matching state set, so the disabled grey wins even
        // while pressed. The empty set, added last, matches every other state.
        states.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.rgb(189, 189, 189)));
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.HSVToColor(hsv)));
        states.addState(new int[]{}, new ColorDrawable(color));
        return states;
    }

    public Drawable getDrawable() {
        return getFlatDrawable();
    }
}
