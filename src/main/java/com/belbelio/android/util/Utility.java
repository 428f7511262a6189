/*
 * Gathers static helpers for resources, the store and settings screens, the keyboard, contacts,
 * preferences and the SDK balance. Most reach the system through the application object from
 * VykeApplication, so callers need no context of their own. getResource feeds getStringResource
 * and getAppName. getDefaultCurrencyCode stores its first result, so later calls read the
 * preference. getUserCreditInfo answers later through a local broadcast instead of a return value.
 */
package com.belbelio.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.BuildConfig;
import com.belbelio.android.R;
import com.jaltebex.VykeApplication;
import com.zaark.sdk.android.ZKCallbacks;
import com.zaark.sdk.android.ZKContact;
import com.zaark.sdk.android.ZaarkSDK;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Application-wide helpers over the application context.
 */
public class Utility {

    public static Resources getResource() {
        return VykeApplication.getApplication().getResources();
    }

    public static String getStringResource(int resId) {
        return getResource().getString(resId);
    }

    public static String getAppName() {
        return getStringResource(R.string.APP_name);
    }

    public static int getColorResource(int colorRes) {
        return ContextCompat.getColor(VykeApplication.getApplication(), colorRes);
    }

    public static float convertDpToPixel(float dp) {
        // Scales by the display density, so 16 dp at a density of 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResource().getDisplayMetrics());
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** Opens this app's store page, or its web page when no store app answers. */
    public static void openAppInGooglePlay(Activity activity) {
        String appId = BuildConfig.APPLICATION_ID;
        try {
            // The market: scheme opens a store app. When none is installed, startActivity throws
            // ActivityNotFoundException and the https page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    public static void openAppSettings(Activity activity) {
        // The package: uri selects this app's own details page in system settings.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void hideKeyboard(Activity activity, View view) {
        // With a null activity or view the keyboard is left as it is.
        if (activity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose soft keyboard is hidden; flag 0 requests
        // no special handling.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** One placeholder flag stands for every country. */
    public static int getFlagResource(String isoCode) {
        return R.drawable.flag_placeholder;
    }

    /** The first matching contact's name, or null. */
    public static String getContactNameUsingNumber(String number, Context context) {
        if (TextUtils.isEmpty(number)) return null;
        // Several contacts can share a number; the first one in the returned list wins.
        List<ZKContact> contacts = ZaarkSDK.getContactsManager().getContactsMatchingPhoneNumber(number);
        return contacts.isEmpty() ? null : contacts.get(0).getDisplayName();
    }

    /** The stored currency code, first taken from the device's locale. */
    public static String getDefaultCurrencyCode() {
        ZaarkPreferenceUtil preferences = ZaarkPreferenceUtil.getInstance();
        String code = preferences.getStringValue(ZaarkPreferenceUtil.DEFAULT_CURRENCY_CODE, null);
        // Only the first call derives the code and then saves it, so a later locale change does
        // not alter it. For example, locale en_US gives "USD", which then stays stored.
        if (code == null) {
            try {
                code = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
            } catch (IllegalArgumentException e) {
                code = "EUR";
            }
            preferences.setStringValue(ZaarkPreferenceUtil.DEFAULT_CURRENCY_CODE, code);
        }
        return code;
    }

    /** Fetches the balance and announces it with ACTION_FOR_CREDIT_BROADCAST ("balance"). */
    public static void getUserCreditInfo() {
        ZaarkSDK.getAccountManager().getBalance(new ZKCallbacks.ZKGenericCallback<String>() {
            @Override
            public void onSuccess(String balance) {
                // Receivers registered with LocalBroadcastManager for this action read the balance
                // string from the "balance" extra.
                Intent intent = new Intent(ZaarkConstants.ACTION_FOR_CREDIT_BROADCAST).putExtra("balance", balance);
                LocalBroadcastManager.getInstance(VykeApplication.getApplication()).sendBroadcast(intent);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }
}
