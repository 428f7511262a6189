/*
 * Answers connectivity questions using the ConnectivityManager of the application object, so
 * callers need no Context. It also shows a fixed service-unavailable alert through DialogUtil.
 */
package com.belbelio.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belbelio.android.R;
import com.jaltebex.VykeApplication;

public class NetworkUtil {

    public static int loginStatus;

	public static boolean isOnline() {
        boolean isConnected = false;
        Context mContext = VykeApplication.getApplication();
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The loop reports online as soon as any listed network is connected. A null array leaves
        // the result false.
        NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
        if (networkInfoArray != null) {
            for (NetworkInfo networkInfo : networkInfoArray) {
                if (networkInfo.isConnected()) {
                    isConnected = true;
                    break;
                }
            }
        }
        return isConnected;
    }

    public static boolean isWiFiConnected() {
        Context mContext = VykeApplication.getApplication();
        ConnectivityManager networkConnectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = networkConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null entry for the Wi-Fi type counts as not connected rather than throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showNetworkAlert(Context context) {
        DialogUtil.showAlert(context, Utility.getStringResource(R.string.ERROR_service_unavailable_text));
    }
}
