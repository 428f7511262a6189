/*
 * Shows a searchable list of contacts, limited to app users when the "type" argument is FREE.
 * getBundle writes the arguments and onCreateView reads the type. onCreateView fills an
 * ArrayAdapter from contactRows, and a text watcher refills it on every edit. contactRows and the
 * package-visible matchingContacts query the SDK's contact list afresh on each call. resetSearch
 * clears the field, which triggers the same refill.
 */
package com.belbelio.android.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belbelio.android.R;
import com.belbelio.android.widget.ZaarkEditText;
import com.zaark.sdk.android.ZKContact;
import com.zaark.sdk.android.ZaarkSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One contacts page: every contact, or only those who use the app, with a search field.
 */
public class SubContactFragment extends BaseFragment {

    /**
     * ALL lists every contact; FREE keeps only those whose isAppUser() is true.
     */
    public enum CONTACT_SCREEN { ALL, FREE }

    private ZaarkEditText mSearchField;
    private ArrayAdapter<String> mAdapter;

    public static Bundle getBundle(String title, CONTACT_SCREEN type, long groupId, boolean isDefaultProfile) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("type", type);
        bundle.putLong("groupId", groupId);
        bundle.putBoolean("isDefaultProfile", isDefaultProfile);
        return bundle;
    }

    /** The contacts, or only app users, whose name or number contains the search text. */
    static List<ZKContact> matchingContacts(boolean appUsersOnly, String search) {
        List<ZKContact> matching = new ArrayList<>();
        // A null search counts as empty, and trimming and lower-casing make " Ann " match
        // "Joanna". Empty text is contained in every string, so it matches all contacts.
        String text = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        for (ZKContact contact : ZaarkSDK.getContactsManager().getContacts()) {
            // Only the name is lower-cased; the number is compared as stored against the already
            // lower-cased text.
            if ((!appUsersOnly || contact.isAppUser()) && (contact.getDisplayName().toLowerCase(Locale.ROOT).contains(text)
                    || contact.getPhoneNumber().contains(text))) {
                matching.add(contact);
            }
        }
        return matching;
    }

    private static List<String> contactRows(boolean appUsersOnly, String search) {
        List<String> rows = new ArrayList<>();
        for (ZKContact contact : matchingContacts(appUsersOnly, search)) {
            // Each row puts the name and the number on two lines of the simple list item.
            rows.add(contact.getDisplayName() + "\n" + contact.getPhoneNumber());
        }
        return rows;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean appUsersOnly = requireArguments().getSerializable("type") == CONTACT_SCREEN.FREE;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mSearchField = new ZaarkEditText(inflater.getContext());
        mSearchField.setHint(R.string.CONTACTS_search_hint);
        ListView list = new ListView(inflater.getContext());
        // Starts with the unfiltered list for the chosen screen.
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, contactRows(appUsersOnly, ""));
        list.setAdapter(mAdapter);
        mSearchField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                // Clearing before addAll replaces the rows instead of appending to the previous
                // result.
                mAdapter.clear();
                mAdapter.addAll(contactRows(appUsersOnly, s.toString()));
            }
        });
        root.addView(mSearchField);
        root.addView(list);
        return root;
    }

    public void resetSearch() {
        // Before onCreateView the field is null and nothing happens. Afterwards the empty text
        // fires afterTextChanged, which restores the full list.
        if (mSearchField != null) mSearchField.setText("");
    }
}
