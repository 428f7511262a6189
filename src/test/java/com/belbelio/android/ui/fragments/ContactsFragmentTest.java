/*
 * Drives the home screen's contacts area through MainActivityVyke under Robolectric, starting from
 * the app state left by AppTestSupport.freshApp. It checks two tabs labelled All and Work, an All
 * page listing three rows and a second page listing two. The second page's search box filters its
 * list by name or by number prefix, and a tab click empties that box and restores the full list.
 * The contacts fragment is then detached and reattached, and the page count and the tab reset are
 * checked again on the rebuilt views. Each step that builds or rebuilds the screen is followed by
 * AppTestSupport.settle before views are read.
 */
package com.belbelio.android.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbelio.android.R;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.belbelio.android.widget.ZaarkContactPageIndicator;
import com.belbelio.android.widget.ZaarkViewPager;
import com.jaltebex.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    @Test
    public void homeShowsAllContactsAndAppUsersPages() {
        AppTestSupport.freshApp();
        MainActivityVyke main = Robolectric.buildActivity(MainActivityVyke.class).setup().get();
        AppTestSupport.settle();
        ZaarkContactPageIndicator tabs = main.findViewById(R.id.indicator);
        assertEquals("All", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Work", ((TextView) tabs.getChildAt(1)).getText().toString());

        ZaarkViewPager pager = main.findViewById(R.id.pager);
        // Each page's root view holds the search box as child 0 and the list as child 1; the casts
        // here and below rely on that order.
        ViewGroup all = (ViewGroup) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        ViewGroup appUsers = (ViewGroup) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals(3, ((ListView) all.getChildAt(1)).getAdapter().getCount());
        assertEquals(2, ((ListView) appUsers.getChildAt(1)).getAdapter().getCount());

        EditText search = (EditText) appUsers.getChildAt(0);
        search.setText("carol");
        // Filtering by "carol" leaves one of the two rows, while the number prefix set next
        // matches both rows again.
        assertEquals(1, ((ListView) appUsers.getChildAt(1)).getAdapter().getCount());
        search.setText("+4474001000");
        assertEquals(2, ((ListView) appUsers.getChildAt(1)).getAdapter().getCount());
        search.setText("bob");
        // Clicking the second tab clears the typed "bob" and brings the list back to two rows,
        // which the next three checks confirm.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("", search.getText().toString());
        assertEquals(2, ((ListView) appUsers.getChildAt(1)).getAdapter().getCount());

        // a rebuilt view has the same two pages, and a tab change still resets the page shown
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment contacts = home.getChildFragmentManager().getFragments().get(0);
        home.getChildFragmentManager().beginTransaction().detach(contacts).commitNow();
        home.getChildFragmentManager().beginTransaction().attach(contacts).commitNow();
        AppTestSupport.settle();
        // Detaching destroys the fragment's view hierarchy, so the pager and the search box are
        // looked up again from the rebuilt views instead of reusing the old references.
        pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        search = (EditText) ((ViewGroup) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView()).getChildAt(0);
        search.setText("bob");
        ((ZaarkContactPageIndicator) main.findViewById(R.id.indicator)).getChildAt(1).performClick();
        assertEquals("", search.getText().toString());
    }
}
