/*
 * Checks how recipients for a new SMS are picked, with MainActivityVyke opened on the create-SMS
 * screen through its "id" extra. The first test taps contact rows on the All and app-user pages
 * and types into the RecipientEditTextView. It checks that taps, typed numbers and deleted text
 * keep the field, the entered-number list, both pages' "recipients chosen" counters and the search
 * filter in step. The second test builds the field alone, hooks a KeyPadHideListener that logs
 * every callback, and compares the log after four edits with the exact sequence expected.
 */
package com.belbelio.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbelio.android.R;
import com.belbelio.android.ui.DefaultScreenResolver;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.belbelio.android.widget.ZaarkViewPager;
import com.belbelio.android.widget.google.chips.RecipientEditTextView;
import com.jaltebex.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateNewSmsBaseFragmentTest {

    /**
     * Reads a pager page's root view; on these pages child 0 is the contact list and child 1 the
     * counter text, as tap and the assertions use them.
     */
    private static ViewGroup page(ZaarkViewPager pager, int index) {
        return (ViewGroup) ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    private static void tap(ViewGroup page, int row) {
        ListView list = (ListView) page.getChildAt(0);
        // Passes the row as both position and id, then settles so the selection has reached the
        // field and the other page before any check.
        list.performItemClick(list, row, row);
        AppTestSupport.settle();
    }

    @Test
    public void contactsAndTypedNumbersBecomeRecipients() {
        AppTestSupport.freshApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityVyke.class)
                .putExtra("id", DefaultScreenResolver.SCREEN_CREATE_NEW_SMS);
        MainActivityVyke main = Robolectric.buildActivity(MainActivityVyke.class, intent).setup().get();
        AppTestSupport.settle();
        RecipientEditTextView field = main.findViewById(R.id.phone_retv);
        ZaarkViewPager pager = main.findViewById(R.id.pager);
        ViewGroup all = page(pager, 0);
        ViewGroup appUsers = page(pager, 1);

        tap(all, 0);
        assertEquals("Alice Smith, ", field.getText().toString());
        // The counter read here sits on the other page, so a tap on the All page is also reflected
        // on the app-user page.
        assertEquals("1 recipient chosen", ((TextView) appUsers.getChildAt(1)).getText().toString());
        // The first app-user row toggles the same selection off: the field empties and the All
        // page's counter falls to 0.
        tap(appUsers, 0);
        assertEquals("", field.getText().toString());
        assertEquals("0 recipients chosen", ((TextView) all.getChildAt(1)).getText().toString());

        tap(all, 0);
        // A number followed by a comma becomes an entered number; with Alice still chosen the
        // counter reaches 2.
        field.append("+447400123456,");
        AppTestSupport.settle();
        assertEquals(Collections.singletonList("+447400123456"), main.getEnteredNumbers());
        assertEquals("2 recipients chosen", ((TextView) all.getChildAt(1)).getText().toString());
        // Rewriting the text without the number removes it from the entered numbers, bringing the
        // count back to 1.
        field.setText("Alice Smith, ");
        AppTestSupport.settle();
        assertEquals("1 recipient chosen", ((TextView) all.getChildAt(1)).getText().toString());
        // Text after the last comma, here "car", acts as a search and narrows the All list to one
        // row.
        field.append("+447400123456, car");
        AppTestSupport.settle();
        assertEquals(1, ((ListView) all.getChildAt(0)).getAdapter().getCount());
        field.setText("");
        AppTestSupport.settle();
        assertTrue(main.getEnteredNumbers().isEmpty());
        assertEquals("0 recipients chosen", ((TextView) appUsers.getChildAt(1)).getText().toString());
        // With the field empty the filter is gone, and each row reads as name and number joined by
        // a newline.
        assertEquals("Alice Smith\n+447400100001", ((ListView) all.getChildAt(0)).getAdapter().getItem(0));

        // a rebuilt view keeps two pages
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detach and attach rebuild the host fragment's view; the pager found afterwards must
        // again report two pages.
        main.getSupportFragmentManager().beginTransaction().detach(host).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(host).commitNow();
        assertEquals(2, ((ZaarkViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void recipientFieldReportsWhatTheTextChanges() {
        AppTestSupport.freshApp();
        List<String> calls = new ArrayList<>();
        RecipientEditTextView field = new RecipientEditTextView(RuntimeEnvironment.getApplication(), null);
        field.createSMSScreen();
        field.setOnHideListener(new MsgContactSelectionFragment.KeyPadHideListener() {
            public void addedEnteredNumber(String number) { calls.add("add " + number); }

            public void updateList() { calls.add("update"); }

            public void removeSelectedContact(long contactId) { calls.add("remove contact " + contactId); }

            public void searchText(String searchString) { calls.add("search " + searchString); }

            public void removeEnteredNumber(String number) { calls.add("remove " + number); }

            public void removeAll() { calls.add("all"); }
        });
        // The third argument, 1, is the contact id that comes back as "remove contact 1" once that
        // name's text is dropped.
        field.addZaarkListItem("Alice Smith", "+447400100001", 1);
        field.append("0740 0123456, ca");
        field.setText("0740 0123456, ");
        field.setText("");
        // The log holds nine entries for the four edits. "remove contact 1" appears once Alice's
        // text is gone, and "all" appears near the end once the field is emptied. No "remove 0740
        // 0123456" is expected at all.
        assertEquals(List.of("update", "add 0740 0123456", "update", "search ca",
                "remove contact 1", "update", "search ", "all", "update"), calls);
    }
}
