/*
 * Runs MarkAttendance with a geocoder that puts every position on one street, GPS enabled and a
 * fixed device id, then reads the marks the server stores for user 1001 of demo. Helpers start the
 * screen, deliver a GPS fix and answer the camera with a small bitmap. Each helper is followed by
 * runTasks, so address lookups and uploads complete. The tests cover a full mark, the map-type
 * choice, refusals without an address, network, GPS or a valid password, and missing permissions.
 */
package com.SeldeVan.realtimeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.SeldeVan.realtimeschool.dashboard.user.MarkAttendance;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers StreetGeocoder, so Geocoder.getFromLocation inside GetAddressTask returns this
 * shadow's answer.
 */
@Config(shadows = MarkAttendanceTest.StreetGeocoder.class)
public class MarkAttendanceTest extends AppTest {
    private static final String STREET = "12 Station Road, Shivajinagar, Pune";

    // The device's geocoder: every position is on one street
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, STREET);
            return Collections.singletonList(address);
        }
    }

    private LocationManager locationManager;

    @Before
    public void gpsOn() {
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is switched on here. The device id set next is what the marks carry as Imei.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    private MarkAttendance start() {
        MarkAttendance activity = Robolectric.buildActivity(MarkAttendance.class).setup().get();
        // Runs whatever tasks the screen starts while it is set up.
        runTasks();
        return activity;
    }

    /**
     * simulateLocation hands the fix to the registered location listeners. runTasks then lets the
     * address lookup post its result.
     */
    private void arriveAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locationManager).simulateLocation(location);
        runTasks();
    }

    /**
     * The click must start the camera intent, and getNextStartedActivity also removes that intent
     * from the queue. The result carries a 120 by 140 bitmap as the data extra, and runTasks lets
     * the upload finish.
     */
    private void capture(MarkAttendance activity) {
        activity.findViewById(R.id.btnCapturePicture).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 140, Bitmap.Config.ARGB_8888)));
        runTasks();
    }

    @Test
    public void theMarkIsSentWithThePhotoPositionAddressAndImei() {
        MarkAttendance activity = start();
        arriveAt(18.52, 73.85);
        // The location text and the address are set only after both the fix and the geocoder
        // result have arrived.
        assertEquals("You are at [Lat: 18.52 ; Long: 73.85 ]", ((TextView) activity.findViewById(R.id.location)).getText());
        assertEquals(STREET, ((TextView) activity.findViewById(R.id.address)).getText());

        capture(activity);

        // In the stored mark, lan and log hold the latitude and longitude, temp1 the address, Imei
        // the device id, and Photo is non-empty.
        List<Map<String, String>> marks = server.employee("demo", "1001").marks;
        assertEquals(1, marks.size());
        assertEquals("18.52", marks.get(0).get("lan"));
        assertEquals("73.85", marks.get(0).get("log"));
        assertEquals(STREET, marks.get(0).get("temp1"));
        assertEquals("356938035643809", marks.get(0).get("Imei"));
        assertTrue(marks.get(0).get("Photo").length() > 0);
        assertEquals("Attendance marked with your location: " + STREET + " Latitude: 18.52 Longitude: 73.85",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMapTypeIsChosen() {
        MarkAttendance activity = start();
        // A one-element array lets the anonymous callback hand the map out.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(
                new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // getMapAsync delivers on the main looper, which must be idled before map[0] is set.
        shadowOf(Looper.getMainLooper()).idle();

        int[] types = {1, 4, 2}; // Normal, Hybrid, Satellite
        for (int i = 0; i < types.length; i++) {
            // Each click opens the type dialog again, and item i must set types[i].
            activity.findViewById(R.id.btn_map_type).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            assertEquals(types[i], map[0].getMapType());
        }
    }

    @Test
    public void nothingIsSentBeforeTheAddressIsKnownOrWhenOffline() {
        MarkAttendance activity = start();

        // Before any fix the address is unknown, so the camera still opens but nothing is sent.
        capture(activity);
        assertEquals("No address found", ShadowToast.getTextOfLatestToast());

        arriveAt(18.52, 73.85);
        // A null active network makes CommonMethod.isOnline false, so the next click is refused
        // with a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnCapturePicture).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.employee("demo", "1001").marks.isEmpty());
    }

    @Test
    public void withGpsOffTheLocationSettingsAreAskedFor() {
        // With both providers off, starting the screen opens the location settings. The assertion
        // consumes that intent before capture looks for the camera one.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MarkAttendance activity = start();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        capture(activity);

        // The capture ends in the GPS settings dialog instead of a mark.
        assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(server.employee("demo", "1001").marks.isEmpty());
    }

    @Test
    public void aWrongPasswordKeepsNoMark() {
        // Overwrites the saved password before the screen starts, so the server rejects the mark.
        logIn("1001", "wrong");
        MarkAttendance activity = start();
        arriveAt(18.52, 73.85);

        capture(activity);

        assertTrue(server.employee("demo", "1001").marks.isEmpty());
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedMarkAfterAGoodOneIsNotShownAsMarked() {
        MarkAttendance activity = start();
        arriveAt(18.52, 73.85);
        capture(activity);

        // The password changes between the two marks. The second upload fails, and its error toast
        // must replace the earlier success text.
        logIn("1001", "wrong");
        capture(activity);

        assertEquals(1, server.employee("demo", "1001").marks.size());
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPhoneStateTheCameraWaitsAndWithoutLocationTheMapStillOpens() {
        // Without phone state, the click asks for that permission instead of opening the camera.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MarkAttendance activity = start();
        arriveAt(18.52, 73.85);
        activity.findViewById(R.id.btnCapturePicture).performClick();
        assertNotEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

        // Starting again with location denied must complete without throwing; no assertion
        // follows.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
    }
}
