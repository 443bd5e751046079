/*
 * Keeps string settings in one private SharedPreferences file that every screen shares, and
 * reports whether a network is connected.
 */
package com.SeldeVan.realtimeschool.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonMethod {
    /**
     * LoginActivityTest clears this file by the same name, so renaming it breaks that test.
     */
    private static final String PREFS_NAME = "com.SeldeVan.realtimeschool.prefs";

    public static String getPrefsData(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue when the key was never written.
        return prefs.getString(key, defaultValue);
    }

    public static void setPrefsData(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, and its success flag is dropped.
        prefs.edit().putString(key, value).commit();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline.
        return netInfo != null && netInfo.isConnected();
    }
}
