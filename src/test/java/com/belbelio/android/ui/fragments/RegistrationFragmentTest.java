/*
 * Covers registration through RegistrationActivity, on a device set up as unregistered with a
 * network country of gb. Helpers open the screen in SMS or email mode, type into a field and press
 * continue, read and press the latest alert dialog, and take the next started activity from the
 * application shadow. The tests check the phone-number and email paths to
 * ConfirmVerificationActivity with the extras passed on. They also check the warnings and the exit
 * for rejected numbers, the country-code fallback and the picker's result, and that a pending code
 * reopens verification with the stored values.
 */
package com.belbelio.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbelio.android.R;
import com.belbelio.android.ui.activity.AppTerminatedActivity;
import com.belbelio.android.ui.activity.ConfirmVerificationActivity;
import com.belbelio.android.ui.activity.RegistrationActivity;
import com.belbelio.android.util.ZaarkPreferenceUtil;
import com.jaltebex.AppTestSupport;
import com.zaark.sdk.android.ZaarkSDK;
import com.zaark.sdk.android.internal.innerapi.InnerAPI;
import com.zaark.sdk.android.model.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFragmentTest {
    /**
     * The default locale is saved at construction so tearDown can restore it after the fallback
     * test sets Locale.ROOT.
     */
    private final Locale locale = Locale.getDefault();
    private Context app;

    @Before
    public void setUp() {
        AppTestSupport.freshApp("device.registered", "false");
        app = RuntimeEnvironment.getApplication();
        // A network country of gb is what makes the screen start with +44.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private RegistrationActivity open(boolean forSms) {
        Intent intent = new Intent(app, RegistrationActivity.class);
        // The extra is only added for email mode, so SMS mode is what the screen uses when the
        // extra is absent.
        if (!forSms) intent.putExtra("isForSMS", false);
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    private static AlertDialog continueWith(RegistrationActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.registration_mobileno_btn_continue).performClick();
        AppTestSupport.settle();
        // Returns whatever dialog was shown last; for a continue that shows none this can be an
        // earlier dialog, so the email success case ignores the result.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppTestSupport.settle();
    }

    private Intent nextScreen() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next screen
        // started since the last read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void existingPhoneNumberGoesToVerification() {
        RegistrationActivity activity = open(true);
        assertEquals("+44", ((TextView) activity.findViewById(R.id.registration_mobileno_country_code)).getText().toString());
        AlertDialog pinAlert = continueWith(activity, R.id.registration_mobileno_mobile_number, "7400123456");
        // The confirmation dialog shows the full number built from the +44 prefix and the typed
        // digits.
        assertEquals(app.getString(R.string.REGISTRATION_pin_description, "+447400123456"), message(pinAlert));
        press(pinAlert, AlertDialog.BUTTON_POSITIVE);
        Intent verification = nextScreen();
        // The verification intent carries the number in full and local forms, the country as GB
        // with ISD code 44, and SMS as the validation type.
        assertEquals(ConfirmVerificationActivity.class.getName(), verification.getComponent().getClassName());
        assertEquals("+447400123456", verification.getStringExtra("fullNumber"));
        assertEquals("7400123456", verification.getStringExtra("mobileNumber"));
        assertEquals("GB", verification.getStringExtra("countryCode"));
        assertEquals("44", verification.getStringExtra("isdCode"));
        // A code length of 4 is passed along, and the full number is also stored in preferences
        // before validation.
        assertEquals(4, verification.getIntExtra("digits", 0));
        assertEquals("SMS", verification.getStringExtra("validationType"));
        assertEquals("+447400123456", ZaarkPreferenceUtil.getInstance().getStringValue("full_mobile_number_pre_validation", ""));
    }

    @Test
    public void existingEmailGoesToVerificationAfterAddressChecks() {
        RegistrationActivity activity = open(false);
        // Empty and malformed addresses each stop at an error dialog; a valid one starts
        // verification.
        assertEquals(app.getString(R.string.EMAIL_VERIFICATION_error_empty_email), message(continueWith(activity, R.id.registration_emil, "")));
        assertEquals(app.getString(R.string.EMAIL_VERIFICATION_error_valid_email), message(continueWith(activity, R.id.registration_emil, "user@")));
        continueWith(activity, R.id.registration_emil, "user@example.com");
        Intent verification = nextScreen();
        assertEquals(ConfirmVerificationActivity.class.getName(), verification.getComponent().getClassName());
        assertEquals("EMAIL", verification.getStringExtra("validationType"));
        // Building the verification screen from that intent shows the email-specific code-sent
        // text as the first child of its first content child.
        ViewGroup content = Robolectric.buildActivity(ConfirmVerificationActivity.class, verification).setup().get().findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.VERIFICATION_code_sent_to_email), ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void invalidNumberIsConfirmedAndNewUsersAreTurnedAway() {
        RegistrationActivity activity = open(true);
        AlertDialog confirm = continueWith(activity, R.id.registration_mobileno_mobile_number, "12");
        // A two-digit number triggers the format warning; confirming it leads to a second dialog
        // whose positive button ends at AppTerminatedActivity.
        assertEquals(app.getString(R.string.REGISTRATION_phone_number_format_warning), message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(AppTerminatedActivity.class.getName(), nextScreen().getComponent().getClassName());

        // A well-formed number confirmed once also ends at AppTerminatedActivity, and no SMS code
        // is left awaited.
        press(continueWith(activity, R.id.registration_mobileno_mobile_number, "7400123999"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(AppTerminatedActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(InnerAPI.getAccountManager().waitingForSMSOTP());
    }

    @Test
    public void countryFallsBackToUkAndThePickerWins() {
        // With no network country and the root locale, the screen still falls back to +44.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("");
        Locale.setDefault(Locale.ROOT);
        RegistrationActivity activity = open(true);
        TextView code = activity.findViewById(R.id.registration_mobileno_country_code);
        assertEquals("+44", code.getText().toString());
        Country sweden = new Country();
        sweden.setCountryCode("SE");
        sweden.setIsdCode("46");
        // Request and result code 101 with a Country extra feed the picker's choice to the first
        // fragment, and the shown code becomes +46.
        activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(101, 101, new Intent().putExtra("country", sweden));
        AppTestSupport.settle();
        assertEquals("+46", code.getText().toString());
    }

    @Test
    public void pendingCodeReopensVerificationWithStoredValues() {
        // Completes the SMS pin flow once and discards the verification intent it starts, so the
        // next read sees only what the reopened screen starts.
        press(continueWith(open(true), R.id.registration_mobileno_mobile_number, "7400123456"), AlertDialog.BUTTON_POSITIVE);
        nextScreen();
        // Reopening jumps straight to verification with the stored full number and country, while
        // the account still needs registration.
        open(true);
        Intent verification = nextScreen();
        assertEquals(ConfirmVerificationActivity.class.getName(), verification.getComponent().getClassName());
        assertEquals("+447400123456", verification.getStringExtra("fullNumber"));
        assertEquals("GB", verification.getStringExtra("countryCode"));
        assertEquals(ZaarkSDK.getAccountManager().userNeedsRegistration(), true);
    }
}
