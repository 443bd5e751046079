/*
 * Marks attendance by combining the device's current map position, a reverse-geocoded address and
 * a camera photo, then sending them to a SOAP web service. On creation it connects a Google API
 * client, checks location settings, loads the map asynchronously and builds the service endpoint
 * from a stored server host. Each my-location fix on the map stores latitude and longitude in
 * fields, shows them, enables the capture button and starts an address lookup;
 * callBackDataFromAsyncTask stores the returned address in Address1. A captured photo comes back
 * through onActivityResult, which scales it and calls MarkAttendace; that gates on connectivity,
 * GPS and the address before starting the upload task, which reads the shared latitude, longitude,
 * bitmap and Address1 fields. A location fix and an address must therefore arrive before the photo
 * is taken, or the upload is refused.
 */
package com.SeldeVan.realtimeschool.dashboard.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SeldeVan.realtimeschool.R;
import com.SeldeVan.realtimeschool.gps.GPSTracker;
import com.SeldeVan.realtimeschool.gps.GetAddressTask;
import com.SeldeVan.realtimeschool.utils.CommonMethod;
import com.SeldeVan.realtimeschool.utils.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Positions reach this activity only through the map's my-location listener; the LocationListener
 * and GoogleApiClient callbacks below have empty bodies and take no part in the flow.
 */
public class MarkAttendance extends FragmentActivity implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMyLocationButtonClickListener {
    /**
     * Request code passed to startActivityForResult for the camera and matched in
     * onActivityResult; it must differ from 1000 (settings resolution) and 0 (checkPermissGrant).
     */
    private static final int CAMERA_REQUEST_UPLOAD = 5001;
    /**
     * Request code used by permissionChecker; onRequestPermissionsResult does not branch on it.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * NAMESPACE, SOAP_ACTION and METHOD_NAME must match the service's operation; METHOD_NAME is
     * also appended to URL as the op query value.
     */
    private final String NAMESPACE = "http://tempuri.org/";
    private final String SOAP_ACTION = "http://tempuri.org/MarkGpsAttendancewithPhoto";
    private final String METHOD_NAME = "MarkGpsAttendancewithPhoto";
    /**
     * Built in onCreate: the stored host is placed before the fixed service path, and METHOD_NAME
     * is appended as the op parameter. It stays empty until onCreate runs.
     */
    public String URL = "";
    /**
     * Replaced with a new tracker on every MarkAttendace call.
     */
    GPSTracker gps;
    Handler mHandler;
    public static String address;
    /**
     * Static, so the last coordinate text outlives this activity instance.
     */
    public static String location2;
    private GoogleMap map;
    private Button btnCapturePicture;
    /**
     * Comes from the camera result's data and is kept across recreation through
     * onSaveInstanceState and onRestoreInstanceState.
     */
    private Uri fileUri;
    private ImageView IVUser;
    private GoogleApiClient googleApiClient;

    /**
     * The captured photo after scaling to 60x70; the upload task encodes it on its worker thread.
     */
    private Bitmap bitmap;
    /**
     * Filled as a side effect of encodeTobase64 with the JPEG bytes.
     */
    public byte[] imageBytes;

    private Context mContext;
    private String imeinumber, results;
    /**
     * Set by callBackDataFromAsyncTask; MarkAttendace checks its length, and the upload sends it
     * as temp1.
     */
    private String Address1;
    private ProgressDialog pDialog;

    /**
     * latitude and longitude are 0.0 until the first my-location fix; the worker thread reads them
     * when building the request.
     */
    private double longitude;
    private double latitude;
    private TextView locationText, addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window calls come before setContentView, because a window feature has to be
        // requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mark_attendance);

        mContext = this;
        // The field starts null on a fresh instance, so this block always runs once per onCreate.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            // The client has to be connecting before checkLocationSettings is handed to it below.
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Intervals are in milliseconds: 30 * 1000 = 30000 ms for normal updates and 5000 ms
            // for the fastest rate.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Makes the resolution dialog appear without a "never" choice.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates state = result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            checkPermissGrant();

                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(MarkAttendance.this, 1000);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            Toast.makeText(MarkAttendance.this, getString(R.string.settings_change_unavailable), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
        }

        locationText = findViewById(R.id.location);
        addressText = findViewById(R.id.address);
        // Has to follow setContentView, because the map fragment is looked up from the inflated
        // layout.
        MymapFragment();
        URL = "http://" + CommonMethod.getPrefsData(mContext, Constants.PREF_USER_IP, "") + "/android.asmx?op=" + METHOD_NAME;
        mHandler = new Handler();
        IVUser = findViewById(R.id.iv_userimage);
        btnCapturePicture = findViewById(R.id.btnCapturePicture);

        TextView btn_map_type = findViewById(R.id.btn_map_type);
        btn_map_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maptypeView();
            }
        });

        btnCapturePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android M on, all five permissions checked by checkGpsPerm are needed
                // before the camera opens; otherwise they are requested and the user must tap
                // again. Below M, only connectivity is checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkGpsPerm()) {
                        if (CommonMethod.isOnline(mContext)) {
                            previewCapturedImage();
                        } else {
                            Toast.makeText(mContext, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        permissionChecker();
                    }
                } else {
                    if (CommonMethod.isOnline(mContext)) {
                        previewCapturedImage();
                    } else {
                        Toast.makeText(mContext, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();

                    }
                }
            }

        });
    }



    /**
     * Lets the user pick a map style. The tapped index selects the option text, so tapping the
     * second item gives choice 1 and "Hybrid". If the map isn't ready yet, map is null; the
     * exception is caught and the error toast shows.
     */
    private void maptypeView() {
        final CharSequence[] options = { "Normal", "Hybrid", "Satellite",  };

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Map Type");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
                try {
                    if (options[choice].equals("Normal")) {
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else if (options[choice].equals("Hybrid")) {
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else if (options[choice].equals("Satellite")) {
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.show();
    }

    /**
     * getMapAsync delivers the map later through onMapReady on the main thread; until then map is
     * null.
     */
    private void MymapFragment() {
        // Getting Map for the SupportMapFragment
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        fm.getMapAsync(this);
    }

    /**
     * If camera or storage permission is missing, the capture button is greyed and disabled and
     * both are requested with code 0. Only a my-location fix enables the button again, not the
     * permission result.
     */
    private void checkPermissGrant() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            btnCapturePicture.setEnabled(false);
            btnCapturePicture.setBackgroundColor(Color.GRAY);
            ActivityCompat.requestPermissions(MarkAttendance.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // With neither fine nor coarse location granted, it returns before attaching the location
        // listener, so no fix arrives and latitude, longitude and Address1 stay unset.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.setOnMyLocationChangeListener(myLocationChangeListener());
        map.setOnMyLocationButtonClickListener(this);
    }



    /**
     * The listener built here is not attached to the map. Returning false lets the map run its
     * default behaviour of moving the camera to the user's position.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        myLocationChangeListener();
        return false;
    }

    /**
     * Each fix redraws the map and refreshes the shared coordinate fields that the upload reads,
     * then starts a new address lookup, so Address1 follows the latest position.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener() {
        return new GoogleMap.OnMyLocationChangeListener() {

            @Override
            public void onMyLocationChange(Location location) {
                // Clearing first keeps a single "Current Position" marker instead of one per fix.
                map.clear();
                locationText.setVisibility(View.VISIBLE);
                addressText.setVisibility(View.VISIBLE);

                // Undoes the grey, disabled state set by checkPermissGrant once a real position is
                // known.
                btnCapturePicture.setEnabled(true);
                btnCapturePicture.setBackground(ContextCompat.getDrawable(MarkAttendance.this, R.drawable.login_recrtanguler));


                LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(loc);
                markerOptions.title("Current Position");
                markerOptions.snippet("Latitude:" + latitude + ",Longitude:" + longitude);
                map.addMarker(markerOptions);
                CameraUpdate point = CameraUpdateFactory.newLatLng(loc);
                CameraUpdateFactory.zoomBy(4);
                map.moveCamera(point);
                // The instant move centres the map, and this animation then zooms to level 18 on
                // the same point.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 18));
                location2 = "You are at [Lat: " + latitude + " ; Long: " + longitude + " ]";
                locationText.setText(location2);

                // Coordinates are set in the fields before this call and passed as strings, so the
                // lookup uses the same fix that the marker shows.
                new GetAddressTask(MarkAttendance.this).execute(String.valueOf(latitude), String.valueOf(longitude));
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disconnects before super.onDestroy, pairing with the connect in onCreate.
        googleApiClient.disconnect();
        super.onDestroy();
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Stores the address string and shows it; MarkAttendace later accepts it only if it is longer
     * than its placeholder text.
     */
    public void callBackDataFromAsyncTask(String result) {
        Address1 = result;
        addressText.setText(result);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "file_uri" must match the one read in onRestoreInstanceState.
        outState.putParcelable("file_uri", fileUri);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Handles only the camera request. Both success paths scale the photo to 60x70 and call
     * MarkAttendace; a failure, a cancel or an unreadable image only shows a toast and uploads
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST_UPLOAD) {
            if (resultCode == RESULT_OK) {
                // Set the image in ImageView
                fileUri = data.getData();
                if (data.getExtras() != null) {
                    // With no output location in the capture intent, the camera returns a small
                    // bitmap under the "data" extra.
                    bitmap = (Bitmap) data.getExtras().get("data");
                    // Scaling to 60 wide by 70 tall with filtering keeps the Base64 payload small
                    // before upload.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 60, 70, true);
                    IVUser.setImageURI(fileUri);
                    MarkAttendace();
                } else {
                    try {
                        // Fallback when no extras are present: the image is loaded from the
                        // returned content URI, and any failure goes to the catch below.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                        bitmap = Bitmap.createScaledBitmap(bitmap, 60, 70, true);
                        IVUser.setImageURI(fileUri);
                        MarkAttendace();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.sorry_failed_to_capture_image), Toast.LENGTH_SHORT)
                                .show();
                        Log.i("exceptioncomehere", "Exception:" + e.toString());
                    }
                }

            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        getString(R.string.user_cancelled_image_capture), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(mContext, getString(R.string.sorry_failed_to_capture_image),
                        Toast.LENGTH_LONG).show();

            }

        }
    }

    private void previewCapturedImage() {

        // No output file is set, so the photo returns in the result extras rather than as a saved
        // file.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST_UPLOAD);

    }

    /**
     * Lifts every StrictMode restriction for the calling thread; here that is the upload task's
     * worker thread.
     */
    public void enableStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Compresses to JPEG at quality 100, keeps the bytes in imageBytes, and returns Base64.DEFAULT
     * text, which wraps lines at 76 characters.
     */
    @SuppressLint("InlinedApi")
    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * The upload starts only when the device is online, GPS can give a location and Address1 is
     * longer than the placeholder literal. An address exactly as long as that literal fails, since
     * the test is strictly greater. A null address and a too-short address show different toasts;
     * if GPS is off, the settings alert is shown instead.
     */
    public void MarkAttendace() {
        if (CommonMethod.isOnline(mContext)) {
            gps = new GPSTracker(MarkAttendance.this);
            if (gps.canGetLocation()) {
                if (Address1 != null && Address1.length() > "Please wait.........".length()) {
                    new UpdateAttendanceMarkAsyncTask().execute("");
                } else if (Address1 == null) {
                    Toast.makeText(MarkAttendance.this, getString(R.string.no_address_found), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MarkAttendance.this, getString(R.string.error_invalid_address_please_try_again_later), Toast.LENGTH_LONG).show();
                }
            } else {
                gps.showSettingsAlert();
            }
        } else {
            Toast.makeText(mContext, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Requests six permissions, one more (READ_EXTERNAL_STORAGE) than checkGpsPerm checks. It uses
     * the API 23 Activity method, so it is called only inside the M-or-later branch.
     */
    private void permissionChecker() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
    }

    /**
     * A grant triggers nothing here; the next tap on the capture button runs checkGpsPerm again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * True only when camera, write storage, fine and coarse location, and phone state are all
     * granted; phone state is needed for getDeviceId in the upload.
     */
    private boolean checkGpsPerm() {

        int result3 = ActivityCompat.checkSelfPermission(MarkAttendance.this,
                Manifest.permission.CAMERA);
        int result4 = ActivityCompat.checkSelfPermission(MarkAttendance.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result5 = ActivityCompat.checkSelfPermission(MarkAttendance.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int result6 = ActivityCompat.checkSelfPermission(MarkAttendance.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int result7 = ActivityCompat.checkSelfPermission(MarkAttendance.this, Manifest.permission.READ_PHONE_STATE);

        return result3 == PackageManager.PERMISSION_GRANTED && result4 == PackageManager.PERMISSION_GRANTED && result5 == PackageManager.PERMISSION_GRANTED
                && result6 == PackageManager.PERMISSION_GRANTED && result7 == PackageManager.PERMISSION_GRANTED;

    }

    public class MyAlertDialog extends AlertDialog {
        protected MyAlertDialog(@NonNull Context context) {
            super(context);
        }
    }


    /**
     * Shows a blocking progress dialog, builds and sends the SOAP request on a worker thread, then
     * reports the parsed reply on the main thread.
     */
    @SuppressLint("InlinedApi")
    private class UpdateAttendanceMarkAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it and trigger a second upload while one
            // is running.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // The photo is encoded before anything else, so a missing bitmap fails here and
                // goes to the catch.
                String base64Image = encodeTobase64(bitmap);
                enableStrictMode();
                String LoginName = CommonMethod.getPrefsData(mContext, Constants.PREF_LOGIN_NAME, "");
                String UserName = CommonMethod.getPrefsData(mContext, Constants.PREF_USER_NAME, "");
                String Password = CommonMethod.getPrefsData(mContext, Constants.PREF_PASSWORD, "");

                TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // Requires READ_PHONE_STATE, which checkGpsPerm requires on M and later.
                imeinumber = mngr.getDeviceId();
                String LatData = Double.toString(latitude);
                String LongData = Double.toString(longitude);
                SoapObject request = new SoapObject(NAMESPACE,
                        METHOD_NAME);
                // Property names form the service's parameter contract and must match it exactly.
                // "lan" carries latitude, "log" longitude, "Photo" the Base64 image, "temp1" the
                // address and "temp2" the timestamp.
                PropertyInfo loginname = new PropertyInfo();
                loginname.setName("loginname");
                loginname.setValue(LoginName);
                loginname.setType(String.class);
                request.addProperty(loginname);
                Log.i(getClass().getName(), "sadfasdfasdfLOGIN NAME " + LoginName);

                PropertyInfo UserNameLogin = new PropertyInfo();
                UserNameLogin.setName("username");
                UserNameLogin.setValue(UserName);
                UserNameLogin.setType(String.class);
                request.addProperty(UserNameLogin);
                Log.i(getClass().getName(), "USER NAME " + UserName);

                PropertyInfo Password1 = new PropertyInfo();
                Password1.setName("pwd");
                Password1.setValue(Password);
                Password1.setType(String.class);
                request.addProperty(Password1);

                PropertyInfo Lattitude = new PropertyInfo();
                Lattitude.setName("lan");
                Lattitude.setValue(LatData);
                Lattitude.setType(String.class);
                request.addProperty(Lattitude);
                Log.i(getClass().getName(), "sadfasdfasdf LONGITUDE " + LatData);


                PropertyInfo Longitude = new PropertyInfo();
                Longitude.setName("log");
                Longitude.setValue(LongData);
                Longitude.setType(String.class);
                request.addProperty(Longitude);
                Log.i(getClass().getName(), "sadfasdfasdflog " + Longitude + LongData);


                PropertyInfo imageData = new PropertyInfo();
                imageData.setName("Photo");
                imageData.setValue(base64Image);
                imageData.setType(String.class);
                request.addProperty(imageData);
                Log.i(getClass().getName(), "sadfasdfasdf Image Data " + base64Image);

                PropertyInfo ImeiNumberMain = new PropertyInfo();
                ImeiNumberMain.setName("Imei");
                ImeiNumberMain.setValue(imeinumber);
                ImeiNumberMain.setType(String.class);
                request.addProperty(ImeiNumberMain);
                Log.i(getClass().getName(), "sadfasdfasdf Imei number" + ImeiNumberMain);

                PropertyInfo temp1 = new PropertyInfo();
                temp1.setName("temp1");
                temp1.setValue(Address1);
                temp1.setType(String.class);
                request.addProperty(temp1);

                // Formatted as month/day/year and 24-hour time with an English locale, so the text
                // doesn't change with the device locale.
                String CURRENT_DATE_TIME = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH).format(System.currentTimeMillis());

                PropertyInfo temp2 = new PropertyInfo();
                temp2.setName("temp2");
                Log.i(getClass().getName(), "CURRENT DATE AND TIME" + CURRENT_DATE_TIME);
                temp2.setValue(CURRENT_DATE_TIME);
                temp2.setType(String.class);
                request.addProperty(temp2);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The dotNet flag makes ksoap2 serialise in the style an ASMX service expects,
                // matching the .asmx endpoint in URL.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The reply is cast to SoapObject, and its toString form is the text that
                // onPostExecute slices.
                SoapObject response1 = (SoapObject) envelope.getResponse();
                results = response1.toString();
                pDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                pDialog.dismiss();
                // A failed call returns null, so the substring in onPostExecute throws and its
                // catch shows the generic error toast.
                results = null;
                System.out.println("resugdfgdflts" + e);
            }
            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                pDialog.dismiss();
                // Clears the preview whether the call succeeded or not.
                IVUser.setImageBitmap(null);
                System.out.println("resultfdgsdfgfs" + result);

                // Drops the first 15 characters and the last 2: a 40-character reply yields
                // indexes 15 to 37, which is 23 characters. A reply shorter than 17 characters
                // throws, and the catch handles it.
                String Response2 = result.substring(15, (result.length() - 2));

                Toast.makeText(mContext, getString(R.string.attendance_mark_with) + getString(R.string.your_location) + Response2 + getString(R.string.latitude) + latitude + getString(R.string.longitude) + longitude, Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong_please_try_again),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
