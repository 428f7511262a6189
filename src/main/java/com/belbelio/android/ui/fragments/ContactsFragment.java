package com.belbelio.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.R;
import com.belbelio.android.ui.DefaultScreenResolver;
import com.belbelio.android.util.Utility;
import com.belbelio.android.util.ZVLog;
import com.belbelio.android.widget.ZaarkContactPageIndicator;
import com.belbelio.android.widget.ZaarkViewPager;
import com.zaark.sdk.android.ZKProfile;
import com.zaark.sdk.android.ZaarkSDK;

import java.util.ArrayList;

/**
 * This Fragment Handle the Whole Contact Screen.
 */
public class ContactsFragment extends BaseFragment
		implements ZaarkContactPageIndicator.TabChangeListener {

	/**
	 * Page instances held in pager order: All at index 0, Free at index 1. onTabChange indexes
	 * into this list directly, so its order must match the adapter's.
	 */
	private final ArrayList<Fragment> contactsFragments = new ArrayList<>();
	private ZaarkViewPager mViewPager;

	private boolean mIsResumed = false;
	private boolean mIsOnPause = false;
	private boolean mIsFromCall;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZVLog.d("M", "requestCode :: " +requestCode  + " resultCode : "+resultCode);

	}

	/**
	 * method that is called when the fragments is attached to the parent activity.
	 * */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fetch the arguments of the bundle in a global variable.
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			mIsFromCall = mBundle.getBoolean("is_from_call",
					false);
		}
	}

	/**
	 * method to return a Fragment with all the required parameters.
	 * @param type
	 *            It could be either All or Friends.
	 * */
	private Fragment createSubContactFragment(String title, SubContactFragment.CONTACT_SCREEN type,
			boolean isDefaultProfile) {
		Fragment fragment = new DefaultScreenResolver()
				.getFragment(DefaultScreenResolver.SCREEN_SUB_CONTACT);
		Bundle b = SubContactFragment.getBundle(title, type, -1L,
				isDefaultProfile);
		// Passes the from-call flag from this fragment's arguments on to each page.
		b.putBoolean("is_from_call", mIsFromCall);
		fragment.setArguments(b);
		return fragment;
	}

	/** called to do initial creation of a fragment. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Called to have the fragment instantiate its user interface view.
	 * 
	 * @param inflater
	 *            The LayoutInflater object that can be used to inflate any
	 *            views in the fragment.
	 * @param parent
	 *            If non-null, this is the parent view that the fragment's UI
	 *            should be attached to.
	 * @param savedInstanceState
	 *            If non-null, this fragment is being re-constructed from a
	 *            previous saved state as given here.
	 * @return Return the View for the fragment's UI.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.contacts_base_screen, null);
		this.mLayoutInflater = inflater;

		String bannerTitle = "";
		boolean mIsDefaultProfile = false;
		String appName = Utility.getStringResource(R.string.APP_name);
		String contactListTitle = Utility
				.getStringResource(R.string.CONTACTS_section_all_button);
		ZKProfile activeProfile = ZaarkSDK.getProfileManager().getActiveProfile();
		// The profile name becomes the banner title only for a non-SIM profile with a non-empty
		// name. Otherwise, including when there is no active profile, the app name is used and the
		// default-profile flag is set.
		if (activeProfile != null) {
			bannerTitle = activeProfile.getProfileName();
			if (!TextUtils.isEmpty(bannerTitle) && !activeProfile.isSimProfile()) {
				mIsDefaultProfile = false;
			} else {
				bannerTitle = appName;
				mIsDefaultProfile = true;
			}
		} else {
			bannerTitle = appName;
			mIsDefaultProfile = true;
		}
		// Add this both Fragment in the pager.
		Fragment contactFriend = createSubContactFragment(bannerTitle,
				SubContactFragment.CONTACT_SCREEN.FREE, mIsDefaultProfile);
		Fragment contactAll = createSubContactFragment(contactListTitle,
				SubContactFragment.CONTACT_SCREEN.ALL, mIsDefaultProfile);

		// All is added first, so it sits at index 0, the page the indicator starts on. A rebuilt
		// view keeps the first pair: the child fragment manager shows those instances again.
		if (contactsFragments.isEmpty()) {
			contactsFragments.add(contactAll);
			contactsFragments.add(contactFriend);
		}
		mViewPager = mView.findViewById(R.id.pager);

		FragmentManager mFragmentManager = getChildFragmentManager();
		FragmentAdapter fragmentAdapter = new FragmentAdapter(mFragmentManager);
		mViewPager.setPagingEnabled(false);
		mViewPager.setAdapter(fragmentAdapter);
		ZaarkContactPageIndicator zaarkPagerIndicator = mView
				.findViewById(R.id.indicator);
		zaarkPagerIndicator.setViewPager(this, mViewPager, 0);
		// A limit equal to the page count keeps both pages alive, so switching tabs does not
		// rebuild them and the held instances stay the live ones.
		mViewPager.setOffscreenPageLimit(contactsFragments.size());
		return mView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// NOP
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks every menu selection as consumed.
		return true;
	}

	/** called when the fragment is no longer resumed or detached.  */
	@Override
	public void onPause() {
		super.onPause();
		// The from-call flag is cleared once the screen leaves the foreground, so pages built
		// later get false until a new attach reads the arguments again.
		mIsFromCall = false;
		mIsOnPause = true;
		mIsResumed = false;
		LocalBroadcastManager.getInstance(mActivity)
				.unregisterReceiver(mViewCountIncrementListener);
	}

	/** called when the fragment is visible to the user. */
	@Override
	public void onResume() {
		super.onResume();
		// The banner is refreshed only when returning from a pause. On the first resume the titles
		// set in onCreateView are still current.
		if (mIsOnPause) {
			updateBanner();
		}
		mIsOnPause = false;
		mIsResumed = true;
		// The receiver is registered only while resumed and is removed in onPause, keeping the
		// pair balanced.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				mViewCountIncrementListener,
				new IntentFilter("intent_contact_view_count"));
	}

	@Override
	public void onTabChange(int index) {
		// The resolver's result is not known to be a SubContactFragment, so the type is checked
		// before the cast.
		if (contactsFragments.get(index) instanceof SubContactFragment) {
			// If contact fragment on UI Resume.
			if (mIsResumed) {
				updateBanner();
			}

			// Clear Searching Text.
			((SubContactFragment) contactsFragments.get(index)).resetSearch();
		}
	}

	private void updateBanner() {
	}

	public class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return contactsFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return contactsFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Arguments are never null here, because every page gets them in
			// createSubContactFragment.
			return contactsFragments.get(position).getArguments()
					.getString("title");
		}
	}

	/**
	 * Broadcast receiver for view count increment.
	 */
	private BroadcastReceiver mViewCountIncrementListener = new BroadcastReceiver() {
		/**
		 * action to be performed on receipt of a new view count.
		 *
		 * @param context application's environment.
		 * @param intent  to pick up the intent which contains the action
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			handleViewCountIncrement();
		}
	};

	/**
	 * on receipt of new view count update currently showing fragments banner.
	 */
	private void handleViewCountIncrement() {
		updateBanner();
	}

}
