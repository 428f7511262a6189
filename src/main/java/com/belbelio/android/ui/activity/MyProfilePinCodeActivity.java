package com.belbelio.android.ui.activity;

import android.os.Bundle;

/**
 * Takes the code sent to the new number ("MOBILE_NUMBER") of "digits" length; a full code answers
 * RESULT_OK.
 */
public class MyProfilePinCodeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfirmVerificationActivity.showCodeEntry(this, getIntent().getStringExtra("MOBILE_NUMBER"),
                getIntent().getIntExtra("digits", 6), true);
    }
}
