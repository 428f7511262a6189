/*
 * Builds its whole content in code as a single text view holding the terminated message, with no
 * control that leads to another screen.
 */
package com.belbelio.android.ui.activity;

import android.os.Bundle;

import com.belbelio.android.R;
import com.belbelio.android.widget.ZaarkTextView;

/**
 * Tells the user that new sign-ups are closed.
 */
public class AppTerminatedActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZaarkTextView message = new ZaarkTextView(this);
        message.setText(R.string.APP_terminated_message);
        setContentView(message);
    }
}
