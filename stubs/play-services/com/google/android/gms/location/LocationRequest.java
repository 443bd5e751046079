/* Stand-in for Google Play services (com.google.android.gms, whose served builds need AndroidX and the Play services app): only what the app calls. */
package com.google.android.gms.location;

// The stand-in's settings check looks only at the providers, so a request's values are not kept
public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
