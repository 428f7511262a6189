package com.belbelio.android.ui.fragments;

/**
 * The audio outputs offered, in the order of ZKSupportAudioState.
 */
public enum SelectedAudioState {
    Phone, Speaker, BT
}
