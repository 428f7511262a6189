/*
 * Wraps a ZaarkColorButton given the voice_mail_record_item_color resource, so its background also
 * darkens that colour when pressed.
 */
package com.belbelio.android.widget.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.belbelio.android.R;

/**
 * The Post button's background: the voice-mail colour, grey when disabled.
 */
public class ZaarkPostButton {
    private final ZaarkColorButton colorButton;

    public ZaarkPostButton(Context context) {
        colorButton = new ZaarkColorButton(context, ContextCompat.getColor(context, R.color.voice_mail_record_item_color));
    }

    public Drawable getDrawable() {
        return colorButton.getFlatDrawable();
    }
}
