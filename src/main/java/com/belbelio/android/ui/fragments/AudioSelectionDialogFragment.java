/*
 * Shows a single-choice dialog of three audio outputs and reports the choice as a
 * SelectedAudioState through an optional Kotlin callback.
 */
package com.belbelio.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.belbelio.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Lets the user pick phone, speaker or Bluetooth; the "item" argument is preselected.
 */
public class AudioSelectionDialogFragment extends DialogFragment {
    /**
     * Null until setActionListener is called; while it is null, a pick just closes the dialog.
     */
    private Function1<SelectedAudioState, Unit> actionListener;

    public void setActionListener(Function1<SelectedAudioState, Unit> listener) {
        actionListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = {getString(R.string.AUDIO_phone), getString(R.string.AUDIO_speaker), getString(R.string.AUDIO_bluetooth)};
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, requireArguments().getInt("item"), (dialog, which) -> {
                    // which (0 to 2) picks the SelectedAudioState constant at the same position,
                    // so the order of those constants has to follow the labels.
                    if (actionListener != null) actionListener.invoke(SelectedAudioState.values()[which]);
                    dismiss();
                }).create();
    }
}
