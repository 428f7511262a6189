/*
 * Shows a code field whose length comes from the "digits" extra. showCodeEntry builds the whole
 * content and is shared with MyProfilePinCodeActivity, which has it finish with RESULT_OK once the
 * code is full. This screen passes false, so typing here never closes it. getIntent builds the
 * launch Intent under the extra keys that onCreate reads.
 */
package com.belbelio.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.belbelio.android.R;
import com.belbelio.android.widget.ZaarkEditText;
import com.belbelio.android.widget.ZaarkTextView;

/**
 * Shows where the verification code went (the number, or the user's e-mail address when there is
 * none) and takes a code of "digits" length.
 */
public class ConfirmVerificationActivity extends BaseActivity {

    public static Intent getIntent(Context context, String fullNumber, String mobileNumber, String countryCode,
                                   String isdCode, int digits, String validationType) {
        return new Intent(context, ConfirmVerificationActivity.class).putExtra("fullNumber", fullNumber)
                .putExtra("mobileNumber", mobileNumber).putExtra("countryCode", countryCode).putExtra("isdCode", isdCode)
                .putExtra("digits", digits).putExtra("validationType", validationType);
    }

    /** A line naming where the code went and a code field of the given length. */
    static void showCodeEntry(Activity activity, String sentTo, int digits, boolean resultWhenComplete) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ZaarkTextView sent = new ZaarkTextView(activity);
        // An empty or null sentTo selects the e-mail text; any other value is formatted into the
        // sent-to text.
        sent.setText(TextUtils.isEmpty(sentTo) ? activity.getString(R.string.VERIFICATION_code_sent_to_email)
                : activity.getString(R.string.VERIFICATION_code_sent_to, sentTo));
        ZaarkEditText code = new ZaarkEditText(activity);
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops input at digits characters, so the watcher below sees a length
        // equal to digits exactly when the code is complete.
        code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits)});
        if (resultWhenComplete) {
            code.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                public void afterTextChanged(Editable s) {
                    // Example: with digits 6, the sixth typed digit sets RESULT_OK and closes the
                    // screen; the code itself is not put in the result.
                    if (s.length() == digits) {
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    }
                }
            });
        }
        root.addView(sent);
        root.addView(code);
        activity.setContentView(root);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The match is exact and case-sensitive, so any other or missing validationType counts as
        // a number; a null fullNumber then also selects the e-mail text.
        boolean byEmail = "EMAIL".equals(getIntent().getStringExtra("validationType"));
        // Six digits are used when the extra is missing.
        showCodeEntry(this, byEmail ? null : getIntent().getStringExtra("fullNumber"), getIntent().getIntExtra("digits", 6), false);
    }
}
