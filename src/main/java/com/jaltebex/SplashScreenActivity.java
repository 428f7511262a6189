/*
 * Shows the splash layout, then after a fixed delay runs a version check whose outcome either
 * opens the unsupported-version screen or calls showNext, which opens the registration, terms or
 * main screen and finishes the splash. If the app session is already running, the delay and
 * version check are skipped. The isUnAuthorized flag is shared between the broadcast receiver and
 * showNext, so a login error dialog takes over navigation from the version check. onCreate
 * registers the receiver and the process lifecycle observer, and onDestroy removes them together
 * with any still-pending delayed check.
 */
package com.jaltebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.controller.Session;
import com.belbelio.android.ui.activity.AppVersionNotSupportActivity;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.belbelio.android.ui.activity.RegistrationActivity;
import com.belbelio.android.ui.activity.TermsActivity;
import com.belbelio.android.util.DialogUtil;
import com.belbelio.android.util.NetworkUtil;
import com.belbelio.android.util.Utility;
import com.belbelio.android.util.VersionManager;
import com.belbelio.android.util.ZVLog;
import com.belbelio.android.util.ZaarkConstants;
import com.belbelio.android.util.ZaarkPreferenceUtil;
import com.belbelio.android.util.ZaarkUIUtil;
import com.belbelio.android.widget.ZaarkDialog;
import com.zaark.sdk.android.ZKCallbacks;
import com.zaark.sdk.android.ZaarkSDK;
import com.zaark.sdk.android.internal.innerapi.InnerAPI;

public class SplashScreenActivity extends AppCompatActivity{
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the delayed runnable runs on that thread.
     */
    private final Handler handler = new Handler();
    private UserUnAuthorizedListener userUnAuthorizedListener;
    /**
     * The same instance must be added in onCreate and removed in onDestroy, because removeObserver
     * only detaches the exact object that was added.
     */
    private final AppStateHandler appStateHandler = new AppStateHandler();
    private boolean isUnAuthorized = false;


    /**
     * Set on a local "com.belbelio.user.unauthorized" broadcast. From then on, showNext(false) calls
     * from the version check do nothing, and only this dialog's buttons move on.
     */
    class UserUnAuthorizedListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isUnAuthorized = true;
            ZVLog.d("MMM","showLogout splash");
            DialogUtil.showAlert(SplashScreenActivity.this,getString(com.belbelio.android.R.string.COMMON_Auto_Login_Error_occured),Utility.getStringResource(com.belbelio.android.R.string.COMMON_retry),new ZaarkDialog.OnPositiveButtonClickListener() {
                @Override
                public void onClick() {
                    // Retry calls showNext(true), because the flag now blocks non-forced calls. It
                    // then announces that login is starting and requests a forced login.
                    NetworkUtil.loginStatus = -1;
                    showNext(true);
                    Intent broadcastIntent = new Intent(ZaarkConstants.ACTION_FOR_LOGIN_START);
                    LocalBroadcastManager.getInstance(VykeApplication.getApplication()).sendBroadcast(broadcastIntent);
                    ZaarkSDK.getAccountManager().forceLoginAndStartIMAndSIP(3);
                }
            }, Utility.getStringResource(com.belbelio.android.R.string.COMMON_cancel), new ZaarkDialog.OnNegativeButtonClickListener() {
                @Override
                public void onClick() {
                    // Cancel must also force, or the splash would stay open, since every
                    // version-check callback is now ignored.
                    showNext(true);

                }
            });
        }
    }


    /**
     * Runs once the splash delay ends. Every VersionManager outcome except unSupported ends in
     * showNext(false), so navigation is blocked only while isUnAuthorized is set.
     */
    Runnable runnable= ()->{

        ZVLog.d("MM","Splash end");

        VersionManager versionManager = new VersionManager();
        versionManager.handleVersionCheck(this, new VersionManager.VersionStateListener() {
            @Override
            public void onDeprecated() {
                    ZVLog.d("MM","onDeprecated");
                    // All three callbacks lead to showNext(false): the positive button, the
                    // negative button and the boolean result. The flow therefore continues however
                    // the dialog closes.
                    versionManager.showUpgradeDialog(SplashScreenActivity.this,false,
                            new ZaarkDialog.OnPositiveButtonClickListener() {
                                @Override
                                public void onClick() {
                                    // showNext starts the next screen and calls finish before the
                                    // store is opened. finish does not destroy the activity at
                                    // once, so it can still serve as the context for opening the
                                    // store.
                                    showNext(false);

                                    Utility.openAppInGooglePlay(SplashScreenActivity.this);

                                }
                            },
                            new ZaarkDialog.OnNegativeButtonClickListener() {
                                @Override
                                public void onClick() {
                                    showNext(false);
                                }
                            },
                            new ZKCallbacks.ZKBooleanCallback() {
                                @Override
                                public void onResult(boolean result) {

                                    showNext(false);
                                }
                            }

                    );


            }

            @Override
            public void onFailed() {
                ZVLog.d("MM","onFailed");

                showNext(false);

            }

            @Override
            public void onNewVersionAvailable() {
                ZVLog.d("MM","onNewVersionAvailable");


                    versionManager.showUpgradeDialog(SplashScreenActivity.this, true,
                            new ZaarkDialog.OnPositiveButtonClickListener() {
                                @Override
                                public void onClick() {
                                    showNext(false);

                                    Utility.openAppInGooglePlay(SplashScreenActivity.this);
                                }
                            },
                            new ZaarkDialog.OnNegativeButtonClickListener() {
                                @Override
                                public void onClick() {
                                    showNext(false);
                                }
                            },
                            new ZKCallbacks.ZKBooleanCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    showNext(false);
                                }
                            }
                    );
            }

            @Override
            public void onSkip() {
                showNext(false);
            }

            @Override
            public void unSupported() {
                ZVLog.d("MM","unSupported");

                // Unlike the other outcomes, this one bypasses showNext, so neither the
                // registration check nor the terms check runs.
                Intent intent=new Intent(SplashScreenActivity.this, AppVersionNotSupportActivity.class);
                startActivity(intent);
                finish();
            }

        });




    };

    /**
     * Routes in order. If registration is needed, it opens RegistrationActivity. Otherwise, it
     * opens the main screen if terms are accepted, or TermsActivity if they are not. Every path
     * finishes the splash, so repeated calls each start an activity.
     */
    private void showNext(boolean force){
        // After an unauthorized broadcast, only the login error dialog may move on
        if(isUnAuthorized && !force){
            return;
        }
        if (ZaarkSDK.getAccountManager().userNeedsRegistration()){

            Intent intent=new Intent(this,RegistrationActivity.class);
            // The isForSMS extra is added only when email validation is needed. Otherwise the
            // receiving activity gets no extra and falls back to its own default.
            if(InnerAPI.getAccountManager().needEmailValidation()){
                intent.putExtra("isForSMS",false);
            }
            startActivity(intent);
            // The crash collector starts on the registration and main paths, but not on the terms
            // path.
            CrashReportHelper.startCrashCollectorIfNeeded(SplashScreenActivity.this);
            finish();
        }
        else {

            // A missing preference reads as false, so a fresh install is routed to the terms
            // screen.
            boolean accepetedTerm = ZaarkPreferenceUtil.getInstance().getBooleanValue(ZaarkPreferenceUtil.IS_ACCEPTED_TERMS, false);

            if (accepetedTerm) {
                Intent intent = new Intent(this, MainActivityVyke.class);
                startActivity(intent);
                CrashReportHelper.startCrashCollectorIfNeeded(this);
            } else {
                Intent intent = new Intent(this, TermsActivity.class);
                startActivity(intent);
            }
            finish();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, because Android rejects window feature
        // requests once content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appStateHandler);

        setContentView(com.belbelio.android.R.layout.splash_screen_layout);
        // Phones are locked to portrait, while tablets keep their default orientation.
        if(!ZaarkUIUtil.isTablet(this))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The receiver is registered before the delay starts, so an unauthorized broadcast sent
        // during the wait is still caught.
        userUnAuthorizedListener = new UserUnAuthorizedListener();
        LocalBroadcastManager.getInstance(this).registerReceiver(userUnAuthorizedListener,
                new IntentFilter(ZaarkConstants.ACTION_FOR_USER_UNAUTHORIZED));

        ZVLog.d("MM", "Session.getInstance().isAppRunning " + Session.getInstance().isAppRunning);

        // With a running session, the wait and version check are skipped, so an unauthorized
        // broadcast cannot arrive first in that case.
        if (Session.getInstance().isAppRunning) {
            showNext(false);

        } else {
            handler.postDelayed(runnable, ZaarkConstants.SPLASH_SCREEN_WAIT_TIME);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the activity is destroyed before the delay ends, this stops the version check from
        // running against a finished activity.
        handler.removeCallbacks(runnable);
        // This pairs with the registration in onCreate. Clearing the field afterwards drops the
        // reference to the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userUnAuthorizedListener);
        userUnAuthorizedListener = null;
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(appStateHandler);
    }
}
