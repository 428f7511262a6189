/*
 * Marks the call as having a screen in the call manager for as long as the activity exists. Its
 * launch extras, such as the incoming-call bundle the notification builds, go to InCallFragment.
 */
package com.belbelio.android.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.belbelio.android.R;
import com.belbelio.android.ZaarkCallManager;
import com.belbelio.android.ui.fragments.InCallFragment;

/**
 * The call screen: shows InCallFragment for this screen's extras while the call manager knows it
 * is up.
 */
public class CallInScreenActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZaarkCallManager.getInstance().setScreenLaunched(true);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // On recreation the fragment manager restores InCallFragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            InCallFragment fragment = new InCallFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets a later call screen be launched; startIncomingCall also clears it
        // for each new call.
        ZaarkCallManager.getInstance().setScreenLaunched(false);
    }
}
