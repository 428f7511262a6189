/*
 * Checks under Robolectric that the main screen shows the migration alert once when it first comes
 * up and again on every fifth resume after that. It also checks that the alert's transfer button
 * opens a chooser for the migration URL, and that actionMigration's negative button runs the
 * callback it is given. migrationAlerts counts alerts already shown by the text of their positive
 * button, and image searches a dialog's views for a drawn image, so the assertions rest on what
 * appeared on screen. freshApp must run first, because static singletons carry over between tests.
 */
package com.belbelio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbelio.android.R;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.jaltebex.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppMigrationManagerTest {

    private static long migrationAlerts(Application app) {
        // getShownDialogs keeps every dialog shown during the test, so the count only grows: 1
        // after setup, still 1 after four more resumes, 2 after the fifth. The instanceof check
        // comes first so that the cast only runs on alert dialogs.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && app.getString(R.string.CREDITS_Transfer_text).equals(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())).count();
    }

    private static ImageView image(View view) {
        // Depth-first search that returns the first ImageView holding a drawable, so an empty
        // ImageView is passed over; it gives null when the whole tree has none.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return (ImageView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = image(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void mainScreenShowsMigrationAlertEveryFifthResume() {
        AppTestSupport.freshApp();
        Application app = RuntimeEnvironment.getApplication();
        // setup runs create, start and resume, so this first resume already counts as one showing
        // of the alert.
        ActivityController<MainActivityVyke> main = Robolectric.buildActivity(MainActivityVyke.class).setup();
        assertEquals(1, migrationAlerts(app));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.COMMON_later), alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertNotNull(image(alert.getWindow().getDecorView()));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle runs the posted work behind the click before the started activity is read.
        AppTestSupport.settle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual view intent in EXTRA_INTENT, and that intent's data must
        // equal the URL resource.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.APP_MIGRATION_URL), view.getDataString());

        // Four pause and resume cycles add no alert; the next one does, so the alert shows on
        // resumes 1 and 6.
        for (int resume = 0; resume < 4; resume++) main.pause().resume();
        assertEquals(1, migrationAlerts(app));
        main.pause().resume();
        assertEquals(2, migrationAlerts(app));

        // A one-element array lets the lambda record the click, since a lambda can only capture
        // effectively final locals.
        boolean[] later = {false};
        new AppMigrationManager().actionMigration(main.get(), "Not now", () -> later[0] = true);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.settle();
        assertEquals(true, later[0]);
    }
}
