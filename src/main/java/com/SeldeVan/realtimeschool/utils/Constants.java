/*
 * Holds the preference keys used with CommonMethod and the base of the store page address.
 */
package com.SeldeVan.realtimeschool.utils;

public class Constants {
    // keys of the app's preferences (CommonMethod)
    public static final String PREF_USER_IP = "user_ip";
    /**
     * Each key names one saved login value, so renaming a key leaves values saved under the old
     * one unread.
     */
    public static final String PREF_LOGIN_NAME = "login_name";
    public static final String PREF_USER_NAME = "user_name";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_DIsplayname = "display_name";
    public static final String PREF_USER_TYPE = "user_type";

    // app-store page that ForceUpdateAsync reads; the package name is appended
    public static String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
}
