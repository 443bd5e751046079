/* Stand-in for Google Play services (com.google.android.gms, whose served builds need AndroidX and the Play services app): only what the app calls. */
package com.google.android.gms.common;

// Why a connection to Play services failed
public class ConnectionResult {
}
