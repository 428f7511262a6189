/*
 * Screen for changing the account's mobile number. It preselects a country from an IP-based SDK
 * lookup, with a fixed UK entry if the lookup fails, and CountrySelectionActivity can replace that
 * choice. Continue is enabled once the number field holds non-blank text. On Continue,
 * libphonenumber parses and validates the number against the selected country. A valid number goes
 * straight to the SDK change call in E.164 form; an invalid one goes only after the user confirms
 * a warning dialog. On success MyProfilePinCodeActivity opens with the number and the code length
 * the SDK returned. When that screen reports RESULT_OK, the hosting activity finishes.
 */
package com.belbelio.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.belbelio.android.R;
import com.belbelio.android.ui.activity.CountrySelectionActivity;
import com.belbelio.android.ui.activity.MyProfilePinCodeActivity;
import com.belbelio.android.util.DialogUtil;
import com.belbelio.android.util.ErrorHandlerUtil;
import com.belbelio.android.util.ProgressBarUtil;
import com.belbelio.android.util.Utility;
import com.belbelio.android.util.ZVLog;
import com.belbelio.android.widget.ZaarkButton;
import com.belbelio.android.widget.ZaarkDialog;
import com.belbelio.android.widget.ZaarkEditText;
import com.belbelio.android.widget.ZaarkTextView;
import com.belbelio.android.widget.drawable.ZaarkColorButton;
import com.zaark.sdk.android.ZKCallbacks;
import com.zaark.sdk.android.ZaarkSDK;
import com.zaark.sdk.android.model.Country;

public class ChangeMobileNumberFragment extends BaseFragment {
    private ZaarkButton mBtContinue;
    private View mCountryCodeView;
    private ImageView mImgCountryCode;
    private ZaarkTextView mTvCountryCode;
    private ZaarkEditText mETMobileNumber;
    /**
     * Null until the IP lookup or a picker result fills it. The lookup callbacks only fill it
     * while it is still null, so a country the user already picked is kept.
     */
    private Country mSelectedCountry = null;
    /**
     * Shared by the country picker and the pin screen; onActivityResult tells them apart by result
     * code.
     */
    private final int REQUEST_CODE_FOR_VERIFICATION_SCREEN = 10;
    /**
     * Code length passed to changePhoneNumber. It starts at 6 and is replaced by each successful
     * response, so a repeated request sends the length returned by the previous one.
     */
    private int digits= 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_change_mobile_number,null);
        mCountryCodeView = view.findViewById(R.id.ll_country_code);
        mImgCountryCode = view.findViewById(R.id.img_country_flag);
        mTvCountryCode = view.findViewById(R.id.tv_country_code);
        mBtContinue = view.findViewById(R.id.btn_continue);
        ZaarkColorButton zaarkBtnColored = new ZaarkColorButton(mActivity);
        Utility.setBackground(mBtContinue, zaarkBtnColored.getDrawable());
        mETMobileNumber = view.findViewById(R.id.tv_mobile_number);

        mETMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only emptiness is checked here; validity is checked on click. For example, " 7 "
                // trims to "7" and enables the button.
                mBtContinue.setEnabled(mETMobileNumber.getText().toString().trim().length() >= 1);
            }
        });
        mCountryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent countrySelectionIntent = new Intent(mActivity, CountrySelectionActivity.class);
                startActivityForResult(countrySelectionIntent, REQUEST_CODE_FOR_VERIFICATION_SCREEN);
            }
        });

        mBtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleContinueClick();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Utility.hideKeyboard(mActivity, mETMobileNumber);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utility.hideKeyboard(mActivity, mETMobileNumber);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the deprecated helper, which requires a BaseActivity host.
        updateHomeUpWithIcon(Utility.getResource().getDrawable(R.drawable.statusbar_icon));

        // The dialog is dismissed in whichever lookup callback runs.
        ProgressBarUtil.showProgressDialog(requireContext());
        ZaarkSDK.getAccountManager().getProbableCountryBasedOnIPAddress(new ZKCallbacks.ZKGenericCallback<Country>() {
            @Override
            public void onError(int errorCode, final String message) {
                if(mActivity != null) {
                    // The callback's thread is not assumed, so every view update is posted to the
                    // UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressBarUtil.dismissProgressDialog();

                            // Fallback used when the lookup fails: name "UK", ISD 44, ISO GB.
                            final Country country = new Country();

                            country.setName("UK");
                            country.setIsdCode("44");
                            country.setCountryCode("GB");

                            // Only an empty selection is filled, so a country picked before the
                            // lookup failed survives.
                            if(mSelectedCountry == null) {
                                mSelectedCountry = country;
                            }

                            refreshCountryDetails();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final Country result) {
                if(mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressBarUtil.dismissProgressDialog();

                            if(mSelectedCountry == null) {
                                mSelectedCountry = result;
                            }

                            refreshCountryDetails();

                            // The keyboard is raised only on the success path, not after the
                            // fallback.
                            showKeypadDelayed();
                        }
                    });
                }
            }
        });
    }

    private void showKeypadDelayed() {
        // The Handler binds to the current thread's looper, which is the UI thread here because
        // this is called from runOnUiThread. The 100 ms delay lets the refreshed views settle
        // before focus is taken.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay.
                if (getActivity() == null) {
                    return;
                }

               mETMobileNumber.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mETMobileNumber, InputMethodManager.SHOW_FORCED);
            }
        },100);
    }

    private void refreshCountryDetails() {
        if(mSelectedCountry != null) {
            // For example, ISO "GB" and ISD "44" show the GB flag and the text "+44".
            mImgCountryCode.setImageResource(Utility.getFlagResource(mSelectedCountry.getCountryCode()));
            mTvCountryCode.setText("+" + mSelectedCountry.getIsdCode());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the result code of a completed country selection
        if (resultCode == 101) {
            // Any result with code 101 is treated as a country pick, whatever the request code,
            // and its "country" extra replaces the current selection.
            mSelectedCountry = (Country) data.getSerializableExtra("country");
            refreshCountryDetails();
        }else if (requestCode == REQUEST_CODE_FOR_VERIFICATION_SCREEN && resultCode == Activity.RESULT_OK) {
            // The pin screen reported success, so the keyboard is hidden and the whole hosting
            // activity is closed.
            Utility.hideKeyboard(mActivity, mETMobileNumber);
            mActivity.finish();
        }
    }

    private void handleContinueClick(){
        // Both derived values stay null if parsing throws.
        String countryIsoCode, parsedCountryIsoCode = null;
        String phoneNumberE164 = null;
        countryIsoCode = mSelectedCountry.getCountryCode();
        String mobileNumber = mETMobileNumber.getText().toString();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        boolean isValid = false;

        try {
            // The selected ISO code is the default region for input without a leading plus. For
            // example, "07700 900123" with GB formats to +447700900123.
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(mobileNumber, countryIsoCode);
            isValid = phoneUtil.isValidNumber(phoneNumber);
            phoneNumberE164 = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            // The region found from the number can differ from the selected one, for example a
            // "+1" number entered while GB is selected. A null or empty region falls back to the
            // selected code.
            parsedCountryIsoCode = phoneUtil.getRegionCodeForNumber(phoneNumber);
            if (TextUtils.isEmpty(parsedCountryIsoCode)) {
                parsedCountryIsoCode = countryIsoCode;
            }
        } catch (NumberParseException ignore) {}

        // A NumberParseException above leaves isValid false, so the input reaches the warning
        // dialog.
        if (isValid) {
            ZVLog.d("MMM", "onClickContinuueBtn " + countryIsoCode + " parsedCountryIsoCode " + parsedCountryIsoCode);
            requestMobileNumberChange(parsedCountryIsoCode, phoneNumberE164);
        }else{
            final String message = Utility.getStringResource(R.string.PROFILE_CHANGEPHONE_phone_number_format_warning);
            final String ok = Utility.getStringResource(R.string.COMMON_yes);
            final String cancel = Utility.getStringResource(R.string.COMMON_no);
            // If parsing failed, confirming sends the selected ISO code and the raw field text
            // instead of parsed values.
            OnClickDoneInValidNumber okListener = new OnClickDoneInValidNumber(parsedCountryIsoCode != null ? parsedCountryIsoCode : countryIsoCode, phoneNumberE164 != null ? phoneNumberE164 : mobileNumber);
            // The cancel button has no listener, so declining sends nothing.
            DialogUtil.showAlert(mActivity,
                    message, ok, okListener, cancel, null);
        }
    }

    private void requestMobileNumberChange(String countryIsoCode, String mobileNumber){
        ProgressBarUtil.showProgressDialog(mActivity);
        // The current digits value goes with the request, and ChangeNumberCallback carries the
        // number to the pin screen.
        ZaarkSDK.getAccountManager().changePhoneNumber(mobileNumber, countryIsoCode, digits, new ChangeNumberCallback(mobileNumber));
    }

    private class ChangeNumberCallback implements ZKCallbacks.ZKGenericCallback<Integer>{
        private final String mMobileNumber;
        private ChangeNumberCallback(String mobileNumber){
            mMobileNumber = mobileNumber;
        }
        @Override
        public void onSuccess(final Integer result) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stored in the field so the pin screen gets it and a later request reuses it.
                    digits = result;
                    ProgressBarUtil.dismissProgressDialog();
                    final Intent intentMobileCode = new Intent(mActivity, MyProfilePinCodeActivity.class);
                    intentMobileCode.putExtra("MOBILE_NUMBER", mMobileNumber);
                    intentMobileCode.putExtra("digits", digits);
                    startActivityForResult(intentMobileCode, REQUEST_CODE_FOR_VERIFICATION_SCREEN);
                }
            });
        }

        @Override
        public void onError(final int errorCode, final String message) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String error;
                    // 409 always maps to the already-in-use text. Otherwise two known server
                    // messages are matched case-insensitively. For example, code 400 with "invalid
                    // phone number" gives the invalid-number text. Anything else maps the code
                    // through ErrorHandlerUtil.
                    if(errorCode == 409) {
                        error = Utility.getStringResource(R.string.CHANGE_NUMBER_error_already_exits);
                    } else if (message != null && message.length() > 0) {
                        if("Phone number already in use".equalsIgnoreCase(message)) {
                            error = Utility.getStringResource(R.string.CHANGE_NUMBER_error_already_exits);
                        } else if("Invalid phone number".equalsIgnoreCase(message)) {
                            error = Utility.getStringResource(R.string.CHANGE_NUMBER_error_invalid_number);
                        } else {
                            error = ErrorHandlerUtil.getErrorMessage(errorCode);
                        }
                    } else {
                        error = ErrorHandlerUtil.getErrorMessage(errorCode);
                    }
                    ProgressBarUtil.dismissProgressDialog();
                    DialogUtil.showAlert(mActivity, error);
                }
            });
        }
    }

    /**
     * Positive button of the invalid-number warning; pressing it sends the request despite failed
     * validation.
     */
    private class OnClickDoneInValidNumber implements ZaarkDialog.OnPositiveButtonClickListener {
        private final String mCountryCode;
        private final String mMobileNumber;

        public OnClickDoneInValidNumber(String countryCode, String mobileNumber) {
            mCountryCode = countryCode;
            mMobileNumber = mobileNumber;
        }

        @Override
        public void onClick() {
            requestMobileNumberChange(mCountryCode, mMobileNumber);
        }
    }
}
