/*
 * Checks that VKVersion compares versions number by number and rejects malformed input. It then
 * checks how VersionManager.handleVersionResponse maps a latest and supported version, measured
 * against the app's 1.21.1, to a single listener call, and that showLogout ends the account and
 * opens registration. outcome records each listener call as a word after settle has run the
 * asynchronous work, so an empty or doubled string would show a missing or extra call.
 */
package com.belbelio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belbelio.android.model.VKVersion;
import com.belbelio.android.ui.activity.RegistrationActivity;
import com.jaltebex.AppTestSupport;
import com.zaark.sdk.android.ZaarkSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppTestSupport.freshApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The listener call that handleVersionResponse makes for the app's 1.21.1. */
    private String outcome(String latest, String supported) {
        StringBuilder calls = new StringBuilder();
        new VersionManager().handleVersionResponse(activity, new VersionManager.VersionStateListener() {
            public void onDeprecated() { calls.append("deprecated"); }

            public void onSkip() { calls.append("skip"); }

            public void unSupported() { calls.append("unsupported"); }

            public void onFailed() { calls.append("failed"); }

            public void onNewVersionAvailable() { calls.append("new"); }
        }, latest, supported);
        AppTestSupport.settle();
        return calls.toString();
    }

    @Test
    public void versionsCompareAsNumbersPartByPart() {
        // Parts compare as numbers: 10 > 9, although "1.10" sorts before "1.9" as text.
        assertTrue(new VKVersion("1.10").compareTo(new VKVersion("1.9")) > 0);
        // A missing part counts as zero, so "1.2" equals "1.2.0".
        assertEquals(0, new VKVersion("1.2").compareTo(new VKVersion("1.2.0")));
        assertTrue(new VKVersion("1.21.1").compareTo(new VKVersion("1.21.2")) < 0);
        assertTrue(new VKVersion("1.21.1").isValid());
        // Null, empty and non-numeric strings are all invalid.
        assertFalse(new VKVersion(null).isValid());
        assertFalse(new VKVersion("").isValid());
        assertFalse(new VKVersion("1.x").isValid());
        assertEquals("1.21.1", new VKVersion("1.21.1").toString());
    }

    @Test
    public void responseDecidesFromCurrentSupportedAndLatest() {
        // Supported 1.22 is above the app's 1.21.1, so the version is unsupported, and
        // canHandleRequest stays true.
        assertEquals("unsupported", outcome("1.30", "1.22"));
        assertTrue(VersionManager.canHandleRequest);
        // The app is at the supported version but below latest 1.22, so it is deprecated, which
        // leaves canHandleRequest false.
        assertEquals("deprecated", outcome("1.22", "1.21.1"));
        assertFalse(VersionManager.canHandleRequest);
        assertEquals("skip", outcome("1.21.1", "1.21.1"));
        // An empty latest still counts as deprecated when the app sits exactly at the supported
        // version.
        assertEquals("deprecated", outcome("", "1.21.1"));
        // The app's 1.21.1 lies between supported 1.20 and latest 1.22, so a new version is
        // available; at latest, or with either value invalid, the result is skip.
        assertEquals("new", outcome("1.22", "1.20"));
        assertEquals("skip", outcome("1.21.1", "1.20"));
        assertEquals("skip", outcome("bad", "1.20"));
        assertEquals("skip", outcome("1.22", "bad"));
    }

    @Test
    public void logoutOpensRegistrationWithTheTaskCleared() {
        // Logout answers on the SDK worker, so settle must run before the account is checked, the
        // next screen is read and the activity is seen finishing.
        new VersionManager().showLogout(activity);
        AppTestSupport.settle();
        assertTrue(ZaarkSDK.getAccountManager().userNeedsRegistration());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
