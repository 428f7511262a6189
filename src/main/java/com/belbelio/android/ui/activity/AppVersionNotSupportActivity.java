/*
 * Builds a vertical column in code, with the message above an upgrade button; that button is the
 * screen's only action.
 */
package com.belbelio.android.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.belbelio.android.R;
import com.belbelio.android.util.Utility;
import com.belbelio.android.widget.ZaarkButton;
import com.belbelio.android.widget.ZaarkTextView;

/**
 * Tells that this version is no longer supported, with an upgrade button to the store.
 */
public class AppVersionNotSupportActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ZaarkTextView message = new ZaarkTextView(this);
        message.setText(R.string.VERSION_not_supported_message);
        ZaarkButton upgrade = new ZaarkButton(this);
        upgrade.setText(R.string.COMMON_upgrade);
        // The click passes this activity to Utility.openAppInGooglePlay; the activity is not
        // finished, so it remains underneath.
        upgrade.setOnClickListener(v -> Utility.openAppInGooglePlay(this));
        root.addView(message);
        // Views are added in display order, so the message sits above the button.
        root.addView(upgrade);
        setContentView(root);
    }
}
