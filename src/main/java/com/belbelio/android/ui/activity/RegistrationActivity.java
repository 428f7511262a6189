/*
 * Builds a bare container in code, using the shared container id, and gives it to the fragment
 * instead of a layout file.
 */
package com.belbelio.android.ui.activity;

import android.os.Bundle;

import com.belbelio.android.R;
import android.widget.FrameLayout;

import com.belbelio.android.ui.fragments.RegistrationFragment;

/**
 * Hosts RegistrationFragment, with this screen's extras as its arguments.
 */
public class RegistrationActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // Runs only on first creation; after recreation the fragment manager restores the
        // fragment, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            RegistrationFragment fragment = new RegistrationFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }
}
