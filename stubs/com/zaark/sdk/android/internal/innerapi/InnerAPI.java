/* Stand-in for the Zaark SDK (not served by any registry): its inner account state and network watch. */
package com.zaark.sdk.android.internal.innerapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaark.sdk.android.ZaarkSDK;
import com.zaark.sdk.android.internal.service.ServiceNetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public class InnerAPI {
    private static AccountManager accountManager = new AccountManager();

    /** Called when the SDK starts: no OTP is awaited and no listener is registered. */
    public static void start() {
        accountManager = new AccountManager();
    }

    public static AccountManager getAccountManager() {
        return accountManager;
    }

    public static class AccountManager {
        /** "SMS" or "EMAIL" while an OTP is awaited, else null. */
        public String pendingValidation;
        private final List<ServiceNetworkMonitor.NetworkConnectivityListener> listeners = new ArrayList<>();
        private BroadcastReceiver connectivityReceiver;

        public boolean needEmailValidation() {
            return ZaarkSDK.setting("email.validation").equals("true");
        }

        public boolean waitingForEmailOTP() {
            return "EMAIL".equals(pendingValidation);
        }

        public boolean waitingForSMSOTP() {
            return "SMS".equals(pendingValidation);
        }

        public String validationType() {
            return pendingValidation != null ? pendingValidation : (needEmailValidation() ? "EMAIL" : "SMS");
        }

        public void registerNetworkListener(ServiceNetworkMonitor.NetworkConnectivityListener listener) {
            listeners.add(listener);
            if (connectivityReceiver == null) {
                connectivityReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        for (ServiceNetworkMonitor.NetworkConnectivityListener l : new ArrayList<>(listeners)) {
                            if (info != null && info.isConnected()) l.onNetworkConnected(info);
                            else l.onNetworkDisconnected();
                        }
                    }
                };
                ZaarkSDK.context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }

        public void unregisterNetworkListener(ServiceNetworkMonitor.NetworkConnectivityListener listener) {
            listeners.remove(listener);
        }
    }
}
