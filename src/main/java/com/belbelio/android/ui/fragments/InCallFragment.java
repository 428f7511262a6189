/*
 * Builds the argument bundle for an incoming call and turns it into one centred caption naming the
 * caller. getIncomingCallBundle writes the keys that onCreateView reads back, so both must keep
 * the same key strings.
 */
package com.belbelio.android.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belbelio.android.R;
import com.belbelio.android.widget.ZaarkTextView;

/**
 * Shows who is calling.
 */
public class InCallFragment extends Fragment {

    public static Bundle getIncomingCallBundle(String number, String name, String profileNumber, boolean isPstn) {
        Bundle bundle = new Bundle();
        bundle.putString("mPhoneNumber", number);
        bundle.putString("mContactName", name);
        bundle.putString("mProfileNumber", profileNumber);
        bundle.putBoolean("isPSTNCall", isPstn);
        // Always true here, so a fragment built from this bundle shows the "incoming from"
        // wording.
        bundle.putBoolean("isCallIncoming", true);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was given no bundle.
        Bundle args = requireArguments();
        String name = args.getString("mContactName");
        ZaarkTextView caller = new ZaarkTextView(inflater.getContext());
        caller.setGravity(Gravity.CENTER);
        caller.setTextSize(28);
        // A null or empty name falls back to the number.
        String who = TextUtils.isEmpty(name) ? args.getString("mPhoneNumber") : name;
        caller.setText(args.getBoolean("isCallIncoming") ? getString(R.string.CALL_incoming_from, who) : who);
        return caller;
    }
}
