/* Stand-in for the Zaark SDK (not served by any registry). */
package com.zaark.sdk.android.internal.service;

import android.net.NetworkInfo;

public class ServiceNetworkMonitor {
    public interface NetworkConnectivityListener {
        void onNetworkConnected(NetworkInfo networkInfo);

        void onNetworkDisconnected();
    }
}
