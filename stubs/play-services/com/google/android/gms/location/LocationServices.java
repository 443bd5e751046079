/* Stand-in for Google Play services (com.google.android.gms, whose served builds need AndroidX and the Play services app): only what the app calls. */
package com.google.android.gms.location;

public class LocationServices {
    /**
     * A plain Object here, whereas in Play services API is an Api passed to
     * GoogleApiClient.Builder.addApi.
     */
    public static final Object API = new Object();
    public static final SettingsApi SettingsApi = new SettingsApi();
}
