/*
 * Answers questions about the active network through ConnectivityManager. Each call reads the
 * current state anew, and nothing is cached. Only the active network is checked, so on Wi-Fi
 * isConnectedWifi is true and isConnectedMobile is false even if a mobile network also exists.
 */
package com.teltelio.sat.samiptv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network.
 */
public class Connectivity {

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // not connected.
        return info != null && info.isConnected();
    }

    private static boolean isConnectedType(Context context, int type) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isConnectedWifi(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isConnectedMobile(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isConnectedEth(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_ETHERNET);
    }
}
