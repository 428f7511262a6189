/*
 * Builds the new-SMS screen: a recipient chip field above a two-page pager whose pages are
 * CreateNewSmsFragment instances. Edits in the chip field go to the hosting activity through
 * OnBaseActionListener and to the pages through local broadcasts, and each such edit except a
 * search then refreshes every page's bottom view. In the other direction, add and remove item
 * broadcasts, received between onStart and onStop, are applied to the chip field. The
 * share-my-number flag read in onAttach is copied into each page's arguments in onCreateView, so
 * it must be set before the view is built.
 */
package com.belbelio.android.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.R;
import com.belbelio.android.util.Utility;
import com.belbelio.android.widget.ZaarkContactPageIndicator;
import com.belbelio.android.widget.ZaarkViewPager;
import com.belbelio.android.widget.google.chips.RecipientEditTextView;

import java.util.ArrayList;

/**
 * create new SMS fragment that holds all components of screen.
 */
public class CreateNewSmsBaseFragment extends BaseFragment implements
        ZaarkContactPageIndicator.TabChangeListener {

    /**
     * Assigned in onCreateView; the item receiver writes to it, which works because onStart, where
     * the receiver is registered, runs after the view exists.
     */
    private RecipientEditTextView mReciEditTextView;
    /**
     * Filled once, All at index 0 and the app-name page at index 1; every element is a
     * CreateNewSmsFragment, which updateBottomView relies on when it casts.
     */
    private final ArrayList<Fragment> contactsFragments = new ArrayList<>();
    private ZaarkViewPager mViewPager;

    private OnActionItemReceiver mOnActionItemReceiver;
    /**
     * Stays false unless the arguments hold the flag; each page gets the value it had when that
     * page was created.
     */
    private boolean mIsShareMyNumber = false;

    private OnBaseActionListener mOnBaseActionListener;

    public interface OnBaseActionListener {

        void addEnterNumberList(String number);

        void removeEnterNumberList(String number);

        void removeAllEnterNumberList();
    }

    /**
     * Both pages share the same share-my-number flag and differ only in title and screen type.
     */
    private Fragment createShareContactFragment(String title,
                                                CreateNewSmsFragment.SCREEN type) {
        Fragment fragment = new CreateNewSmsFragment();
        fragment.setArguments(CreateNewSmsFragment.getCreateNewSMSBundle(title,
                mIsShareMyNumber, type));
        return fragment;
    }

    /**
     * Builds arguments for this fragment under the same key that onAttach reads back.
     */
    public static Bundle getCreateNewSMSBundle(boolean mIsShareMyNumber) {
        Bundle b = new Bundle();
        b.putBoolean("intent_data_is_share_my_number",
                mIsShareMyNumber);
        return b;
    }

    /**
     * Asks each page, in pager order, to redraw its bottom view; with an empty list nothing
     * happens.
     */
    private void updateBottomView() {
        if (contactsFragments.size() > 0) {
            for (int i = 0; i < contactsFragments.size(); i++) {
                ((CreateNewSmsFragment) contactsFragments.get(i))
                        .updateBottomView();
            }
        }
    }

    /** takes the action listener from the activity and reads the arguments. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnBaseActionListener, otherwise this cast throws
        // ClassCastException and the fragment cannot attach.
        mOnBaseActionListener = (OnBaseActionListener) activity;
        // Fetch the arguments of the bundle in a global variable.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mIsShareMyNumber = mBundle.getBoolean(
                    "intent_data_is_share_my_number", false);
        }
    }

    /** called to do initial creation of a fragment.  */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.create_new_msg_base_screen,
                null);
        this.mLayoutInflater = inflater;
        mReciEditTextView = mView
                .findViewById(R.id.phone_retv);
        // Entries in the recipient field are separated by commas.
        mReciEditTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        mReciEditTextView.createSMSScreen();
        // Each callback below reports a change in the recipient field; number changes go to the
        // activity, contact changes go out as local broadcasts.
        mReciEditTextView
                .setOnHideListener(new MsgContactSelectionFragment.KeyPadHideListener() {

                    @Override
                    public void addedEnteredNumber(String number) {
                        // A number typed by hand is kept in the activity's list, then the pages
                        // redraw their bottom views.
                        mOnBaseActionListener.addEnterNumberList(number);
                        updateBottomView();
                    }

                    @Override
                    public void updateList() {
                        // A broadcast with only an action and no extras, asking listeners to
                        // refresh their list.
                        Intent mIntent = new Intent();
                        // Update this action
                        mIntent.setAction("INTENT_ACTION_REFRESH_LIST");
                        LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(mIntent);
                        updateBottomView();
                    }

                    @Override
                    public void removeSelectedContact(long contactId) {
                        // Remove Selected Contact using his contact Id
                        Intent mIntent = new Intent();
                        // Put the contact Id
                        mIntent.putExtra("contactId", contactId);
                        // Update this action
                        mIntent.setAction("intent_action_remove_contact");
                        LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(mIntent);
                        updateBottomView();
                    }

                    @Override
                    public void searchText(String mSearchString) {
                        // Search text is only broadcast; unlike the other callbacks it does not
                        // refresh the bottom views.
                        Intent mIntent = new Intent();
                        // Put Search Text
                        mIntent.putExtra("mSearchString",
                                mSearchString);
                        // Update this action
                        mIntent.setAction("intent_action_search_string");
                        LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(mIntent);
                    }

                    @Override
                    public void removeEnteredNumber(String number) {
                        // Mirrors addedEnteredNumber, removing the number from the activity's
                        // list.
                        mOnBaseActionListener.removeEnterNumberList(number);
                        updateBottomView();
                    }

                    @Override
                    public void removeAll() {
                        // Clears every hand-entered number from the activity's list, then
                        // refreshes the pages.
                        mOnBaseActionListener.removeAllEnterNumberList();
                        updateBottomView();
                    }

                });
        // The uppercased app name becomes the title of the FREE page, shown second.
        String bannerTitle = Utility.getStringResource(R.string.APP_name)
                .toUpperCase();
        String contactListTitle = Utility
                .getStringResource(R.string.CONTACTS_section_all_button);

        // Add this both Fragment in the pager.
        Fragment contactFriend = createShareContactFragment(bannerTitle,
                CreateNewSmsFragment.SCREEN.FREE);
        Fragment contactAll = createShareContactFragment(contactListTitle,
                CreateNewSmsFragment.SCREEN.ALL);
        // All is added first, so it sits at index 0, the page the indicator starts on. A rebuilt
        // view keeps the first pair: the child fragment manager shows those instances again.
        if (contactsFragments.isEmpty()) {
            contactsFragments.add(contactAll);
            contactsFragments.add(contactFriend);
        }
        mViewPager = mView.findViewById(R.id.pager);

        FragmentManager mFragmentManager = getChildFragmentManager();
        FragmentAdapter fragmentAdapter = new FragmentAdapter(mFragmentManager);
        // Swiping is turned off, so pages change only through the indicator tabs.
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(fragmentAdapter);
        ZaarkContactPageIndicator zaarkPagerIndicator = mView
                .findViewById(R.id.indicator);
        // The indicator starts on index 0, the All page, and reports tab changes to onTabChange.
        zaarkPagerIndicator.setViewPager(this, mViewPager, 0);

        return mView;
    }

    /** called when the fragment is no longer in use.  */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** called when the fragment is no longer resumed or detached. */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh receiver is made on each start and unregistered on the matching stop, so
        // registrations never pile up.
        mOnActionItemReceiver = new OnActionItemReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("intent_action_add_list_item");
        mIntentFilter.addAction("intent_action_remove_list_item");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mOnActionItemReceiver, mIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mOnActionItemReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(mOnActionItemReceiver);
        }
    }

    public class OnActionItemReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are matched ignoring case; any other action is ignored.
            if (action
                    .equalsIgnoreCase("intent_action_add_list_item")) {
                String diaplayName = intent
                        .getStringExtra("diaplayName");
                String number = intent.getStringExtra("number");
                // A missing contact id reads as -1.
                long contactId = intent.getLongExtra(
                        "contactId", -1);
                mReciEditTextView.addZaarkListItem(diaplayName, number,
                        contactId);
            } else if (action
                    .equalsIgnoreCase("intent_action_remove_list_item")) {
                // Removal uses the key mobileNumber, unlike the add action's number key.
                String mobileNumber = intent
                        .getStringExtra("mobileNumber");
                long contactId = intent.getLongExtra(
                        "contactId", -1);
                mReciEditTextView.removeZaarkListItem(mobileNumber, contactId);
            }
        }
    }

    /**
     * Moving focus to the pager takes it away from the recipient field and ends editing there.
     */
    public void stopEdit() {
        mViewPager.requestFocus();
    }

    /**
     * Switching tabs needs no action on this screen.
     */
    @Override
    public void onTabChange(int index) {
    }

    /**
     * Reads the shared list directly, so its count is always the current list size, which is 2
     * after onCreateView.
     */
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
            // The tab label is the string stored under the title key in that page's arguments.
            return contactsFragments.get(position).getArguments()
                    .getString("title");
        }
    }

}
