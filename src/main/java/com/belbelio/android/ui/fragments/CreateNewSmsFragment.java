/*
 * Lists the contacts that match the current search, marks the chosen ones and shows a running
 * recipient count below the list. Selection changes travel only as local broadcasts: a tap sends
 * an add or remove action. The fragment's own receiver, registered for the life of its view, then
 * updates mSelected and rebuilds the list. It does the same for those actions from other senders
 * and for search and refresh actions. refresh is the only place that fills mShown and the adapter,
 * and it fills them together, so a row's position indexes the contact behind it.
 */
package com.belbelio.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.R;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.belbelio.android.widget.ZaarkTextView;
import com.zaark.sdk.android.ZKContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One page of contacts to pick SMS recipients from: a tap adds a contact, a tap on a chosen one
 * removes it, both through the recipient field's broadcasts.
 */
public class CreateNewSmsFragment extends BaseFragment {

    /**
     * With FREE, refresh passes true as the first argument to matchingContacts.
     */
    public enum SCREEN { ALL, FREE }

    /**
     * Ids of the contacts chosen so far; the set belongs to the fragment, not its view, so it
     * outlives a rebuilt view.
     */
    private final Set<Long> mSelected = new HashSet<>();
    /**
     * In the same order as the adapter rows, so a clicked position indexes it directly.
     */
    private final List<ZKContact> mShown = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ZaarkTextView mBottomView;
    private String mSearch = "";

    /**
     * refresh reads "type", and a missing one counts as ALL.
     */
    public static Bundle getCreateNewSMSBundle(String title, boolean isShareMyNumber, SCREEN type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("intent_data_is_share_my_number", isShareMyNumber);
        bundle.putSerializable("type", type);
        return bundle;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing id reads as -1.
            long contactId = intent.getLongExtra("contactId", -1);
            if ("intent_action_add_list_item".equals(action)) {
                mSelected.add(contactId);
            } else if ("intent_action_remove_list_item".equals(action) || "intent_action_remove_contact".equals(action)) {
                mSelected.remove(contactId);
            } else if ("intent_action_search_string".equals(action)) {
                mSearch = intent.getStringExtra("mSearchString");
            }
            // Every action received, INTENT_ACTION_REFRESH_LIST included, rebuilds the list, which
            // re-marks the selected rows and redraws the count.
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        // The click doesn't change mSelected itself. The broadcast comes back to this fragment's
        // receiver, which applies it, so other listeners for the same actions see the change too.
        list.setOnItemClickListener((parent, view, position, id) -> {
            ZKContact contact = mShown.get(position);
            Intent intent = new Intent().putExtra("contactId", contact.getId());
            if (mSelected.contains(contact.getId())) {
                intent.setAction("intent_action_remove_list_item").putExtra("mobileNumber", contact.getPhoneNumber());
            } else {
                intent.setAction("intent_action_add_list_item").putExtra("diaplayName", contact.getDisplayName())
                        .putExtra("number", contact.getPhoneNumber());
            }
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        });
        mBottomView = new ZaarkTextView(inflater.getContext());
        // A height of 0 with weight 1 lets the list take all the space left above the count line.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mBottomView);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"intent_action_add_list_item", "intent_action_remove_list_item",
                "INTENT_ACTION_REFRESH_LIST", "intent_action_remove_contact", "intent_action_search_string"}) {
            filter.addAction(action);
        }
        // Paired with the unregister in onDestroyView; refresh uses mAdapter, which exists only
        // from this point on.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mReceiver, filter);
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mReceiver);
    }

    private void refresh() {
        // Compared by identity with the enum constant; a missing "type" gives null, so
        // appUsersOnly is false.
        boolean appUsersOnly = requireArguments().getSerializable("type") == SCREEN.FREE;
        mShown.clear();
        mShown.addAll(SubContactFragment.matchingContacts(appUsersOnly, mSearch));
        mAdapter.clear();
        for (ZKContact contact : mShown) {
            // Example: a selected contact shows as "✓ " followed by its name, a line break and its
            // number; an unselected one has no mark.
            mAdapter.add((mSelected.contains(contact.getId()) ? "✓ " : "") + contact.getDisplayName() + "\n" + contact.getPhoneNumber());
        }
        updateBottomView();
    }

    /** Shows how many recipients are chosen: the contacts picked and the host's entered numbers. */
    public void updateBottomView() {
        // The guard is needed because the count view exists only after onCreateView.
        if (mBottomView != null) {
            // Example: two picked contacts plus one typed number give 3; the cast requires the
            // host to be MainActivityVyke.
            int count = mSelected.size() + ((MainActivityVyke) requireActivity()).getEnteredNumbers().size();
            mBottomView.setText(getResources().getQuantityString(R.plurals.SMS_recipients_chosen, count, count));
        }
    }
}
