/*
 * Builds the terms text above an accept button in code; the button is the only way forward from
 * this screen.
 */
package com.belbelio.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.belbelio.android.R;
import com.belbelio.android.util.ZaarkPreferenceUtil;
import com.belbelio.android.widget.ZaarkButton;
import com.belbelio.android.widget.ZaarkTextView;

/**
 * The terms; Accept stores that they are accepted and opens the main screen.
 */
public class TermsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ZaarkTextView terms = new ZaarkTextView(this);
        terms.setText(R.string.TERMS_text);
        ZaarkButton accept = new ZaarkButton(this);
        accept.setText(R.string.TERMS_accept);
        accept.setOnClickListener(v -> {
            // The flag is stored before the main screen is started, so it is already set when that
            // screen runs.
            ZaarkPreferenceUtil.getInstance().setBooleanValue(ZaarkPreferenceUtil.IS_ACCEPTED_TERMS, true);
            startActivity(new Intent(this, MainActivityVyke.class));
            // Finishing takes the terms screen off the back stack, so Back from the main screen
            // does not return here.
            finish();
        });
        root.addView(terms);
        root.addView(accept);
        setContentView(root);
    }
}
