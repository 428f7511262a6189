/*
 * Keeps the entries list and the text in step, in both directions. The add and remove methods edit
 * the list, and then showEntries rewrites the whole text. While showEntries runs, updating is set,
 * so the watcher from createSMSScreen ignores that rewrite. For user edits, onTextEdited compares
 * the comma-closed tokens with the entries. It drops entries whose text is gone, adds new phone
 * numbers, and reports changes and the current search to the listener. Typing is only followed
 * after createSMSScreen, and onTextEdited calls the listener without a null check, so one must be
 * set first.
 */
package com.belbelio.android.widget.google.chips;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.belbelio.android.ui.fragments.MsgContactSelectionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipient field: comma-separated entries, each a chosen contact or a typed number. A typed
 * number closed by a comma becomes an entry; the text after the last comma is a search.
 */
public class RecipientEditTextView extends AppCompatMultiAutoCompleteTextView {

    /** One entry of the field: a contact (id &gt;= 0) or an entered number (id -1). */
    static class Entry {
        final String text, number;
        final long contactId;

        Entry(String text, String number, long contactId) {
            this.text = text;
            this.number = number;
            this.contactId = contactId;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private MsgContactSelectionFragment.KeyPadHideListener listener;
    private boolean updating;
    private String lastSearch = "";

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHideListener(MsgContactSelectionFragment.KeyPadHideListener listener) {
        this.listener = listener;
    }

    /** Starts following the typed text as SMS recipients. */
    public void createSMSScreen() {
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                if (!updating) onTextEdited(s.toString());
            }
        });
    }

    public void addZaarkListItem(String name, String number, long contactId) {
        // An empty or null name falls back to the number as the displayed text.
        entries.add(new Entry(TextUtils.isEmpty(name) ? number : name, number, contactId));
        showEntries();
    }

    public void removeZaarkListItem(String number, long contactId) {
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            // Contacts match by id, and entered numbers (id -1) by their number string. Only the
            // first match is removed.
            if (contactId != -1 ? entry.contactId == contactId : entry.number.equals(number)) {
                entries.remove(i);
                break;
            }
        }
        showEntries();
    }

    private void showEntries() {
        StringBuilder text = new StringBuilder();
        for (Entry entry : entries) text.append(entry.text).append(", ");
        updating = true;
        setText(text);
        setSelection(text.length());
        updating = false;
        // This matches the empty text after the final ", " that showEntries leaves, so that empty
        // search is not reported again as a change.
        lastSearch = "";
        if (listener != null) listener.updateList();
    }

    private void onTextEdited(String text) {
        // The -1 limit keeps trailing empty tokens, so the last token is always the search, even
        // when empty. For example, "Alice, 0740 111, 12" gives closed [Alice, 0740 111] and search
        // "12".
        String[] tokens = text.split(",", -1);
        List<String> closed = new ArrayList<>();
        for (int i = 0; i < tokens.length - 1; i++) {
            if (!tokens[i].trim().isEmpty()) closed.add(tokens[i].trim());
        }
        boolean changed = false;
        // Clearing the whole field drops every entry at once and calls removeAll; the loop below
        // then has nothing to remove.
        if (text.trim().isEmpty() && !entries.isEmpty()) {
            for (Entry entry : entries) if (entry.contactId != -1) listener.removeSelectedContact(entry.contactId);
            entries.clear();
            listener.removeAll();
            changed = true;
        }
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            // remove consumes one matching token per entry, so two equal entries need two equal
            // tokens. The loop runs backwards so that index removal skips nothing.
            if (!closed.remove(entry.text)) {
                entries.remove(i);
                if (entry.contactId != -1) listener.removeSelectedContact(entry.contactId);
                else listener.removeEnteredNumber(entry.number);
                changed = true;
            }
        }
        // Tokens left over are new; those that fail isPhoneNumber stay in the text but never
        // become entries.
        for (String token : closed) {
            if (isPhoneNumber(token)) {
                entries.add(new Entry(token, token, -1));
                listener.addedEnteredNumber(token);
                changed = true;
            }
        }
        if (changed) listener.updateList();
        String search = tokens[tokens.length - 1].trim();
        if (!search.equals(lastSearch)) {
            lastSearch = search;
            listener.searchText(search);
        }
    }

    static boolean isPhoneNumber(String text) {
        // The pattern is an optional +, a digit, then at least two more digits, spaces,
        // parentheses or hyphens. So "123" and "+44 (7400)" pass, while "12" and "abc" fail.
        return text.matches("\\+?[0-9][0-9 ()-]{2,}");
    }
}
