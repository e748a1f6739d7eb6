/*
 * Reports whether the device has a network that is connected or still connecting.
 */
package com.dranetor.consumer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dranetor.consumer.HSApplication;

public class NetworkUtils {
    // Check if the device is online
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) HSApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means no active network, which counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
