/*
 * Decides which outcome the running app version gets, using the latest and minimum-supported
 * version strings from the SDK account manager, and reports it through VersionStateListener on the
 * activity's UI thread. handleVersionCheck requests the versions and passes a successful reply to
 * handleVersionResponse. The static canHandleRequest flag gates that request and is cleared once
 * the app is at or above the supported version. A per-version counter kept in ZaarkPreferenceUtil
 * throttles the upgrade dialog, and showLogout logs out through the SDK and returns to
 * registration.
 */
package com.belbelio.android.util;

import android.app.Activity;
import android.content.Intent;

import com.belbelio.android.R;
import com.belbelio.android.model.VKVersion;
import com.belbelio.android.ui.activity.RegistrationActivity;
import com.belbelio.android.widget.ZaarkDialog;
import com.zaark.sdk.android.ZKAccountManager;
import com.zaark.sdk.android.ZKCallbacks;
import com.zaark.sdk.android.ZaarkSDK;

public class VersionManager {
    /**
     * Starts false, so handleVersionCheck returns at once until the flag is set true.
     * handleVersionResponse clears it whenever the current version is at least the supported one,
     * which stops later requests in the process. An unsupported result leaves the flag as it was.
     */
    public static boolean canHandleRequest;

    // check if app can skip or not?
    private boolean canSkip() {
        // The key embeds the version name, so each app version has its own counter, which starts
        // at 0 and shows the dialog on the first call. Trace: 0 shows the dialog and stores 4; the
        // next four calls store 3, 2, 1 and 0 and skip; the call after that shows it again, so one
        // call in five shows the dialog.
        String key = AndroidUtils.getAppVersionName() + "_APP_UPDATE_COUNT";
        int count = ZaarkPreferenceUtil.getInstance().getIntValue(key, 0);
        ZVLog.d("MM", "handleVersionCheck count " + count);
        if (count > 0) {
            count -= 1;
            ZaarkPreferenceUtil.getInstance().setIntValue(key, count);
            return true;
        }
        ZaarkPreferenceUtil.getInstance().setIntValue(key, 4); // reset count after 5 opens.
        return false;
    }

    // check version of APP.
    public void handleVersionCheck(Activity activity, VersionStateListener versionStateListener) {
        if (!canHandleRequest) {
            return;
        }
        // Both outcomes reach the listener on the UI thread. Success goes through
        // handleVersionResponse, which posts its own Runnable.
        ZaarkSDK.getAccountManager().getVersionDetails(new ZKAccountManager.GetVersionSupport() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        versionStateListener.onFailed();
                    }
                });
            }

            @Override
            public void onSuccess(String latest, String supported) {
                handleVersionResponse(activity, versionStateListener, latest, supported);
            }
        });
    }

    public void handleVersionResponse(Activity activity, VersionStateListener versionStateListener, String latest, String supported) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String currentVersion = AndroidUtils.getAppVersionName();
                VKVersion androidCurrentVersion = new VKVersion(currentVersion);
                VKVersion latestVersion = new VKVersion(latest);
                VKVersion supportedVersion = new VKVersion(supported);
                ZVLog.d("MMM", "currentVersion " + androidCurrentVersion);
                ZVLog.d("MMM", "latest " + latestVersion + " supported " + supportedVersion);
                // If either the current or the supported version is not valid, no comparison is
                // made and the listener gets onSkip.
                if (androidCurrentVersion.isValid() && supportedVersion.isValid()) {
                    int result = androidCurrentVersion.compareTo(supportedVersion);
                    // When the current version is below the supported one, unSupported is reported
                    // and canHandleRequest is not cleared, so a later check can run again.
                    if (result < 0) {
                        ZVLog.d("MM", "Current version is lesser than supported version");
                        if (versionStateListener != null) {
                            versionStateListener.unSupported();
                        }
                    } else if (result == 0) {
                        canHandleRequest = false;
                        // compare latest version with supported version
                        ZVLog.d("MM", "Current version is same as supported version");
                        // At exactly the supported version, onDeprecated follows when the latest
                        // version is above the supported one or is not valid. Only a valid latest
                        // version that does not exceed the supported one gives onSkip.
                        if (latestVersion.isValid()) {
                            if (latestVersion.compareTo(supportedVersion) > 0) {
                                // deprecated
                                if (versionStateListener != null) {
                                    versionStateListener.onDeprecated();
                                }
                            } else {
                                // skipped to show version warning dialog as same version as backend says supported.
                                if (versionStateListener != null) {
                                    versionStateListener.onSkip();
                                }
                            }
                        } else {
                            if (versionStateListener != null) {
                                versionStateListener.onDeprecated();
                            }
                        }
                    } else {
                        canHandleRequest = false;
                        ZVLog.d("MM", "Current version is greater than supported version");
                        // Above the supported version, an invalid latest version gives onSkip.
                        // Otherwise a current version below the latest gives
                        // onNewVersionAvailable, and one equal to or above it gives onSkip. The
                        // return leaves only the Runnable.
                        if (!latestVersion.isValid()) {
                            if (versionStateListener != null) {
                                versionStateListener.onSkip();
                            }
                            return;
                        }
                        if (androidCurrentVersion.compareTo(latestVersion) < 0) {
                            ZVLog.d("MM", "Current version is lesser than latest version");
                            if (versionStateListener != null) {
                                versionStateListener.onNewVersionAvailable();
                            }
                        } else {
                            if (versionStateListener != null) {
                                versionStateListener.onSkip();
                            }
                        }
                    }
                } else {
                    if (versionStateListener != null) {
                        versionStateListener.onSkip();
                    }
                }
            }
        });
    }

    public void showLogout(Activity activity) {
        // The progress dialog is dismissed on both outcomes, and a failure shows the error. On
        // success, finishAffinity closes this activity and the ones below it in the task, so back
        // does not return to them.
        ProgressBarUtil.showProgressDialog(activity);
        // Both callbacks post to the activity's UI thread before touching the progress dialog or
        // the activity. The error text comes from ErrorHandlerUtil for the SDK error code.
        ZaarkSDK.getAccountManager().logout(new ZKCallbacks.ZKCommonCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressBarUtil.dismissProgressDialog();
                        DialogUtil.showAlert(activity, ErrorHandlerUtil.getErrorMessage(errorCode));
                    }
                });
            }

            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressBarUtil.dismissProgressDialog();
                        Intent intent = new Intent(activity, RegistrationActivity.class);
                        activity.startActivity(intent);
                        activity.finishAffinity();
                    }
                });
            }
        });
    }

    // shows the upgrade dialog unless the stored per-version counter says to skip it this time.
    public void showUpgradeDialog(final Activity activity, boolean isLatestVersion,
                                  ZaarkDialog.OnPositiveButtonClickListener listener, ZaarkDialog.OnNegativeButtonClickListener negativeButtonListener,
                                  final ZKCallbacks.ZKBooleanCallback zkCommonCallback) {
        // On a skip, the callback receives true and no dialog appears. When the dialog is shown,
        // this method never calls the callback, so the outcome is left to the button listeners.
        if (canSkip()) {
            if (zkCommonCallback != null) {
                zkCommonCallback.onResult(true);
            }
            return;
        }
        // The title is formatted with the app name, and isLatestVersion picks which of two message
        // strings fills the body.
        DialogUtil.showAlert(activity,
                activity.getString(R.string.VERSION_upgrade_title, Utility.getAppName()),
                Utility.getStringResource(isLatestVersion ? R.string.VERSION_latest_version_message : R.string.VERSION_same_as_supported_version_message),
                Utility.getStringResource(R.string.COMMON_upgrade),
                listener,
                Utility.getStringResource(R.string.COMMON_cancel),
                negativeButtonListener);
    }

    /**
     * Each path in handleVersionResponse calls exactly one of onDeprecated, onSkip, unSupported or
     * onNewVersionAvailable when a listener is given. onFailed comes only from a failed version
     * request, and every call runs on the UI thread.
     */
    public interface VersionStateListener {
        void onDeprecated();

        void onSkip();

        void unSupported();

        void onFailed();

        void onNewVersionAvailable();
    }
}
