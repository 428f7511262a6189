/*
 * Opens MainActivityVyke straight on the change-mobile-number screen and drives its number field
 * and continue button. A valid national number is expected to open the PIN screen with the number
 * in international form, and failures to appear as alert dialogs. Each test begins after setUp has
 * settled the screen.
 */
package com.belbelio.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.belbelio.android.R;
import com.belbelio.android.ui.DefaultScreenResolver;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.belbelio.android.ui.activity.MyProfilePinCodeActivity;
import com.jaltebex.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileNumberFragmentTest {
    private Context app;
    private MainActivityVyke main;

    @Before
    public void setUp() {
        AppTestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        // With the network country set to gb, national input is read as a UK number: "07400
        // 111222" becomes +447400111222.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
        Intent intent = new Intent(app, MainActivityVyke.class).putExtra("id", DefaultScreenResolver.SCREEN_CHANGE_MOBILE_NUMBER);
        main = Robolectric.buildActivity(MainActivityVyke.class, intent).setup().get();
        AppTestSupport.settle();
    }

    /**
     * Fills the field, presses continue and settles, so any dialog or started activity is ready to
     * be inspected.
     */
    private void submit(String number) {
        ((EditText) main.findViewById(R.id.tv_mobile_number)).setText(number);
        main.findViewById(R.id.btn_continue).performClick();
        AppTestSupport.settle();
    }

    private String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void validNumberOpensPinScreenAndItsResultCloses() {
        ((EditText) main.findViewById(R.id.tv_mobile_number)).setText("  ");
        // Blank text, even spaces, leaves continue disabled.
        assertFalse(main.findViewById(R.id.btn_continue).isEnabled());
        submit("07400 111222");
        assertTrue(main.findViewById(R.id.btn_continue).isEnabled());
        Intent pin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyProfilePinCodeActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("+447400111222", pin.getStringExtra("MOBILE_NUMBER"));
        // The PIN screen is expected to ask for four digits.
        assertEquals(4, pin.getIntExtra("digits", 0));

        // Request code 10 with RESULT_OK, passed to the fragment, must finish the whole activity.
        main.getSupportFragmentManager().findFragmentByTag(MainActivityVyke.FRAGMENT_TAG).onActivityResult(10, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void errorsOfTheChangeAreExplained() {
        submit("07400 123457");
        // "07400 123457" is expected to be refused as already registered.
        assertEquals(app.getString(R.string.CHANGE_NUMBER_error_already_exits), alert());

        submit("12");
        assertEquals(app.getString(R.string.PROFILE_CHANGEPHONE_phone_number_format_warning), alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        // "12" first shows the format warning. Pressing that dialog's positive button then shows a
        // second alert for an invalid number.
        assertEquals(app.getString(R.string.CHANGE_NUMBER_error_invalid_number), alert());
    }
}
