/*
 * Builds a vertical column with the warning bar, held in the inherited mNetWorkLinerLayout field,
 * on top and a container below it. A ContactsFragment is placed in that container only on a fresh
 * creation, not when saved state is passed in.
 */
package com.belbelio.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The home page: the warning bar above the contacts screen.
 */
public class NewHomeScreenFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mNetWorkLinerLayout = new LinearLayout(inflater.getContext());
        mNetWorkLinerLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(mNetWorkLinerLayout);
        FrameLayout contacts = new FrameLayout(inflater.getContext());
        // The generated id lets the fragment transaction target this container.
        contacts.setId(View.generateViewId());
        // Height 0 with weight 1 lets the contacts container take all the space the bar leaves.
        root.addView(contacts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(contacts.getId(), new ContactsFragment()).commit();
        }
        return root;
    }
}
