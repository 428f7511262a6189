/*
 * Base fragment that shows or hides a no-network banner from connectivity and the shared login
 * status. On attach it registers one local broadcast receiver for five login-state actions. Each
 * broadcast, and every resume, re-runs the online and loginStatus check. A subclass that sets
 * mNetWorkLinerLayout before onStart gets the banner view inflated into it at start and removed at
 * stop. Four named subclasses also register an SDK network listener between onStart and onStop
 * that toggles the banner directly. Permission results go to a listener set through
 * setPermissionListener.
 */
package com.belbelio.android.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.belbelio.android.R;
import com.belbelio.android.ui.activity.BaseActivity;
import com.belbelio.android.util.NetworkUtil;
import com.belbelio.android.util.ZaarkConstants;
import com.belbelio.android.util.ZaarkUIUtil;
import com.belbelio.android.widget.ZaarkTextView;
import com.zaark.sdk.android.internal.innerapi.InnerAPI;
import com.zaark.sdk.android.internal.service.ServiceNetworkMonitor;

public abstract class BaseFragment extends Fragment {

    /**
     * One receiver serves all five filters registered in onAttach, so the single
     * unregisterReceiver call in onDetach removes every one of them.
     */
    private LoginStateListener loginStateListener;

    protected LayoutInflater mLayoutInflater;
    /**
     * Subclasses assign this before onStart to get a banner; while it is null, showing and hiding
     * the banner change no container.
     */
    protected LinearLayout mNetWorkLinerLayout;
    /**
     * Non-null only between onStart and onStop, and only for the four subclasses checked there;
     * the null check keeps a second listener from being registered.
     */
    protected  NetworkListener mNetworkListener;
    private LottieAnimationView lottieAnimationView;
    private ZaarkTextView errorMessage;
    /**
     * Cached in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    protected Activity mActivity;
    private OnPermissionRequestCallbackListener mPermissionListener;

    public interface OnPermissionRequestCallbackListener {

        void onRequestedPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = getActivity();

        loginStateListener = new LoginStateListener(1);

        // Every action ends in the same updateWarning call, because the receiver ignores which
        // action arrived.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(loginStateListener,
                new IntentFilter(ZaarkConstants.ACTION_FOR_FORCED_LOGOUT));

        LocalBroadcastManager.getInstance(mActivity).registerReceiver(loginStateListener,
                new IntentFilter(ZaarkConstants.ACTION_FOR_USER_LOGIN_FAILED));

        LocalBroadcastManager.getInstance(mActivity).registerReceiver(loginStateListener,
                new IntentFilter(ZaarkConstants.ACTION_FOR_LOGIN_SUCCESS));

        LocalBroadcastManager.getInstance(mActivity).registerReceiver(loginStateListener,
                new IntentFilter(ZaarkConstants.ACTION_FOR_USER_UNAUTHORIZED));

        LocalBroadcastManager.getInstance(mActivity).registerReceiver(loginStateListener,
                new IntentFilter(ZaarkConstants.ACTION_FOR_LOGIN_START));
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();

        if(getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginStateListener);
        }

        mActivity = null;
        loginStateListener = null;
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        // Of all subclasses, only the home screen has its banner view timer cancelled on pause.
        if(this instanceof NewHomeScreenFragment) {
            ZaarkUIUtil.cancelBannerViewTimer();
        }
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With no listener set, the result is dropped.
        if (mPermissionListener != null) {

            mPermissionListener.onRequestedPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        // Connectivity or login state may have changed while paused, so the banner is re-evaluated
        // on every resume.
        updateWarning();
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        if (mNetWorkLinerLayout != null) {
            // A fresh banner view is inflated on each start, and onStop's removeAllViews clears
            // it, so copies do not pile up over start and stop cycles. The animation and message
            // fields are re-bound to this new copy.
            final View view = mActivity.getLayoutInflater().inflate(R.layout.network_alert_custom_crouton_layout, null);
            lottieAnimationView = view.findViewById(R.id.animation_view);
            errorMessage = view.findViewById(R.id.error_message);
            mNetWorkLinerLayout.addView(view);
        }
        if((this instanceof NewHomeScreenFragment) || (this instanceof SmsListFragment) || (this instanceof MessagesExFragment) || (this instanceof VoiceMailFragment)){
            if (mNetworkListener == null) {
                mNetworkListener = new NetworkListener();
                InnerAPI.getAccountManager().registerNetworkListener(mNetworkListener);
            }
        }

    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        if (mNetWorkLinerLayout != null) {
            // The animation and message fields keep pointing at the removed views until the next
            // onStart re-binds them.
            mNetWorkLinerLayout.removeAllViews();
        }
        if((this instanceof NewHomeScreenFragment) || (this instanceof SmsListFragment) || (this instanceof MessagesExFragment) || (this instanceof VoiceMailFragment)){
            if (mNetworkListener != null) {
                InnerAPI.getAccountManager().unregisterNetworkListener(mNetworkListener);
                mNetworkListener = null;
            }
        }
    }

    public void setPermissionListener(OnPermissionRequestCallbackListener listener) {
        mPermissionListener = listener;
    }

    // loginStatus 0 means logged in successfully
    private void updateWarning() {
        // The banner shows when offline or for any non-zero status. For example, online with
        // loginStatus -2 still shows it, with the connection-failed text.
        if (!NetworkUtil.isOnline() || NetworkUtil.loginStatus != 0) {
            showNoNetworkNotification();
        } else {
            hideNoNetworkNotification();
        }
    }

    public void hideNoNetworkNotification() {
        if (mNetWorkLinerLayout != null) {
            mNetWorkLinerLayout.setVisibility(View.GONE);
        }
    }

    public void showNoNetworkNotification() {

        if (mNetWorkLinerLayout != null) {
            mNetWorkLinerLayout.setVisibility(View.VISIBLE);
        }
        if (lottieAnimationView != null) {
            // The animation shows only for status -1. For 0 or -2 it is hidden.
            lottieAnimationView.setVisibility(NetworkUtil.loginStatus == -1 ? View.VISIBLE : View.GONE);
        }
        if (errorMessage != null) {
            // Only -2 selects the connection-failed text. Every other value, including 0 while
            // offline, selects the no-internet text.
            if (NetworkUtil.loginStatus == -2) {
                errorMessage.setText(R.string.COMMON_Connection_failed);
            } else {
                errorMessage.setText(R.string.WARNING_no_internet_connection);
            }
        }
    }

    @Deprecated
    protected void updateHomeUpWithIconAndTitle(Drawable drawable, String title) {
        // Casts mActivity to BaseActivity, so this needs an attached fragment hosted by a
        // BaseActivity.
        updateHomeUpWithIcon(drawable);
        ((BaseActivity) mActivity).setCustomTitle(title);
    }

    @Deprecated
    protected void updateHomeUpWithIcon(Drawable drawable) {
        ((BaseActivity)mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity)mActivity).getSupportActionBar().setIcon(drawable);            
    }

    class LoginStateListener extends BroadcastReceiver {
        int state;


        public LoginStateListener(int state) {
            this.state = state;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            updateWarning();
        }
    }

    class NetworkListener implements ServiceNetworkMonitor.NetworkConnectivityListener {

        @Override
        public void onNetworkConnected(NetworkInfo networkInfo) {
            // This hides the banner without re-checking loginStatus, unlike updateWarning.
            hideNoNetworkNotification();
        }

        @Override
        public void onNetworkDisconnected() {
            showNoNetworkNotification();
        }
    }
}
