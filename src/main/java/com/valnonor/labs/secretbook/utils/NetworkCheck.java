/*
 * Reports whether the device has an active network that is connected or connecting, and shows a
 * long "Connection Failed" toast when it does not.
 */
package com.valnonor.labs.secretbook.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkCheck {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = null;
        boolean haveConnectedWifi = false;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Any active network type counts, not only Wi-Fi.
            if (connectivityManager != null && activeNetwork != null && activeNetwork.isConnectedOrConnecting())
                haveConnectedWifi = true;
            else {

                Toast.makeText(context, "Connection Failed", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the method returns false instead of
            // throwing.
            e.printStackTrace();
        }
        return haveConnectedWifi;

    }
}
