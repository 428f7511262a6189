/*
 * Collects either a phone number with its country or, when the "isForSMS" argument is false, an
 * email address, and asks the SDK account manager to start registration with a one-time code. Once
 * the view exists, it guesses a country from the IP address, falling back to a fixed UK entry. If
 * the account manager reports a pending SMS or email code, it reopens the verification screen from
 * values saved in preferences. The continue button and the keyboard's done/send action both lead
 * to onClickButtonOk, which validates the input and shows a confirmation dialog; its OK runs
 * doRegistration and then fetchToken. RegistartionCallback opens verification for an existing
 * user, or logs out and opens the terminated screen for a new user or an error.
 */
package com.belbelio.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.belbelio.android.BuildConfig;
import com.belbelio.android.R;
import com.belbelio.android.ui.activity.AppTerminatedActivity;
import com.belbelio.android.ui.activity.ConfirmVerificationActivity;
import com.belbelio.android.ui.activity.CountrySelectionActivity;
import com.belbelio.android.util.DialogUtil;
import com.belbelio.android.util.NetworkUtil;
import com.belbelio.android.util.ProgressBarUtil;
import com.belbelio.android.util.Utility;
import com.belbelio.android.util.ZVLog;
import com.belbelio.android.util.ZaarkPreferenceUtil;
import com.belbelio.android.widget.ZaarkButton;
import com.belbelio.android.widget.ZaarkDialog;
import com.belbelio.android.widget.ZaarkEditText;
import com.belbelio.android.widget.ZaarkTextView;
import com.belbelio.android.widget.drawable.ZaarkColorButton;
import com.jaltebex.keys.KeyManager;
import com.zaark.sdk.android.ZKCallbacks;
import com.zaark.sdk.android.ZaarkSDK;
import com.zaark.sdk.android.internal.innerapi.InnerAPI;
import com.zaark.sdk.android.model.Country;
import com.zaark.sdk.android.model.RegistrationResponse;

/**
 * Registration screen for entering the user's country and mobile number,
 * or an e-mail address when not registering by SMS.
 *
 */
public class RegistrationFragment extends BaseFragment {

	/**
	 * Log tag used for every ZVLog call in this class.
	 */
	private static final String TAG = "RegistrationFragment";

	/**
	 * Used both when reopening a pending verification and after a successful registration; both
	 * start the activity through mActivity, so the result goes to the host activity.
	 */
	public static final int REQUEST_CODE_FOR_VERIFICATION_SCREEN = 1;
	public static final int RESPONSE_CODE_FOR_EMAIL_SCREEN = 1000;

	private View mCountryCodeLayout;
	private ImageView mImgCountryCode;
	private ZaarkTextView mTvCountryCode;
	private ZaarkButton mBtContinue;

	private ZaarkEditText mETMobileNumber;
	private String mMobileNumber;
	private String mCountryCode;
	/**
	 * Country picked in the selector, guessed from the IP address, or defaulted to UK; the IP
	 * callback fills it only while it is still null, so an earlier user pick is kept.
	 */
	private Country mSelectedCountry = null;
	private View mobileFieldsView;
	private ZaarkEditText emailET;
	/**
	 * Chooses phone mode (true) or email mode; it is read from the arguments in onCreate before
	 * any view is built.
	 */
	private boolean isForSMS = true;
	/**
	 * E.164 form of the last submitted number, or the ISD code plus the raw digits when parsing
	 * fails; it is reset on each phone submission and later passed to verification and saved in
	 * preferences.
	 */
	private String parsedNumber;
	/**
	 * Expected one-time code length, sent with each registration request; it is reset to 6 on
	 * every phone submission and replaced by the value in a successful response.
	 */
	private int digits = 6;

	public RegistrationFragment() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is compared, so any child returning 101 with a "country" extra
		// replaces the selection and refreshes the flag and ISD code.
		if (resultCode == 101) {
			mSelectedCountry = (Country) data.getSerializableExtra("country");
			updateCountryDetails();
		}
	}

	public static boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target)
				.matches();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retaining the instance keeps the selected country, the mode and digits across
		// configuration changes.
		setRetainInstance(true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key keeps phone mode.
			isForSMS = bundle.getBoolean("isForSMS", true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ZVLog.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.registration_mobile_no_screen, null);
		mCountryCodeLayout = view.findViewById(R.id.registration_mobileno_country_code_container);
		mobileFieldsView = view.findViewById(R.id.mobile_number_layout);
		mImgCountryCode = view.findViewById(R.id.registration_mobileno_country_flag);
		mTvCountryCode = view.findViewById(R.id.registration_mobileno_country_code);
		mBtContinue = view.findViewById(R.id.registration_mobileno_btn_continue);
		ZaarkTextView registrationTitle = view.findViewById(R.id.registration_title);
		ZaarkTextView registrationBottomTitle = view.findViewById(R.id.registration_bottom_title);
		mETMobileNumber = view.findViewById(R.id.registration_mobileno_mobile_number);
		emailET = view.findViewById(R.id.registration_emil);
		ZaarkButton btSendInAppLogs = view.findViewById(R.id.registration_mobileno_btn_sent_logs);
		btSendInAppLogs.setVisibility(View.GONE);
		// The continue button gets a flat background built from the app's button colour resource.
		ZaarkColorButton zaarkColorButton = new ZaarkColorButton(mActivity, mActivity.getResources().getColor(R.color.color_button_color));
		Utility.setBackground(mBtContinue, zaarkColorButton.getFlatDrawable());
		mCountryCodeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, CountrySelectionActivity.class);
				// Request code 101 pairs with the result code checked in onActivityResult.
				startActivityForResult(intent, 101);
			}
		});
		mBtContinue.setOnClickListener(new OnContinueButtonClickListener());
		// Email mode hides the phone fields and shows the email field; phone mode does the
		// reverse, and each mode gets its own editor listener.
		if (!isForSMS) {
			registrationTitle.setText(getString(R.string.EMAIL_VERIFICATION_message));
			mobileFieldsView.setVisibility(View.GONE);
			emailET.setVisibility(View.VISIBLE);
			registrationBottomTitle.setVisibility(View.VISIBLE);
			emailET.requestFocus();
			emailET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Done or Send submits through the same path as the continue button; returning
					// true consumes the event, so the keyboard takes no further action.
					if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
						Utility.hideKeyboard(mActivity, emailET);
						onClickButtonOk();
						return true;
					}
					return false;
				}
			});
		} else {
			mobileFieldsView.setVisibility(View.VISIBLE);
			emailET.setVisibility(View.GONE);
			registrationBottomTitle.setVisibility(View.GONE);
			mETMobileNumber.requestFocus();

			mETMobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
						Utility.hideKeyboard(mActivity, mETMobileNumber);
						onClickButtonOk();
						return true;
					}
					return false;
				}
			});
		}
		// After 500 ms the keyboard is shown for whichever field the mode uses; the mActivity
		// check skips this if the fragment has been detached by then.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mActivity != null) {
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (!isForSMS) {
						imm.showSoftInput(emailET, InputMethodManager.SHOW_IMPLICIT);
					} else {
						imm.showSoftInput(mETMobileNumber, InputMethodManager.SHOW_IMPLICIT);
					}
				}
			}
		}, 500);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The progress dialog stays up until one of the IP lookup callbacks below dismisses it.
		ProgressBarUtil.showProgressDialog(requireContext());
		ZaarkSDK.getAccountManager().getProbableCountryBasedOnIPAddress(new ZKCallbacks.ZKGenericCallback<Country>() {
			@Override
			public void onSuccess(final Country result) {
				if (mActivity != null) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ProgressBarUtil.dismissProgressDialog();
							// Filling only when null keeps a country chosen in the selector before
							// this callback arrived.
							if (mSelectedCountry == null) {
								mSelectedCountry = result;
							}
							updateCountryDetails();
							openKeypad();
						}
					});
				}
			}

			@Override
			public void onError(int i, String s) {
				if (mActivity != null) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ProgressBarUtil.dismissProgressDialog();
							// Fallback used when the lookup fails: UK, ISD 44, ISO GB, the same
							// default that onClickButtonOk builds.
							Country country = new Country();
							country.setName("UK");
							country.setIsdCode("44");
							country.setCountryCode("GB");
							if (mSelectedCountry == null) {
								mSelectedCountry = country;
							}
							updateCountryDetails();
						}
					});
				}
			}
		});
		// A pending SMS or email code restores the saved mobile number and at once reopens
		// verification with the four saved values and the current digits.
		if (InnerAPI.getAccountManager().waitingForEmailOTP() || InnerAPI.getAccountManager().waitingForSMSOTP()) {
			mETMobileNumber.setText(ZaarkPreferenceUtil.getInstance().getStringValue(ZaarkPreferenceUtil.MOBILE_NUMBER_PRE_VALIDATION, ""));
			String validationType = InnerAPI.getAccountManager().validationType();
			Intent intent = ConfirmVerificationActivity.getIntent(mActivity, ZaarkPreferenceUtil.getInstance().getStringValue(ZaarkPreferenceUtil.FULL_MOBILE_NUMBER_PRE_VALIDATION, ""), ZaarkPreferenceUtil.getInstance().getStringValue(ZaarkPreferenceUtil.MOBILE_NUMBER_PRE_VALIDATION, ""), ZaarkPreferenceUtil.getInstance().getStringValue(ZaarkPreferenceUtil.COUNTRY_CODE_PRE_VALIDATION, ""), ZaarkPreferenceUtil.getInstance().getStringValue(ZaarkPreferenceUtil.COUNTRY_ISD_CODE_PRE_VALIDATION, ""), digits, validationType);
			mActivity.startActivityForResult(intent, REQUEST_CODE_FOR_VERIFICATION_SCREEN);
		} else {
			// With no pending code, the saved pre-validation values are cleared so an old number
			// is not reused later.
			ZaarkPreferenceUtil.getInstance().setStringValue(ZaarkPreferenceUtil.FULL_MOBILE_NUMBER_PRE_VALIDATION, "");
			ZaarkPreferenceUtil.getInstance().setStringValue(ZaarkPreferenceUtil.MOBILE_NUMBER_PRE_VALIDATION, "");
			ZaarkPreferenceUtil.getInstance().setStringValue(ZaarkPreferenceUtil.COUNTRY_CODE_PRE_VALIDATION, "");
			ZaarkPreferenceUtil.getInstance().setStringValue(ZaarkPreferenceUtil.COUNTRY_ISD_CODE_PRE_VALIDATION, "");
		}
		// This alert appears after the lookup and pending-code steps have already started;
		// submission checks connectivity again in onClickButtonOk.
		if (!NetworkUtil.isOnline()) {
			ZVLog.i(TAG, "No network connection.");
			DialogUtil.showAlert(getActivity(), R.string.WARNING_no_internet_connection, R.string.REGISTRATION_error_sign_up_require_internet);
			return;
		}
	}

	private class OnContinueButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Utility.hideKeyboard(mActivity, mETMobileNumber);
			onClickButtonOk();
		}
	}

	/**
	 * Empty and malformed addresses get separate alerts; a valid one goes to registerEmail with
	 * the current digits, and its result is handled by the same callback as phone registration.
	 */
	private void handleEmailClick() {
		String email = emailET.getText().toString();
		if (email.isEmpty()) {
			DialogUtil.showAlert(getActivity(), getString(R.string.APP_name), getString(R.string.EMAIL_VERIFICATION_error_empty_email));
		} else if (!isValidEmail(email)) {
			DialogUtil.showAlert(getActivity(), getString(R.string.APP_name), getString(R.string.EMAIL_VERIFICATION_error_valid_email));
		} else {
			ProgressBarUtil.showProgressDialog(mActivity);
			ZaarkSDK.getAccountManager().registerEmail(email, digits, new RegistartionCallback());
		}
	}

	private void onClickButtonOk() {
		// The connectivity check comes before the branch, so it applies to both email and phone
		// mode.
		if (!NetworkUtil.isOnline()) {
			ZVLog.i(TAG, "No network connection.");
			DialogUtil.showAlert(getActivity(), R.string.WARNING_no_internet_connection, R.string.REGISTRATION_error_sign_up_require_internet);
			return;
		}
		if (!isForSMS) {
			handleEmailClick();
			return;
		}
		// Per-submission state is reset so nothing carries over from an earlier attempt.
		digits = 6;
		parsedNumber = "";
		String parsedPhoneNumber = null;
		// Without a selected country, the UK default is stored and used from here on.
		if (mSelectedCountry == null) {
			Country country = new Country();
			country.setName("UK");
			country.setIsdCode("44");
			country.setCountryCode("GB");
			mSelectedCountry = country;
		}
		String selectedCountryIsoCode = mSelectedCountry.getCountryCode();
		String parsedCountryIsoCode = null;
		String et_mobile_num = mETMobileNumber.getText().toString();
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		boolean isValidNumber = false;
		try {
			// Builds "+" plus the ISD code plus the typed digits, with the selected ISO code as
			// the region hint; for example, ISD "44" and input "7700900123" parse to E.164
			// "+447700900123".
			Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse("+" + mSelectedCountry.getIsdCode() + et_mobile_num, selectedCountryIsoCode);
			isValidNumber = phoneUtil.isValidNumber(phoneNumberProto);
			parsedPhoneNumber = phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
			parsedCountryIsoCode = phoneUtil.getRegionCodeForNumber(phoneNumberProto);
			// A number no region claims returns an empty region, so the selected country's ISO
			// code is used instead.
			if (TextUtils.isEmpty(parsedCountryIsoCode)) {
				parsedCountryIsoCode = selectedCountryIsoCode;
			}
			parsedNumber = parsedPhoneNumber;
			ZVLog.i(TAG, "parsedCountryIsoCode : " + selectedCountryIsoCode + " parsedPhoneNumber " + parsedPhoneNumber);
		} catch (NumberParseException ignored) {
		}
		// Fallback without "+": ISD "44" and input "12" give "4412".
		if (parsedNumber.equalsIgnoreCase("")) {
			parsedNumber = mSelectedCountry.getIsdCode() + et_mobile_num;
		}
		// A valid number goes straight to the send confirmation. An invalid one first shows a
		// format warning, and its Yes leads to the same confirmation.
		if (isValidNumber) {
			mMobileNumber = et_mobile_num;
			// The ISO code the number parsed to, not necessarily the selected one; it is what gets
			// sent as the country code.
			mCountryCode = parsedCountryIsoCode;
			showSendSmsAlert(parsedPhoneNumber);
		} else {
			String format_warning = Utility.getStringResource(R.string.REGISTRATION_phone_number_format_warning);
			String yes = Utility.getStringResource(R.string.COMMON_yes);
			String no = Utility.getStringResource(R.string.COMMON_no);

			mMobileNumber = et_mobile_num;
			// This can be null when parsing threw, and it is passed on that way if the user
			// confirms.
			mCountryCode = parsedCountryIsoCode;
			ZVLog.i(TAG, "mMobileNumber = " + mMobileNumber + "parsedPhoneNumber = " + parsedPhoneNumber + " mCountryCode : " + mCountryCode + " parsedCountryIsoCode : " + parsedCountryIsoCode);
			DialogUtil.showAlert(mActivity, format_warning, yes, new OnClickDoneInValidNumber(parsedPhoneNumber), no, null);
		}
	}

	/**
	 * After 100 ms the matching field gets focus and the keyboard is forced open; a detached
	 * fragment returns early.
	 */
	private void openKeypad() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (!isForSMS) {
					emailET.requestFocus();
					imm.showSoftInput(emailET, InputMethodManager.SHOW_FORCED);
				} else {
					mETMobileNumber.requestFocus();
					imm.showSoftInput(mETMobileNumber, InputMethodManager.SHOW_FORCED);
				}
			}
		}, 100);
	}

	/**
	 * Positive button of the invalid-format warning; it keeps the formatted number, possibly null,
	 * for the confirmation dialog.
	 */
	class OnClickDoneInValidNumber implements ZaarkDialog.OnPositiveButtonClickListener {


		private final String mFormattedPhoneNumber;

		public OnClickDoneInValidNumber(String formattedPhoneNumber) {
			mFormattedPhoneNumber = formattedPhoneNumber;
		}

		@Override
		public void onClick() {
			showSendSmsAlert(mFormattedPhoneNumber);
		}
	}

	private void showSendSmsAlert(String formattedPhoneNumber) {
		// A null or empty number is replaced by the ISD code plus the raw input, without a "+".
		if (TextUtils.isEmpty(formattedPhoneNumber)) {
			formattedPhoneNumber = mSelectedCountry.getIsdCode() + mMobileNumber;
		}
		String title = Utility.getStringResource(R.string.APP_name);
		// The confirmation text shows the number the code will be sent to.
		String description = getString(R.string.REGISTRATION_pin_description, formattedPhoneNumber);
		String ok = Utility.getStringResource(R.string.COMMON_ok);
		String cancel = Utility.getStringResource(R.string.COMMON_cancel);
		DialogUtil.showAlert(mActivity, title, description, ok, okBtnListerner, cancel, null);
	}

	/**
	 * OK on the send confirmation starts registration.
	 */
	private final ZaarkDialog.OnPositiveButtonClickListener okBtnListerner = new ZaarkDialog.OnPositiveButtonClickListener() {

		@Override
		public void onClick() {
			doRegistration();
		}
	};

	private void doRegistration() {
		ProgressBarUtil.showProgressDialog(mActivity);
		// This is the raw typed input with any "+" removed.
		String mobileNumberREGEX = mMobileNumber.replace("+", "");
		fetchToken(mMobileNumber, mCountryCode, mobileNumberREGEX);
	}

	private void fetchToken(String phoneNumber, String countryCode, String mobileNumberREGEX) {
		// Removing "+" again makes this argument equal to mobileNumberREGEX, since both come from
		// the raw input.
		String phoneNumberE164 = phoneNumber.replace("+", "");
		// The stored FCM token, or "" if none is saved.
		String fcmToken = ZaarkPreferenceUtil.getInstance().getStringValue(ZaarkPreferenceUtil.FCM_TOKEN, "");
		// The key manager's string is parsed as a long; a non-numeric value throws
		// NumberFormatException before any request is sent.
		long projectNumber = Long.parseLong(KeyManager.INSTANCE.getGoogleProjectNumber(BuildConfig.APP_CHECK_CODE));
		ZaarkSDK.getAccountManager().registerPhoneNumber(phoneNumberE164, countryCode, mobileNumberREGEX, fcmToken, projectNumber, digits, new RegistartionCallback());
	}

	/**
	 * Shared by email and phone registration; both branches hop to the UI thread and stop early if
	 * the fragment is detached.
	 */
	private class RegistartionCallback implements ZKCallbacks.ZKGenericCallback<RegistrationResponse> {
		@Override
		public void onSuccess(final RegistrationResponse result) {
			if (mActivity == null) {
				return;
			}
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The code length from the response replaces digits before either branch uses
					// it.
					digits = result.getOtpDigits();
					ProgressBarUtil.dismissProgressDialog();
					boolean newUser = result.isNewUser();
					// A new user ends at the terminated screen rather than verification.
					if (newUser) {
						moveToAppTerminatedScreen();
					} else {
						String validationType = InnerAPI.getAccountManager().validationType();
						Intent intent = ConfirmVerificationActivity.getIntent(mActivity, parsedNumber, mMobileNumber, mCountryCode, mSelectedCountry.getIsdCode(), digits, validationType);
						// These four values let onViewCreated reopen verification if the screen is
						// rebuilt while a code is pending.
						ZaarkPreferenceUtil.getInstance().setStringValue(ZaarkPreferenceUtil.FULL_MOBILE_NUMBER_PRE_VALIDATION, parsedNumber);
						ZaarkPreferenceUtil.getInstance().setStringValue(ZaarkPreferenceUtil.MOBILE_NUMBER_PRE_VALIDATION, mMobileNumber);
						ZaarkPreferenceUtil.getInstance().setStringValue(ZaarkPreferenceUtil.COUNTRY_CODE_PRE_VALIDATION, mCountryCode);
						ZaarkPreferenceUtil.getInstance().setStringValue(ZaarkPreferenceUtil.COUNTRY_ISD_CODE_PRE_VALIDATION, mSelectedCountry.getIsdCode());
						mActivity.startActivityForResult(intent, REQUEST_CODE_FOR_VERIFICATION_SCREEN);
					}
				}
			});
		}

		@Override
		public void onError(final int i, final String s) {
			if (mActivity == null) {
				return;
			}
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressBarUtil.dismissProgressDialog();
					// Any error logs out and opens the terminated screen.
					moveToAppTerminatedScreen();
				}
			});
		}

		private void moveToAppTerminatedScreen() {
			// The logout result is ignored, and the terminated screen starts without waiting for
			// it.
			ZaarkSDK.getAccountManager().logout(new ZKCallbacks.ZKCommonCallback() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int i, String s) {
				}
			});
			Intent appTerminateIntent = new Intent(mActivity, AppTerminatedActivity.class);
			mActivity.startActivity(appTerminateIntent);
		}
	}

	/**
	 * Posted to the UI thread because it is called from SDK callbacks; with a null country, the
	 * flag and ISD text stay unchanged.
	 */
	private void updateCountryDetails() {
		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mSelectedCountry != null) {
					mImgCountryCode.setImageResource(Utility.getFlagResource(mSelectedCountry.getCountryCode()));
					// An ISD code of "44" is shown as "+44".
					mTvCountryCode.setText("+" + mSelectedCountry.getIsdCode());
				}
			}
		});
	}
}
