/*
 * Sets up the action bar and call bar. On first creation it shows the fragment that
 * DefaultScreenResolver gives for the "id" extra and asks for notification permission where
 * needed. Each resume runs the migration check. The activity also holds the numbers typed as SMS
 * recipients, which the SMS screens change through the OnBaseActionListener methods and
 * CreateNewSmsFragment counts in its recipient total.
 */
package com.belbelio.android.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbelio.android.R;
import com.belbelio.android.ui.DefaultScreenResolver;
import com.belbelio.android.ui.fragments.CreateNewSmsBaseFragment;
import com.belbelio.android.util.AppMigrationManager;
import com.belbelio.android.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: toolbar, call bar, and the fragment for the "id" extra (the home page by
 * default) with the extras as its arguments.
 */
public class MainActivityVyke extends BaseActivity implements CreateNewSmsBaseFragment.OnBaseActionListener {
    private final AppMigrationManager appMigrationManager = new AppMigrationManager();
    /**
     * Kept for this activity's life across fragment changes; it may hold the same number twice.
     */
    final List<String> enteredNumbers = new ArrayList<>();

    /** A ripple of the colour over the drawable. */
    public static Drawable getBackgroundDrawable(int color, Drawable drawable) {
        // With a null mask, the ripple is clipped to the drawable's content.
        return new RippleDrawable(ColorStateList.valueOf(color), drawable, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, ThemeUtil.getCurrentTheme(), false);
        // the toolbar of the layout is the action bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        setUpCallTopView();
        setBaseActionBar();
        setCustomTitle(getString(R.string.APP_name), true);
        // Runs only on first creation: after recreation the fragment manager restores the
        // fragment, and the permission is not asked for again.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras, or extras lacking "id", the home screen is used.
            int id = extras == null ? DefaultScreenResolver.SCREEN_HOME : extras.getInt("id", DefaultScreenResolver.SCREEN_HOME);
            Fragment fragment = new DefaultScreenResolver().getFragment(id);
            // The whole bundle, "id" included, becomes the fragment's arguments, and it may be
            // null.
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, FRAGMENT_TAG).commit();
            // without it the system drops every notification on Android 13 and later
            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Reached only while the permission is missing, so a permission already granted is
                // never requested again.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 11);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs every time the screen returns to the foreground, not only once.
        appMigrationManager.checkAndMigrate(this, false);
    }

    public List<String> getEnteredNumbers() {
        return enteredNumbers;
    }

    @Override
    public void addEnterNumberList(String number) {
        enteredNumbers.add(number);
    }

    @Override
    public void removeEnterNumberList(String number) {
        // When a number was added twice, only the first equal entry is removed.
        enteredNumbers.remove(number);
    }

    @Override
    public void removeAllEnterNumberList() {
        enteredNumbers.clear();
    }
}
