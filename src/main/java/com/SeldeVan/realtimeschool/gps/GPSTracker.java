/*
 * Reads a position once, when constructed. It checks the GPS provider and then the network
 * provider, marks the tracker usable if either is enabled, and keeps the first last-known location
 * it finds. Callers check canGetLocation before reading the coordinates and call showSettingsAlert
 * when it is false. Nothing listens for updates, so the position never changes after construction.
 */
package com.SeldeVan.realtimeschool.gps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.SeldeVan.realtimeschool.R;

// The device's position from Android's LocationManager: GPS first, else the network provider.
public class GPSTracker {
    private final Context mContext;
    private boolean canGetLocation;
    private Location location;

    /**
     * The lint permission check is silenced here, so the caller must hold a location permission
     * before constructing. Without it, getLastKnownLocation throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The order matters because GPS is tried first. If GPS is enabled but has no last-known
        // fix, location stays null and the network provider's fix is taken when that provider is
        // enabled.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                if (location == null) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * With no fix, both coordinates come back as 0, so canGetLocation being true does not by
     * itself mean a real position.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    // Asks the user to turn location on in the settings
    public void showSettingsAlert() {
        // The dialog is built on mContext, so that context must be one that can show a window,
        // such as an Activity.
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.gps_settings))
                .setMessage(mContext.getString(R.string.gps_is_not_enabled))
                .setPositiveButton(mContext.getString(R.string.settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }
}
