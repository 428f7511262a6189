/*
 * Turns a screen id into a new fragment instance. MainActivityVyke reads the id from its "id"
 * extra and gives the returned fragment those same extras as arguments. Ids outside the listed
 * cases fall through to the home page.
 */
package com.belbelio.android.ui;

import androidx.fragment.app.Fragment;

import com.belbelio.android.ui.fragments.ChangeMobileNumberFragment;
import com.belbelio.android.ui.fragments.ContactsFragment;
import com.belbelio.android.ui.fragments.CreateNewSmsBaseFragment;
import com.belbelio.android.ui.fragments.MessagesExFragment;
import com.belbelio.android.ui.fragments.NewHomeScreenFragment;
import com.belbelio.android.ui.fragments.ProfileSetVoiceMailFragment;
import com.belbelio.android.ui.fragments.SmsListFragment;
import com.belbelio.android.ui.fragments.SubContactFragment;
import com.belbelio.android.ui.fragments.VoiceMailFragment;

/**
 * Maps screen ids to the fragments that show them.
 */
public class DefaultScreenResolver {
    /**
     * SCREEN_HOME has no case in getFragment; it reaches the home page through the default branch.
     */
    public static final int SCREEN_HOME = 1;
    public static final int SCREEN_CONTACTS = 6;
    public static final int SCREEN_SUB_CONTACT = 7;
    public static final int SCREEN_SMS_LIST = 10;
    public static final int SCREEN_MESSAGES = 11;
    public static final int SCREEN_VOICE_MAIL = 12;
    public static final int SCREEN_CREATE_NEW_SMS = 20;
    public static final int SCREEN_VOICE_MAIL_GREETING = 39;
    public static final int SCREEN_CHANGE_MOBILE_NUMBER = 40;

    /**
     * A new fragment is made on every call, with no arguments set here. Ids without a case, such
     * as 2 or 99, give NewHomeScreenFragment, so no id yields null.
     */
    public Fragment getFragment(int id) {
        switch (id) {
            case SCREEN_CONTACTS: return new ContactsFragment();
            case SCREEN_SUB_CONTACT: return new SubContactFragment();
            case SCREEN_SMS_LIST: return new SmsListFragment();
            case SCREEN_MESSAGES: return new MessagesExFragment();
            case SCREEN_VOICE_MAIL: return new VoiceMailFragment();
            case SCREEN_CREATE_NEW_SMS: return new CreateNewSmsBaseFragment();
            case SCREEN_VOICE_MAIL_GREETING: return new ProfileSetVoiceMailFragment();
            case SCREEN_CHANGE_MOBILE_NUMBER: return new ChangeMobileNumberFragment();
            default: return new NewHomeScreenFragment();
        }
    }
}
