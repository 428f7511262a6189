package com.belbelio.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.belbelio.android.R;
import com.belbelio.android.widget.ZaarkDialog;

/**
 * Shows the app migration alert, whose positive button opens the migration URL in a browser
 * chooser. The skip counter lives in this instance only and is not persisted.
 */
public class AppMigrationManager {

    public static boolean canHandleRequest = true;
    /**
     * Remaining checkAndMigrate calls to skip. It starts at 0, so the first call always shows the
     * dialog.
     */
    public int count;

    public AppMigrationManager() {
        count = 0;
    }

    /**
     * Shows the migration alert. When purchases are blocked, the negative button
     * becomes a plain "later" button without a listener.
     */
    public void actionMigration(Activity activity, String laterButtonTitle, ZaarkDialog.OnNegativeButtonClickListener listener) {
        // laterButtonTitle is passed on as the negative button title, not as the dialog body.
        if (Utility.getResource().getBoolean(R.bool.BLOCK_PURCHASE_AND_VN)) {
            laterButtonTitle = Utility.getStringResource(R.string.COMMON_later);
            listener = null;
        }
        showMigrationDialog(activity, laterButtonTitle, listener);
    }

    // check if app can skip or not?
    private boolean canSkip() {
        // Example: count 0 shows the dialog and stores 4. The next four calls skip (4, 3, 2, 1
        // down to 0) and the fifth shows it again.
        if (count > 0) {
            count -= 1;
            return true;
        }
        count = 4; // reset count after 5 opens.
        return false;
    }

    /**
     * Check If app is needs for migration or not:
     *
     * @param activity         needs to show on Activity
     * @param canForceMigartor if true the migration alert is shown even when the skip counter would skip it.
     */
    public void checkAndMigrate(Activity activity, boolean canForceMigartor) {
        // canSkip runs before the force flag is tested, so a forced call still decrements or
        // resets the counter.
        if (canSkip() && !canForceMigartor) {
            return;
        }
        String resource = Utility.getStringResource(R.string.COMMON_later);
        showMigrationDialog(activity, resource, null);
    }

    // open url in browser.
    public void openUrlInBrowser(String url, Context ctx) {
        Uri uri = Uri.parse(url);
        try {
            Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), Utility.getAppName());
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ctx, "No browser available to handle this request", Toast.LENGTH_SHORT).show();
        }
    }

    public void showMigrationDialog(final Activity activity, String laterButtonTitle, ZaarkDialog.OnNegativeButtonClickListener laterButtonListener) {
        // Inflated with a null parent, so the layout root's own layout parameters are not applied.
        // The view is placed at the top of the dialog.
        View view = activity.getLayoutInflater().inflate(R.layout.image_view_layout, null);
        String title = Utility.getAppName();

        DialogUtil.showAlert(activity, title, Utility.getStringResource(R.string.APP_migration_message),
                view,
                Utility.getStringResource(R.string.CREDITS_Transfer_text), new ZaarkDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick() {
                        openUrlInBrowser(Utility.getStringResource(R.string.APP_MIGRATION_URL), activity);
                    }
                }, laterButtonTitle, laterButtonListener);
    }
}
