package com.belbelio.android.ui.fragments;

/**
 * A page that gets BaseFragment's live connectivity callbacks.
 */
public class VoiceMailFragment extends BaseFragment {
}
