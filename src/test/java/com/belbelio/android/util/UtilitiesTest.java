/*
 * Exercises NetworkUtil, DialogUtil and ZaarkPreferenceUtil under Robolectric, with each test
 * starting from freshApp and a bare Activity to host dialogs. The network test moves the shadow
 * ConnectivityManager through connected, disconnected and missing Wi-Fi states. The dialog test
 * checks titles, messages, button texts, cancelability and listeners across the showAlert
 * overloads. The preference test drops the singleton by reflection, so stored values must come
 * back from storage rather than from the old object.
 */
package com.belbelio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.belbelio.android.R;
import com.belbelio.android.ui.activity.TermsActivity;
import com.jaltebex.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private Context app;
    private Activity activity;

    @Before
    public void setUp() {
        AppTestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        // setup brings the activity up to resumed, so dialogs can be shown on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(AlertDialog dialog, int button) {
        TextView view = dialog.getButton(button);
        // Gives null both when the button is absent and when it is hidden, so one null assertion
        // covers either way a dialog can lack a button.
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    @Test
    public void networkChecksAndAlert() {
        // With no setup, the default shadow network already counts as online.
        assertTrue(NetworkUtil.isOnline());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected Wi-Fi entry with subtype 0 and availability true, which
        // isWiFiConnected must then report.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isWiFiConnected());
        // Every listed network is marked disconnected, so both checks must turn false.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(NetworkUtil.isOnline());
        assertFalse(NetworkUtil.isWiFiConnected());
        // Removing the Wi-Fi entry altogether checks the case where there is no Wi-Fi info at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(NetworkUtil.isWiFiConnected());

        NetworkUtil.showNetworkAlert(activity);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ERROR_service_unavailable_text), shadowOf(alert).getMessage().toString());
        // The title is compared with a fixed "Belbelio", not with a resource lookup.
        assertEquals("Belbelio", shadowOf(alert).getTitle().toString());
    }

    @Test
    public void alertsUseGivenOrDefaultTextsAndRunTheirListeners() {
        // A null message gives no dialog at all.
        assertNull(DialogUtil.showAlert(activity, (String) null));
        AlertDialog alert = DialogUtil.showAlert(activity, R.string.HOME_force_logout);
        assertEquals(app.getString(R.string.HOME_force_logout), shadowOf(alert).getMessage().toString());
        assertEquals("Belbelio", shadowOf(alert).getTitle().toString());
        assertEquals("OK", text(alert, AlertDialog.BUTTON_POSITIVE));
        assertNull(text(alert, AlertDialog.BUTTON_NEGATIVE));
        // The one-button default dialog has OK, no visible negative button, and cannot be
        // cancelled.
        assertFalse(shadowOf(alert).isCancelable());

        // Listeners append to one string, so both which listener ran and the order show up: "stop"
        // first, then "yes", gives "stopyes".
        String[] clicked = {""};
        alert = DialogUtil.showAlert(activity, "Title", "Message", "Go", () -> clicked[0] += "go", "Stop", () -> clicked[0] += "stop");
        assertEquals("Title", shadowOf(alert).getTitle().toString());
        assertEquals("Stop", text(alert, AlertDialog.BUTTON_NEGATIVE));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.settle();
        assertEquals("stop", clicked[0]);
        // Pressing a button also dismisses the dialog.
        assertFalse(alert.isShowing());

        // A negative resource id of -1 with a null listener leaves the dialog without a negative
        // button.
        alert = DialogUtil.showAlert(activity, R.string.APP_name, R.string.COMMON_retry, R.string.COMMON_yes, () -> clicked[0] += "yes", -1, null);
        assertNull(text(alert, AlertDialog.BUTTON_NEGATIVE));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertEquals("stopyes", clicked[0]);

        View image = new View(activity);
        // Null listeners are accepted here, and the view passed in must gain a parent, which shows
        // it was placed in the dialog.
        alert = DialogUtil.showAlert(activity, R.string.APP_name, "With view", image, R.string.COMMON_ok, null, R.string.COMMON_cancel, null);
        assertEquals("Cancel", text(alert, AlertDialog.BUTTON_NEGATIVE));
        assertTrue(image.getParent() != null);
    }

    @Test
    public void preferencesPersistAndActivitiesUseTheAppTheme() throws Exception {
        ZaarkPreferenceUtil.getInstance().setStringValue(ZaarkPreferenceUtil.FCM_TOKEN, "token");
        ZaarkPreferenceUtil.getInstance().setIntValue("count", 3);
        ZaarkPreferenceUtil.getInstance().setLongValue("time", 7L);
        // Clearing the private singleton by reflection makes init build a new instance, so the
        // three reads below prove the values were stored, not just held in memory.
        Field instance = ZaarkPreferenceUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ZaarkPreferenceUtil.init(RuntimeEnvironment.getApplication());
        assertEquals("token", ZaarkPreferenceUtil.getInstance().getStringValue(ZaarkPreferenceUtil.FCM_TOKEN, null));
        assertEquals(3, ZaarkPreferenceUtil.getInstance().getIntValue("count", 0));
        assertEquals(7L, ZaarkPreferenceUtil.getInstance().getLongValue("time", 0));

        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        // The activity must be running with AppTheme.
        assertEquals(R.style.AppTheme, terms.getThemeResId());
    }
}
