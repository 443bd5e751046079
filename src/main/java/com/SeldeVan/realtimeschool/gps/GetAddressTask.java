/*
 * Runs the Geocoder off the main thread on the latitude and longitude strings given to execute. It
 * reports to MarkAttendance twice: first a waiting text, then the joined address, or null on
 * failure.
 */
package com.SeldeVan.realtimeschool.gps;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.SeldeVan.realtimeschool.dashboard.user.MarkAttendance;

import java.util.List;
import java.util.Locale;

// Reverse geocodes a position ("lat", "lng") and hands the address to MarkAttendance.
public class GetAddressTask extends AsyncTask<String, String, String> {
    private final MarkAttendance activity;

    public GetAddressTask(MarkAttendance activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // MarkAttendace() sends only an address longer than this text
        activity.callBackDataFromAsyncTask("Please wait.........");
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            // params[0] is the latitude and params[1] the longitude, as decimal text. A parse
            // error or a geocoder failure is caught below and yields null. Only one result is
            // asked for.
            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(params[0]),
                    Double.parseDouble(params[1]), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder result = new StringBuilder();
            // Address lines run from 0 to getMaxAddressLineIndex inclusive and are joined by
            // spaces. Lines A and B give "A B" after trim. An address with no lines gives an empty
            // string, not null.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                result.append(address.getAddressLine(i)).append(" ");
            }
            return result.toString().trim();
        } catch (Exception e) {
            Log.e("GetAddressTask", String.valueOf(e));
            return null;
        }
    }

    @Override
    protected void onPostExecute(String address) {
        super.onPostExecute(address);
        // This runs on the main thread, so the activity may update its views here. It receives
        // null on any failure.
        activity.callBackDataFromAsyncTask(address);
    }
}
