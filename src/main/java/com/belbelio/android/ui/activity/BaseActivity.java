/*
 * Base screen for the app. It applies the theme before the activity is created, then listens on
 * local broadcasts for theme changes, forced logout and login results. It keeps a call bar at the
 * top of the screen showing the active call's contact and its running time. Subclasses bind the
 * bar through setUpCallTopView after their layout is set. After that, onResume and
 * handleTelephonyEvent keep the bar and its timer current, and onDestroy undoes every registration
 * made in initOnCreate. The receivers share NetworkUtil.loginStatus: -2 while the retry dialog is
 * up, -1 after a failure or retry, and 0 after a success.
 */
package com.belbelio.android.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.R;
import com.belbelio.android.ZaarkCallManager;
import com.belbelio.android.model.Call;
import com.belbelio.android.ui.fragments.InCallFragment;
import com.belbelio.android.util.DialogUtil;
import com.belbelio.android.util.NetworkUtil;
import com.belbelio.android.util.ThemeUtil;
import com.belbelio.android.util.Utility;
import com.belbelio.android.util.ZVLog;
import com.belbelio.android.util.ZaarkConstants;
import com.belbelio.android.util.ZaarkFont;
import com.belbelio.android.widget.ZaarkDialog;
import com.belbelio.android.widget.ZaarkTextView;
import com.jaltebex.VykeApplication;
import com.zaark.sdk.android.ZKTelephony;
import com.zaark.sdk.android.ZKTelephonyHelper;
import com.zaark.sdk.android.ZaarkSDK;

/**
 * Abstract base for the app's screens. A subclass picks one of the two onCreate overloads. Only
 * the three-argument overload also registers this activity with ZaarkCallManager for call state
 * callbacks.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ZaarkCallManager.CallStatusListener {


    private static final String TAG = "BaseActivity";
    /**
     * Because this is true, onResume writes its debug lines to ZVLog every time it runs.
     */
    private static final boolean DBG = true;
    /**
     * Both call bar views stay null until setUpCallTopView runs, so setCallStatus and callTick
     * check calTime for null before writing to it.
     */
    protected ZaarkTextView calTime;
    protected ZaarkTextView callContactName;
    /**
     * The theme receiver replaces the action bar background only while this is true;
     * setBaseActionBar sets it back to true.
     */
    protected boolean needToUpdateActionBar = true;
    public static final String FRAGMENT_TAG = "FRAGMENT_TAG";
    protected boolean mIsTablet = false;
    protected boolean mIsDualPane = false;
    protected Toolbar toolbar = null;
    /**
     * Records whether the overlay theme was chosen at creation, so later theme changes and
     * setBaseActionBar apply the matching variant.
     */
    private boolean mIsOverlayTheme = false;
    protected final static int REQUEST_CAMERA = 0;
    protected final static int REQUEST_CONTACTS = 1;
    protected static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /**
     * These three receivers are created in initOnCreate and nulled in onDestroy after being
     * unregistered.
     */
    private UserUnAuthorizedListener forceLogoutListener;
    private LoginFailListener loginFailListener;
    private LoginSuccessListener loginSuccessListener;


    static {
        // Runs once when the class loads, before any subclass inflates a layout, and enables
        // compat vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * True only between an onResume that did not jump to the call screen and the next onPause.
     */
    private boolean canShowSnackBar = false;

    /** Writes the connected call's time to the call bar once a second, and clears it without one. */
    private final Handler callTimer = new Handler(Looper.getMainLooper());
    /**
     * Callers may run this directly while a tick is still queued. Each run first drops any queued
     * tick, so only one once-a-second chain ever exists. A connectedAt of 0 counts as not yet
     * connected.
     */
    private final Runnable callTick = new Runnable() {
        @Override
        public void run() {
            callTimer.removeCallbacks(this);
            Call call = ZaarkCallManager.getInstance().getCurrentCall();
            if (call == null || call.connectedAt == 0) {
                if (calTime != null) calTime.setText("");
                return;
            }
            // Example: connectedAt 1,000,000 and elapsedRealtime 1,125,400 give 125,400 ms, which
            // is 125 s and formats as "02:05".
            setCallStatus(DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - call.connectedAt) / 1000));
            callTimer.postDelayed(this, 1000);
        }
    };

    /**
     * Both onCreate overloads call this after super.onCreate. It registers the four local
     * receivers that onDestroy unregisters.
     */
    private void initOnCreate() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mThemeChangeListener, new IntentFilter("zaark_theme_intent"));
        forceLogoutListener = new UserUnAuthorizedListener(true);
        loginFailListener = new LoginFailListener();
        loginSuccessListener = new LoginSuccessListener();
        LocalBroadcastManager.getInstance(this).registerReceiver(forceLogoutListener, new IntentFilter(ZaarkConstants.ACTION_FOR_FORCED_LOGOUT));
        LocalBroadcastManager.getInstance(this).registerReceiver(loginFailListener, new IntentFilter(ZaarkConstants.ACTION_FOR_USER_LOGIN_FAILED));
        LocalBroadcastManager.getInstance(this).registerReceiver(loginSuccessListener, new IntentFilter(ZaarkConstants.ACTION_FOR_LOGIN_SUCCESS));

    }

    /**
     * Turns a forced-logout broadcast into the retry dialog from showLogout.
     */
    class UserUnAuthorizedListener extends BroadcastReceiver {
        private boolean isForForceLogout;

        public UserUnAuthorizedListener(boolean isForForceLogout) {
            this.isForForceLogout = isForForceLogout;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            showLogout(isForForceLogout);
        }
    }

    class LoginFailListener extends BroadcastReceiver {
        public LoginFailListener() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the login as failed; showLogout's retry button sets the same value.
            NetworkUtil.loginStatus = -1;
        }
    }

    class LoginSuccessListener extends BroadcastReceiver {
        public LoginSuccessListener() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the login as succeeded.
            NetworkUtil.loginStatus = 0;
        }
    }

    /**
     * Ignores broadcasts without the theme extra. On a valid one it switches to the normal or
     * overlay variant of the new theme and reapplies only the action bar background.
     */
    private final BroadcastReceiver mThemeChangeListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("zaark_theme_id")) {

                // Storing the id makes isThemUpdated return true from now on.
                mCurrentTheme = intent.getIntExtra("zaark_theme_id", -1);

                if (mIsOverlayTheme) {
                    setTheme(ThemeUtil.getCurrentOverLayTheme(mCurrentTheme));
                } else {
                    setTheme(ThemeUtil.getCurrentTheme(mCurrentTheme));
                }

                Drawable d = getResources().getDrawable(R.drawable.zaark_action_bar_bg);

                if (needToUpdateActionBar && d != null) {
                    getSupportActionBar().setBackgroundDrawable(d);
                }
            }
        }
    };

    private int mCurrentTheme = -1;

    /**
     * The confirm button opens registration, which also finishes the other activities in the task.
     */
    private void showLogoutDialog() {
        DialogUtil.showAlert(this, Utility.getStringResource(R.string.HOME_force_logout), new ZaarkDialog.OnPositiveButtonClickListener() {
            @Override
            public void onClick() {
                openRegistration();
            }
        });
    }

    private View rootView = null;

    /**
     * Does nothing until setUpCallTopView has bound callContactName and toolbar. The layout must
     * then contain call_top_bar_view. With a call, the bar is shown at least
     * 32dp high and labelled with the contact name, or the raw number when no contact matches.
     * Without a call, the bar is hidden and the brand status bar color is restored.
     */
    private void updateCallStateView() {
        if (callContactName != null && toolbar != null) {
            final ZaarkCallManager callManager = ZaarkCallManager.getInstance();
            final Call call = callManager.getCurrentCall();

            // Once callContactName and toolbar are bound, the layout is expected to hold this
            // view; with no call it is hidden with GONE, so it takes no space.
            final View view = findViewById(R.id.call_top_bar_view);
            if (call != null) {

                view.setMinimumHeight((int)Utility.convertDpToPixel(32));
                view.setVisibility(View.VISIBLE);
                String contactNameUsingNumber = Utility.getContactNameUsingNumber(call.mobileNumber, this);
                if (TextUtils.isEmpty(contactNameUsingNumber)) {
                    contactNameUsingNumber = call.mobileNumber;
                }

                final String callerName = contactNameUsingNumber;

                // The call and name are captured when the bar is drawn. A click opens the call
                // screen only if the manager still reports a call at that moment.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent currentCallScreenIntent = new Intent(BaseActivity.this, CallInScreenActivity.class);
                        // NEW_TASK with SINGLE_TOP reuses the call screen when it is already on
                        // top instead of stacking a second copy.
                        currentCallScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        currentCallScreenIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        currentCallScreenIntent.putExtra("isFromBackScreen", true);
                        if (callManager.isInCall()) {
                            currentCallScreenIntent.putExtra("mPhoneNumber", call.mobileNumber);
                            currentCallScreenIntent.putExtra("mContactName", callerName);
                            currentCallScreenIntent.putExtra("isCallIncoming", call.isIncoming);
                            startActivity(currentCallScreenIntent);
                        }
                    }
                });



                view.setBackground(MainActivityVyke.getBackgroundDrawable(0x10000000, new ColorDrawable(ContextCompat.getColor(this, R.color.answer_btn_color))));


                // While a call is active, the status bar takes the call bar's color; the else
                // branch restores the brand color.
                setStatusBarColor(getResources().getColor(R.color.call_top_item_color));

                callContactName.setText(contactNameUsingNumber);

            } else {
                view.setOnClickListener(null);
                callContactName.setText("");
                view.setVisibility(View.GONE);
                setStatusBarColor(getResources().getColor(R.color.brand_base_dark_color));
            }
        }
    }

    /**
     * After an end, error or busy event, the bar refresh is posted 500 ms later. new Handler()
     * binds to the calling thread's Looper, so this must run on a thread that has one. Every
     * event restarts the call time, which runs while the call is connected.
     */
    public void handleTelephonyEvent(Intent intent) {
        // Restarts the timer on every event, so it starts once the call connects and clears the
        // time text once no connected call remains.
        callTick.run();
        ZKTelephony.TelephonyEventType type = ZKTelephonyHelper
                .getEventType(intent);
        switch (type) {
            case TelephonyError:
            case CallEnded:
                // The refresh runs 500 ms later and reads the manager's current call at that
                // moment, not at the time of the event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCallStateView();
                    }
                }, 500);
                break;
            case InCall:
                ZKTelephony.MediaState mediaState = ZKTelephonyHelper.getMediaState(intent);
                switch (mediaState) {
                    default:
                        break;
                }
                break;
            case UserIsBusy:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCallStateView();
                    }
                }, 500);

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // The theme has to be set before super.onCreate and any layout inflation, or the views
        // will not use it.
        setTheme(ThemeUtil.getCurrentTheme());
        mIsOverlayTheme = false;
        super.onCreate(savedInstanceState);
        initOnCreate();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the queued tick so the main-thread handler stops calling back into this
        // destroyed activity.
        callTimer.removeCallbacks(callTick);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mThemeChangeListener);
        ZaarkCallManager.getInstance().unRegisterCallStateListener(BaseActivity.this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceLogoutListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginFailListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginSuccessListener);
        forceLogoutListener = null;
        loginFailListener = null;
        loginSuccessListener = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so canShowSnackBar reads true only while the screen is in the foreground.
        canShowSnackBar = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Call currentCall = ZaarkCallManager.getInstance().getCurrentCall();
        if (currentCall != null) {
            // An incoming call with a profile, whose call screen is not yet shown, takes over. The
            // early return skips the bar refresh, the timer and canShowSnackBar.
            if (!ZaarkCallManager.getInstance().isScreenLaunched() && currentCall.isIncoming && currentCall.profile != null) {
                String mobileNumber = currentCall.mobileNumber;
                Bundle incomingCallBundle = InCallFragment.getIncomingCallBundle(mobileNumber, Utility.getContactNameUsingNumber(mobileNumber, this), currentCall.profile.getProfileNumber(), currentCall.isPSTNCall);
                Intent currentCallScreenIntent = new Intent(this, CallInScreenActivity.class);
                currentCallScreenIntent.putExtras(incomingCallBundle);
                currentCallScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentCallScreenIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(currentCallScreenIntent);
                return;
            }
            if (DBG) ZVLog.d(TAG, "call screen is alread launched");
        } else {
            if (DBG) ZVLog.d(TAG, "Call is null");
        }

        // The bar is refreshed before the timer runs, so the first tick writes into a visible bar.
        canShowSnackBar = true;
        updateCallStateView();
        callTick.run();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * Applies the italic app font both when measuring and when drawing, so measured width matches
     * the drawn text. ORing in the subpixel flag keeps the paint's other flags.
     */
    public class ActionBarTypefaceSpan extends MetricAffectingSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setTypeface(ZaarkFont.getItalicFont());
            tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.setTypeface(ZaarkFont.getItalicFont());
            tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    public void openRegistration() {
        Intent loginIntent = new Intent(this, RegistrationActivity.class);
        startActivity(loginIntent);
        // finishAffinity clears this and the task's other activities after registration starts, so
        // Back does not return to them.
        finishAffinity();
    }


    /**
     * After a theme broadcast, the background is set only if the drawable is non-null. Before one,
     * it is set only for the non-overlay theme.
     */
    public void setBaseActionBar() {
        Drawable d;
        needToUpdateActionBar = true;
        if (isThemUpdated()) {
            d = getResources().getDrawable(R.drawable.zaark_action_bar_bg);
            if (d != null) {
                getSupportActionBar().setBackgroundDrawable(d);
            }
        } else {
            if (!mIsOverlayTheme) {
                d = getResources().getDrawable(R.drawable.zaark_action_bar_bg);
                getSupportActionBar().setBackgroundDrawable(d);
            }
        }
    }


    /**
     * Local hold is checked before remote hold, so if both are reported, the local text wins. Each
     * label is joined to the time by the dot symbol with single spaces, for example "<on hold>
     * <dot> 02:05".
     */
    protected void setCallStatus(String timeText) {
        if (calTime == null) return;
        if (ZaarkCallManager.getInstance().isCallLocalHold()) {
            calTime.setText(Utility.getStringResource(R.string.CALL_on_hold) + " " + Utility.getStringResource(R.string.CALL_dot_symbol) + " " + timeText);
        } else if (ZaarkCallManager.getInstance().isCallRemoteHold()) {
            calTime.setText(Utility.getStringResource(R.string.CALL_have_put_you_on_hold) + " " + Utility.getStringResource(R.string.CALL_dot_symbol) + " " + timeText);
        } else {
            calTime.setText(timeText);
        }

    }


    @Override
    public void receivedSecondaryCall(String number) {

    }


    /**
     * Nothing in this class writes mIsDualPane or mIsTablet, so both stay false unless a subclass
     * sets them.
     */
    public boolean isDualPane() {
        return mIsDualPane;
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public void setCustomTitle(String titleText) {
        setCustomTitle(titleText, false);
    }

    /**
     * Returns early when there is no action bar, and a null title leaves the current one
     * unchanged. Text is uppercased only when the title_caps resource is true, the title is
     * non-empty and forceCapsAllowed is set, so "Contacts" becomes "CONTACTS". The one-argument
     * overload passes false and never uppercases.
     */
    public void setCustomTitle(String titleText, boolean forceCapsAllowed) {

        if (getSupportActionBar() == null) return;

        boolean isTitleInCaps = Utility.getResource() != null && Utility.getResource().getBoolean(R.bool.title_caps) && !TextUtils.isEmpty(titleText);
        if (isTitleInCaps && forceCapsAllowed) {
            titleText = titleText.toUpperCase();
        }
        if (titleText != null) {
            SpannableString tv = new SpannableString(titleText);
            tv.setSpan(new ActionBarTypefaceSpan(), 0, tv.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(tv);
        }
    }

    public void updateBackArrowColor() {
        Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints only the icon's opaque pixels, so the arrow shape is kept.
        backIcon.setColorFilter(Utility.getColorResource(R.color.menu_icon_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Takes a color resource, not a color value, and resolves it through ContextCompat.
     */
    public void updateBackArrowColor(@ColorRes int color) {
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(backIcon);
        }
    }

    /**
     * With isNewOverlayTheme set, themeRes is ignored and the overlay theme is used. The stored
     * flag guides later theme switches.
     */
    public void onCreate(Bundle savedInstanceState, int themeRes, boolean isNewOverlayTheme) {
        if (isNewOverlayTheme) {
            setTheme(ThemeUtil.getCurrentOverLayTheme());
            mIsOverlayTheme = true;

        } else {
            mIsOverlayTheme = false;
            setTheme(themeRes);
        }
        super.onCreate(savedInstanceState);
        initOnCreate();
        // This registration is released by the unregister call in onDestroy.
        ZaarkCallManager.getInstance().registerCallStateListener(BaseActivity.this);
    }

    public boolean isThemUpdated() {
        // -1 is the value before any theme broadcast arrives.
        return mCurrentTheme != -1;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    protected void setStatusBarColor(@ColorInt int color) {
        Window window = getWindow();
        if (window != null) {
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    // set up call top view
    protected void setUpCallTopView() {
        // Must run after the subclass sets its layout, because it looks up views. Binding
        // callContactName and toolbar is what lets updateCallStateView run.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        calTime = findViewById(R.id.cal_time);
        callContactName = findViewById(R.id.cal_contact_name);
    }

    public void showLogout(boolean isForForceLogout) {
        // The status stays -2 while the dialog is up, and cancelling leaves it there. Retry sets
        // -1, announces a login start on the app-wide local broadcast manager and asks the SDK to
        // log in again.
        NetworkUtil.loginStatus = -2;
        ZVLog.d("MMM", "showLogout");
        DialogUtil.showAlert(BaseActivity.this, getString(R.string.COMMON_Auto_Login_Error_occured)
                , Utility.getStringResource(R.string.COMMON_retry)
                , new ZaarkDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick() {
                        NetworkUtil.loginStatus = -1;
                        Intent loginStartedIntent = new Intent(ZaarkConstants.ACTION_FOR_LOGIN_START);
                        LocalBroadcastManager.getInstance(VykeApplication.getApplication()).sendBroadcast(loginStartedIntent);
                        ZaarkSDK.getAccountManager().forceLoginAndStartIMAndSIP(3);
                    }

                }, Utility.getStringResource(R.string.COMMON_cancel), new ZaarkDialog.OnNegativeButtonClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
    }
}
