/*
 * Stand-in for the Zaark SDK (not served by any registry): account calls answered in process from
 * the stand-in's settings, off the UI thread as the real SDK answers.
 */
package com.zaark.sdk.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zaark.sdk.android.internal.innerapi.InnerAPI;
import com.zaark.sdk.android.model.Country;
import com.zaark.sdk.android.model.RegistrationResponse;

import java.util.Arrays;
import java.util.Locale;

public class ZKAccountManager {

    public interface GetVersionSupport {
        void onError(int errorCode, String errorMessage);

        void onSuccess(String latest, String supported);
    }

    /** Whether this device is registered; read from the settings on first use. */
    private Boolean registered;

    public void getVersionDetails(GetVersionSupport callback) {
        ZaarkSDK.WORKER.execute(() -> {
            String supported = ZaarkSDK.setting("version.supported");
            if (supported.isEmpty()) {
                callback.onError(503, "Version details unavailable");
            } else {
                callback.onSuccess(ZaarkSDK.setting("version.latest"), supported);
            }
        });
    }

    public void logout(ZKCallbacks.ZKCommonCallback callback) {
        ZaarkSDK.WORKER.execute(() -> {
            registered = false;
            callback.onSuccess();
        });
    }

    /** Answers with the login outcome of the settings, as the SDK's broadcast. */
    public void forceLoginAndStartIMAndSIP(int retries) {
        String login = ZaarkSDK.setting("login");
        ZaarkSDK.deliver(login.equals("success") ? ZKBroadcast.ZKBroadcastType.LoginSuccess
                : login.equals("unauthorized") ? ZKBroadcast.ZKBroadcastType.UserUnAuthorized
                : ZKBroadcast.ZKBroadcastType.LoginFailed, null);
    }

    /** The account's balance, from the settings. */
    public void getBalance(ZKCallbacks.ZKGenericCallback<String> callback) {
        ZaarkSDK.WORKER.execute(() -> callback.onSuccess(ZaarkSDK.setting("balance")));
    }

    public boolean userNeedsRegistration() {
        if (registered == null) registered = ZaarkSDK.setting("device.registered").equals("true");
        return !registered;
    }

    /** The device's network or SIM country, else its locale's. */
    public void getProbableCountryBasedOnIPAddress(ZKCallbacks.ZKGenericCallback<Country> callback) {
        TelephonyManager tm = (TelephonyManager) ZaarkSDK.context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(iso) && tm != null) iso = tm.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) iso = Locale.getDefault().getCountry();
        String region = iso == null ? "" : iso.toUpperCase(Locale.ROOT);
        int isd = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
        ZaarkSDK.WORKER.execute(() -> {
            if (isd == 0) {
                callback.onError(404, "Country unknown");
                return;
            }
            Country country = new Country();
            country.setName(new Locale("", region).getDisplayCountry());
            country.setIsdCode(String.valueOf(isd));
            country.setCountryCode(region);
            callback.onSuccess(country);
        });
    }

    public void registerPhoneNumber(String phoneNumber, String countryCode, String mobileNumber, String fcmToken,
                                    long projectNumber, int digits, ZKCallbacks.ZKGenericCallback<RegistrationResponse> callback) {
        String e164 = e164(phoneNumber, countryCode);
        register(e164, "accounts.phone", "SMS", callback);
    }

    public void registerEmail(String email, int digits, ZKCallbacks.ZKGenericCallback<RegistrationResponse> callback) {
        register(email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches() ? email : null, "accounts.email", "EMAIL", callback);
    }

    private void register(String id, String accountsKey, String validationType, ZKCallbacks.ZKGenericCallback<RegistrationResponse> callback) {
        ZaarkSDK.WORKER.execute(() -> {
            if (id == null) {
                callback.onError(400, "Invalid input");
                return;
            }
            boolean existing = Arrays.asList(ZaarkSDK.setting(accountsKey).split(",")).contains(id);
            InnerAPI.getAccountManager().pendingValidation = existing ? validationType : null;
            callback.onSuccess(new RegistrationResponse(!existing, Integer.parseInt(ZaarkSDK.setting("otp.digits"))));
        });
    }

    public void changePhoneNumber(String phoneNumber, String countryCode, int digits, ZKCallbacks.ZKGenericCallback<Integer> callback) {
        String e164 = e164(phoneNumber, countryCode);
        ZaarkSDK.WORKER.execute(() -> {
            if (e164 == null) {
                callback.onError(400, "Invalid phone number");
            } else if (!e164.equals(ZaarkSDK.setting("device.number"))
                    && Arrays.asList(ZaarkSDK.setting("accounts.phone").split(",")).contains(e164)) {
                callback.onError(409, "Phone number already in use");
            } else {
                callback.onSuccess(Integer.parseInt(ZaarkSDK.setting("otp.digits")));
            }
        });
    }

    /** The number in E.164 when libphonenumber takes it as valid, else null. */
    private static String e164(String number, String region) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber parsed = util.parse(number, region);
            return util.isValidNumber(parsed) ? util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164) : null;
        } catch (NumberParseException e) {
            return null;
        }
    }
}
