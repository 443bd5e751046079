/* Stand-in for Google Play services (com.google.android.gms, whose served builds need AndroidX and the Play services app): only what the app calls. */
package com.google.android.gms.maps;

// The stand-in map draws nothing, so a camera move has nothing to change
public class CameraUpdate {
}
