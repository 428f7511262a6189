/*
 * Declares the KeyPadHideListener callbacks, through which a recipient field reports numbers,
 * contacts, search text and clearing.
 */
package com.belbelio.android.ui.fragments;

/**
 * Holds the recipient field's callbacks.
 */
public class MsgContactSelectionFragment {

    public interface KeyPadHideListener {
        void addedEnteredNumber(String number);

        void updateList();

        void removeSelectedContact(long contactId);

        void searchText(String searchString);

        void removeEnteredNumber(String number);

        void removeAll();
    }
}
