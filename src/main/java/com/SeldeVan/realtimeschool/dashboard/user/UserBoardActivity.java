/*
 * Runs a user's dashboard screen. onCreate builds four SOAP endpoint URLs from the stored server
 * IP, checks runtime permissions, schedules a repeating GPS-status broadcast, polls the tracking
 * flag every 10 s to restyle the tracking button, and starts background fetches of the employee
 * photo and today's attendance rows. Taps go through onClick, which opens other screens, logs out,
 * or starts the photo flow. In that flow selectImage opens the camera or gallery, onActivityResult
 * scales the image and hands it to performCrop, and the cropped or uncropped bitmap is
 * Base64-encoded and uploaded by UpdateProfilePIC or UpdateProfileWithoutCropping, which then
 * fetch the photo again. The fields response and results are scratch state shared by every SOAP
 * call, and enableStrictMode runs before each call so network work is allowed on whatever thread
 * makes it.
 */
package com.SeldeVan.realtimeschool.dashboard.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.SeldeVan.realtimeschool.GpsLocTracker.GpsEmpStatusReciver.GpsStatusAlarmReceiver;
import com.SeldeVan.realtimeschool.GpsLocTracker.GpsUser.GpsTrackerActivity;
import com.SeldeVan.realtimeschool.GpsLocTracker.GpsUser.GpsTrackerAlarmReceiver;
import com.SeldeVan.realtimeschool.R;
import com.SeldeVan.realtimeschool.adapter.ListAdapter;
import com.SeldeVan.realtimeschool.dashboard.CrmActivity;
import com.SeldeVan.realtimeschool.dashboard.admin.AdminReportActivity;
import com.SeldeVan.realtimeschool.data.ReportPojo;
import com.SeldeVan.realtimeschool.gps.GPSTracker;
import com.SeldeVan.realtimeschool.registration.LoginActivity;
import com.SeldeVan.realtimeschool.support.SupportActivity;
import com.SeldeVan.realtimeschool.utils.CommonMethod;
import com.SeldeVan.realtimeschool.utils.Constants;
import com.SeldeVan.realtimeschool.utils.ForceUpdateAsync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Single click listener for every tappable dashboard view; getViewID registers this instance on
 * each view and onClick dispatches on the view id.
 */
public class UserBoardActivity extends Activity implements View.OnClickListener {

    public final String APP_TAG = "RealtimeApp";
    /**
     * Request code for the combined location, camera, storage and phone-state request sent by
     * permissionChecker; onRequestPermissionsResult checks all six results under this code.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * onActivityResult handles this request code as an attendance capture that posts coordinates,
     * address, photo and device id to the attendance endpoint.
     */
    private static final int CAMERA_REQUEST = 5000;
    /**
     * Request code selectImage uses for "Take Photo"; the returned thumbnail goes to performCrop.
     */
    private static final int CAMERA_REQUEST_UPLOAD = 5001;
    /**
     * Request code selectImage uses for "Choose from Gallery"; the picked file is decoded and
     * scaled before cropping.
     */
    private static final int CAMERA_REQUEST_GALLERY = 5002;
    /**
     * Request code for the crop activity started by performCrop; its result carries the cropped
     * bitmap in the "data" extra.
     */
    private static final int CROPING_CODE = 30;
    /**
     * Kept so the repeating status broadcast stays tied to the same PendingIntent that
     * startAlarmManager built.
     */
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    // LinearLayout contain from activity_user_board.xml
    private LinearLayout llReport, llLeave, llAttendence, llLogout;
    private ImageView setting, Emp_pic;
    private TextView loginas;
    private Button BtnBlink, BtnCrm;
    private ArrayList<ReportPojo> mArrayList;
    private Context mContext;
    // Soap Response
    private SoapObject response;
    /**
     * Request code for the single storage-permission request made from onResume; it only produces
     * a toast when answered.
     */
    private static final int REQUEST_PERMISSION_REQ_CODE = 34;
    private Context context;
    /**
     * Copy of the "currentlyTracking" flag in the GPS tracker preferences, refreshed by the 10 s
     * poll and onResume and read by setTrackingButtonState.
     */
    private boolean GpscurrentlyTracking;
    GPSTracker gps;
    private double latitude;
    private double longitude;
    /**
     * Address1 holds the geocoded address sent with the attendance call; Statusmsg is appended to
     * the tracking notification text.
     */
    private String Address1, Statusmsg;
    /**
     * Shared result slot: written by the attendance call, both photo uploads and
     * DailyAttendenceAsync, so each reader sees whichever call wrote it last.
     */
    private String results;
    /**
     * Base64 photo text from the last successful GetEmpPhoto call; a failed fetch leaves the
     * earlier value in place.
     */
    private String resultsPic;
    private Activity activity;
    /**
     * Each SOAP action in this class is this namespace followed by the method name, and the pairs
     * must match the service's method names exactly.
     */
    private final String NAMESPACE = "http://tempuri.org/";
    // Action for get response
    private final String SOAP_ACTION = "http://tempuri.org/MarkGpsAttendancewithPhoto";
    private final String METHOD_NAME = "MarkGpsAttendancewithPhoto";
    private final String NAMESPACE_PIC = "http://tempuri.org/";
    // Action for get response
    private final String SOAP_ACTION_PIC = "http://tempuri.org/UpdateEmpPhoto";
    private final String METHOD_NAME_PIC = "UpdateEmpPhoto";
    /**
     * The photo-upload and photo-fetch calls use the same namespace; only the action and method
     * name differ.
     */
    private final String NAMESPACE_EMP_PIC = "http://tempuri.org/";
    // Action for get response
    private final String SOAP_ACTION_EMP_PIC = "http://tempuri.org/GetEmpPhoto";
    private final String METHOD_NAME_EMP_PIC = "GetEmpPhoto";
    private Button UploadPic;
    // serivce url for attendance
    public String URL = "";
    //serivce url for upload pic
    public String URL_PIC = "";
    //Serivce url for fecth pic
    public String URL_EMP_PIC = "";

    public String photoFileName = "photo.jpg";
    private Uri fileUri;
    /**
     * Row elements from the last parsed daily response; once a parse succeeds it stays non-null
     * for later runs.
     */
    NodeList nodes;
    ListView lvReport;
    /**
     * Intent for the status receiver; cancelAlarmManager builds an equal intent so the alarm can
     * be cancelled.
     */
    private Intent gpsTrackerIntent;

    // daily attendence
    String DAILY_URL = "";
    /**
     * Daily action and method name; DAILY_URL is filled in onCreate from the stored IP.
     */
    String DAILY_SOAP_ACTION = "http://tempuri.org/DailyPresent";
    String DAILY_METHOD_NAME = "DailyPresent";
    private String DAILY_NAMESPACE = "http://tempuri.org/";
    /**
     * Uncropped bitmap kept so UpdateProfileWithoutCropping has something to upload when cropping
     * is unavailable or returns nothing.
     */
    private Bitmap noCropPhoto;
    private ProgressDialog pDialog;
    /**
     * Bitmap that UpdateProfilePIC uploads; set by the gallery branch and overwritten by the crop
     * result.
     */
    private Bitmap photo;
    /**
     * The running photo fetch; SetEmpPic replaces it with a new task on every call.
     */
    private EmpPicAsync mEmpPicAsync;
    Handler mHandler;
    private ListAdapter mlAdapter;
    /**
     * URI of the picked or captured image; performCrop passes it to the crop activity as the data
     * to crop.
     */
    private Uri selectedImage;
    /**
     * Set true only when permissionChecker finds nothing missing or every requested permission
     * comes back granted; the punch tap resets it to false after opening MarkAttendance.
     */
    private boolean isPermissiongranted = false;
    /**
     * Multiplier for the 20 000 ms alarm period in startAlarmManager; at 1 the status broadcast
     * repeats every 20 s.
     */
    private int intervalInMinutes = 1;
    private TextView  add1;
    /**
     * Points at temp.jpg in the external storage root.
     */
    private File outPutFile = null;

    /**
     * Decodes Base64 text into image bytes and then a Bitmap; BitmapFactory returns null when the
     * bytes are not an image, and Base64.decode throws on malformed input.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /*
    * @param - element to read
    * @return - value of the first text child of the element, or empty string
    */
    public static String getCharacterDataFromElement(Element e) {
        // A null element, which is what item(0) gives for a missing tag, and an element with no
        // children both fall through to the empty string. For example, <Status>P</Status> gives
        // "P" and <Status/> gives "".
        if (e != null && e.hasChildNodes()) {
            for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
                // Skips non-text children such as nested elements and returns the first text
                // node's value only, not all text joined.
                if (child.getNodeType() == Node.TEXT_NODE) {
                    return child.getNodeValue();
                }
            }
        }
        return "";
    }

    /*
    Capture Photo from Camera
    Upload Photo from gallery
    send Data to Server
    */

    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the window before anything else: the fullscreen flag, then the no-title feature,
        // then the layout.
        super.onCreate(savedInstanceState);
        //  Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android only accepts requestWindowFeature before setContentView and throws afterwards,
        // so this line must stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full Screen End
        setContentView(R.layout.activity_user_board);
        // mContext is the activity, used for dialogs and toasts; context is the application
        // context, which is not used for dialogs.
        mContext = UserBoardActivity.this;
        context = getApplicationContext();
        mArrayList = new ArrayList<ReportPojo>();
        // Daily Present
        lvReport = findViewById(R.id.lv_report);
        // Daily Present end

        activity = UserBoardActivity.this;
        // Built once per onCreate from the external storage root.
        outPutFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        //URL for AttendANCE
        URL = "http://" + CommonMethod.getPrefsData(mContext, Constants.PREF_USER_IP, "") + "/android.asmx?op=MarkGpsAttendancewithPhoto";
        //URL for Upload Profile Photo
        URL_PIC = "http://" + CommonMethod.getPrefsData(mContext, Constants.PREF_USER_IP, "") + "/android.asmx?op=UpdateEmpPhoto";
        // All four endpoints share the stored server IP as host and differ only in the op query,
        // which names the method called.
        URL_EMP_PIC = "http://" + CommonMethod.getPrefsData(mContext, Constants.PREF_USER_IP, "") + "/android.asmx?op=GetEmpPhoto";
        DAILY_URL = "http://" + CommonMethod.getPrefsData(mContext, Constants.PREF_USER_IP, "") + "/android.asmx?op=DailyPresent";

        // check OS Version
        checkOSVersion();


        // Must run before the handler, SetEmpPic and the daily task, since they all touch the
        // views looked up here.
        getViewID();

        //Start AlarmManager for GPS Tracking
        try {
            // An exception while scheduling is logged and ignored so the rest of onCreate still
            // runs.
            startAlarmManager();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Handler for showing gps tracking button animation.
        final Handler handler = new Handler();
        mHandler = new Handler();
        // Runs first 10 s after onCreate, then reposts itself every 10 s, each time reading the
        // tracking flag from preferences and restyling the tracking button.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences c = mContext.getSharedPreferences(
                        "com.RealtimeBiometrics.rss.GpsLocTracker.prefs", Context.MODE_PRIVATE);
                GpscurrentlyTracking = c.getBoolean("currentlyTracking", false);
                setTrackingButtonState();
                Log.i("Handler ", "Started");
                // Stops the loop once the activity is destroyed; without this check the runnable
                // would keep reposting and keep the activity referenced.
                if (!isDestroyed()) handler.postDelayed(this, 10 * 1000);
            }
        }, 10 * 1000);

        //Employee Pic
        if (CommonMethod.isOnline(mContext)) {
            // Starts EmpPicAsync, which shows a blocking progress dialog until the photo fetch
            // ends.
            SetEmpPic();
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG).show();
        }
        // daily attendence
        new DailyAttendenceAsync().execute("");
        // Daily Present end
        forceUpdate();
    }

    /**
     * Reads this app's own versionName and passes it, with the activity, to ForceUpdateAsync.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, this).execute();
    }

    //Set button animation of GPS tracking.
    private void setTrackingButtonState() {
        // Looks the button up again on each call because the 10 s poll may call this before or
        // after getViewID.
        BtnBlink = findViewById(R.id.Btn_bblink);
        // if currently GPS tracking is in process then show green button blinking animation else show orange color
        try {
            // Tracking on gives the on drawable plus an endless blink; tracking off clears the
            // blink and shows the off drawable.
            if (GpscurrentlyTracking) {
                BtnBlink.setVisibility(View.VISIBLE);
                try {
                    // creating the setBackgroundDrawable By using if condition
                    // with the value of Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // setBackground only exists from Jelly Bean, so older devices use the
                        // deprecated setBackgroundDrawable.
                        BtnBlink.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.gps_on));
                    } else {
                        // creating the setBackground By using if condition
                        // with the value of Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        BtnBlink.setBackground(getResources().getDrawable(
                                R.drawable.gps_on));
                    }
                    // creating the animation
                    Animation animation = new AlphaAnimation(1, 0);
                    // Alpha goes from 1 to 0 over 500 ms, then reverses, repeating forever, so one
                    // full blink takes 1 s.
                    animation.setDuration(500);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(Animation.REVERSE);
                    BtnBlink.startAnimation(animation);

                } catch (Exception e) {
                    e.printStackTrace();
                    // If the drawable or animation setup throws, a plain colour still shows the
                    // state.
                    BtnBlink.setBackgroundColor(getResources().getColor(
                            R.color.gps_on));
                }

            } else {
                try {

                    // Clears any blink left from an earlier on state before showing the off
                    // drawable.
                    BtnBlink.clearAnimation();
                    BtnBlink.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        BtnBlink.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.gps_off));
                    } else {
                        BtnBlink.setBackground(getResources().getDrawable(
                                R.drawable.gps_off));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BtnBlink.setBackgroundColor(getResources().getColor(
                            R.color.gps_off));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Start Alarm Manager for GPS tracker status
    private void startAlarmManager() {
        // Schedules the GPS status broadcast to fire right away and then repeat; calling it again
        // with an equal PendingIntent replaces the earlier alarm instead of adding a second one.
        Log.d("My TAG", "startAlarmManager111");
        Context context = getBaseContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        gpsTrackerIntent = new Intent(context, GpsStatusAlarmReceiver.class);

        // Request code 0 and no flags; cancelAlarmManager builds a matching PendingIntent with the
        // same values so cancel finds this alarm.
        pendingIntent = PendingIntent.getBroadcast(context, 0, gpsTrackerIntent, 0);
        // Uses ELAPSED_REALTIME_WAKEUP, so the alarm wakes the device. The first fire is now, and
        // the period is 20000 × intervalInMinutes ms, which is 20 000 ms (20 s) at the default of
        // 1.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 20000 * intervalInMinutes, pendingIntent);
    }


    /**
     * On every return to the screen, asks for storage permission if it is missing; otherwise
     * refreshes the tracking button at once instead of waiting for the 10 s poll.
     */
    public void onResume() {
        Log.d("My Tag", "onResume");
        super.onResume();
        // ask for storage permission before refreshing the tracking state
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under REQUEST_PERMISSION_REQ_CODE
            // and only produces a toast.
            ActivityCompat.requestPermissions(UserBoardActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_REQ_CODE);
        } else {
            SharedPreferences c = getSharedPreferences(
                    "com.RealtimeBiometrics.rss.GpsLocTracker.prefs", Context.MODE_PRIVATE);
            GpscurrentlyTracking = c.getBoolean("currentlyTracking", false);
            setTrackingButtonState();

        }
    }

    /**
     * Looks up every view, shows the stored display name, and registers this activity as the click
     * listener on all tappable views.
     */
    private void getViewID() {
        llReport = findViewById(R.id.fl_report);
        llLeave = findViewById(R.id.fl_leave);
        llAttendence = findViewById(R.id.fl_punch);
        llLogout = findViewById(R.id.fl_logout);
        setting = findViewById(R.id.iv_profile);
        loginas = findViewById(R.id.tv_username);
        // Also looked up in setTrackingButtonState; the listener set here stays on the same view
        // object.
        BtnBlink = findViewById(R.id.Btn_bblink);
        BtnCrm = findViewById(R.id.btnnn);
        String name = CommonMethod.getPrefsData(mContext, Constants.PREF_DIsplayname, "");

        // Shows the stored display name, or an empty string if none is stored.
        loginas.setText(name);  //profile name upper
        try {
            // Any exception from setAllCaps is ignored; the name still shows as stored.
            loginas.setAllCaps(true);
        } catch (Exception ignored) {
            //setAllCaps was ignored
        }
        //Button for upload and imageview for employee image
        UploadPic = findViewById(R.id.uplaodPic);
        Emp_pic = findViewById(R.id.emp_pic);

        llReport.setOnClickListener(this);
        llLeave.setOnClickListener(this);
        llAttendence.setOnClickListener(this);
        llLogout.setOnClickListener(this);
        setting.setOnClickListener(this);
        //UPload pic
        UploadPic.setOnClickListener(this);
        Emp_pic.setOnClickListener(this);
        BtnBlink.setOnClickListener(this);
        BtnCrm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Cases key on layout ids, so renaming an id in activity_user_board.xml needs the matching
        // case changed here.
        switch (v.getId()) {
            //Open GPS Tracker Screen
            case R.id.Btn_bblink:
                // CLEAR_TOP reuses an existing GpsTrackerActivity in the task instead of stacking
                // another copy.
                Intent gpsMapIntent = new Intent(mContext, GpsTrackerActivity.class);
                gpsMapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gpsMapIntent);
                break;
            case R.id.btnnn:
                Intent crmIntent = new Intent(mContext, CrmActivity.class);
                crmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(crmIntent);
                break;
            // The photo flow only starts when online, because every branch ends in a SOAP upload.
            case R.id.emp_pic:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (CommonMethod.isOnline(mContext)) {

                        selectImage();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.no_internet_connection),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (CommonMethod.isOnline(mContext)) {
                        selectImage();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.no_internet_connection),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            //Open Report Screen
            case R.id.fl_report:
                Intent intent = new Intent(UserBoardActivity.this, AdminReportActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.fl_leave:
                // The leave screen only opens when online; offline gives a toast.
                if (CommonMethod.isOnline(mContext)) {
                    Intent intentLeave = new Intent(UserBoardActivity.this, UserLeaveActivity.class);
                    intentLeave.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLeave);

                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fl_logout:
                //logout
                SharedPreferences c = getSharedPreferences("com.RealtimeBiometrics.rss.GpsLocTracker.prefs", Context.MODE_PRIVATE);
                // Logout clears the tracking flag and session id in the GPS tracker preferences,
                // cancels both alarms, and blanks the stored login name, user name, password and
                // user type.
                SharedPreferences.Editor editor = c.edit();
                // Cancels the alarms before the process is killed so no status or tracker
                // broadcast fires after logout.
                cancelAlarmManager();
                editor.putBoolean("currentlyTracking", false);
                editor.putString("sessionID", "");
                // commit writes synchronously, so these values are saved before killProcess ends
                // the process.
                editor.commit();
                CommonMethod.setPrefsData(mContext, Constants.PREF_LOGIN_NAME, "");
                CommonMethod.setPrefsData(mContext, Constants.PREF_USER_NAME, "");
                CommonMethod.setPrefsData(mContext, Constants.PREF_PASSWORD, "");
                CommonMethod.setPrefsData(mContext, Constants.PREF_USER_TYPE, "");
                // LoginActivity is started first; the process is then killed, so finish after it
                // does not run.
                startActivity(new Intent(mContext, LoginActivity.class));
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
                break;
            case R.id.fl_punch:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android M and later the attendance screen opens only after
                    // permissionChecker or the permission result has set the flag. A denied set
                    // leads to another permissionChecker call on the next tap.
                    if (isPermissiongranted) {
                        if (CommonMethod.isOnline(mContext)) {

                            Intent intentMarking = new Intent(UserBoardActivity.this, MarkAttendance.class);
                            intentMarking.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentMarking);
                            // Resetting the flag makes the next tap call permissionChecker again.
                            // If everything is still granted it sets the flag at once, so the
                            // following tap opens the screen.
                            isPermissiongranted = false;
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.no_internet_connection),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        permissionChecker();
                    }
                } else {
                    // Before Android M permissions are granted at install time, so the screen
                    // opens without any check.
                    Intent intentMarking = new Intent(UserBoardActivity.this, MarkAttendance.class);
                    intentMarking.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentMarking);

                }
                break;
            case R.id.iv_profile:

                // The popup is anchored to the profile icon and its items come from the main1
                // menu.
                PopupMenu popup = new PopupMenu(UserBoardActivity.this,
                        setting);
                popup.getMenuInflater().inflate(R.menu.main1,
                        popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Every item, including unknown ids, returns true, so the menu always
                        // treats the click as handled.
                        switch (item.getItemId()) {
                            case R.id.item1:
                                Intent intent = new Intent(UserBoardActivity.this,
                                        GpsTrackerActivity.class);
                                startActivity(intent);
                                return true;
                            case R.id.item2:
                                Intent intentView = new Intent(UserBoardActivity.this,
                                        Change_passwordActivity.class);
                                startActivity(intentView);
                                return true;
                            case R.id.item3:
                                Intent intentSupport = new Intent(mContext,
                                        SupportActivity.class);
                                startActivity(intentSupport);
                                return true;

                            default:
                                return true;
                        }
                    }
                });

                popup.show();// showing popup menu
                break;
            // Same flow as tapping the employee picture: online check, then selectImage.
            case R.id.uplaodPic:
                //Upload Photo
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (CommonMethod.isOnline(mContext)) {
                        selectImage();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.no_internet_connection),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (CommonMethod.isOnline(mContext)) {

                        selectImage();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.no_internet_connection),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    //Show Notification of gps tracking enable or not.
    public void trackNotification() {
        // Any exception while building or posting the notification is logged and swallowed.
        try {
            Intent gpsMapIntent = new Intent(mContext,
                    GpsTrackerActivity.class);
            // The request code comes from the current time cast to int, so each call gets a
            // different PendingIntent; FLAG_UPDATE_CURRENT refreshes extras if codes ever match.
            PendingIntent pi = PendingIntent.getActivity(mContext,
                    (int) System.currentTimeMillis(), gpsMapIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification;

            Notification.Builder builder = new Notification.Builder(mContext)
                    .setContentTitle("Realtime Attendance GPS Alert !")
                    .setContentText(
                            "Message: GPS Tracking is set " + Statusmsg)
                    .setContentIntent(pi)
                    .setSmallIcon(R.drawable.icon_36)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.icon_36));
            // build() exists from Jelly Bean; older devices use the deprecated getNotification().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            // Auto-cancel removes the notification when it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Fixed id 0, so each new notification replaces the previous one instead of stacking.
            notificationManager.notify(0, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * check permission for all api perform operation
     * then check version wise
     * call separate methods of check permissions individually
     */
    private void checkOSVersion() {
        // Runtime permissions only exist from Android M; on older versions they are granted at
        // install time and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionChecker();
        }
    }

    /**
     * asking all permission individually
     */
    private void permissionChecker() {
        // permissionsList collects every permission not yet granted; permissionsNeeded collects
        // readable labels only for those whose rationale should not be shown.
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS Location");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
            permissionsNeeded.add("Network Location");
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Storage Media");
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Storage Media");
        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Read Phone Media");

        // With nothing missing the flag is set at once; otherwise permissions are requested and
        // the flag waits for onRequestPermissionsResult.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Joins the labels with commas: if only camera and phone state lack a rationale,
                // the text reads "You need to grant access to Camera, Read Phone Media".
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                return;
            }
            // When every missing permission has a rationale to show, the request is sent straight
            // away with no dialog.
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        } else
            isPermissiongranted = true;
    }

    // show alert message on the top of dialog for permissions
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so declining only closes the dialog and no request is sent.
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Returns true when the permission is already granted or the system wants a rationale shown,
     * and false only for a missing permission with no rationale. Any missing permission is added
     * to the list either way.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // storage permission request from onResume
            case REQUEST_PERMISSION_REQ_CODE:
                // Empty results, which Android sends when the request is interrupted, count as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,
                            getString(R.string.permisson_granted),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,
                            getString(R.string.permission_denied),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // Every permission starts as granted, so ones left out of this request, because
                // they were already held, do not fail the check. For example, a request for only
                // CAMERA that comes back denied fails, while the same request granted passes.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);


                // Overlays the real results onto the defaults, relying on permissions and
                // grantResults having equal length.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Check that all required permissions are granted
                if (grantResults.length > 0 && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.all_required_permissions_granted), Toast.LENGTH_SHORT).show();
                    // Lets the next punch tap open MarkAttendance; a partial grant leaves the flag
                    // unchanged.
                    isPermissiongranted = true;

                } else {
                    Toast.makeText(mContext, getString(R.string.some_permission_is_denied), Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    /**
     * Shows a three-option dialog; the camera and gallery choices return through onActivityResult
     * under their own request codes.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Upload Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                try {

                    // Matches on the option text, so changing a label in options needs the same
                    // change in these comparisons.
                    if (options[item].equals("Take Photo")) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // These extras are passed through to the camera app, which may ignore
                        // them.
                        intent.putExtra("android.intent.extras.CAMERA_FACING",
                                1);
                        intent.putExtra("android.intent.extras.FLASH_MODE_ON",
                                1);
                        intent.putExtra("android.intent.extras.QUALITY_HIGH", 1);
                        // Without an output URI the camera returns only a small thumbnail in the
                        // "data" extra, which onActivityResult reads.
                        startActivityForResult(intent, CAMERA_REQUEST_UPLOAD);
                    } else if (options[item].equals("Choose from Gallery")) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, CAMERA_REQUEST_GALLERY);
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Gps Tracking
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Reads the capture's data URI and its thumbnail from the "data" extra, then
                // scales the thumbnail to 60×70.
                selectedImage = data.getData();
                noCropPhoto = (Bitmap) data.getExtras().get("data");
                noCropPhoto = Bitmap.createScaledBitmap(noCropPhoto, 60, 70,
                        true);

                String encoded = encodeTobase64(photo);
                // for gps cordinate
                gps = new GPSTracker(UserBoardActivity.this);

                // check if GPS enabled
                if (gps.canGetLocation()) {
                    // Coordinates come from GPSTracker only when it reports a location is
                    // available; otherwise the settings prompt is shown and nothing is sent.
                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();
                    // to get address from co-ordinate
                    Address1 = getAddress(mContext, latitude, longitude);

                    try {
                        // The SOAP call below runs on the calling thread, so the thread policy is
                        // relaxed first.
                        enableStrictMode();

                        String UserName = CommonMethod.getPrefsData(mContext, Constants.PREF_LOGIN_NAME, "");
                        String EmpCode = CommonMethod.getPrefsData(mContext, Constants.PREF_USER_NAME, "");
                        String Password = CommonMethod.getPrefsData(mContext, Constants.PREF_PASSWORD, "");
                        //IMEI NUMBER
                        String imeiNumber = "N/A";
                        try {
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // Any exception reading the device id leaves "N/A" in its place.
                            imeiNumber = telephonyManager.getDeviceId();
                        } catch (Exception e) {
                        }
                        // Coordinates are sent as plain Double.toString text, for example 12.5
                        // becomes "12.5".
                        String lat_s = Double.toString(latitude);
                        String long_s = Double.toString(longitude);
                        // SOAP Request
                        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                        PropertyInfo userloginname = new PropertyInfo();
                        userloginname.setName("loginname");
                        userloginname.setValue(UserName);
                        userloginname.setType(String.class);
                        request.addProperty(userloginname);
                        PropertyInfo useridno = new PropertyInfo();
                        useridno.setName("username");
                        useridno.setValue(EmpCode);
                        useridno.setType(String.class);
                        request.addProperty(useridno);
                        PropertyInfo userpwd = new PropertyInfo();
                        userpwd.setName("pwd");
                        userpwd.setValue(Password);
                        userpwd.setType(String.class);
                        request.addProperty(userpwd);
                        PropertyInfo lanPop = new PropertyInfo();
                        lanPop.setName("lan");
                        lanPop.setValue(lat_s);
                        lanPop.setType(String.class);
                        request.addProperty(lanPop);
                        PropertyInfo logPop = new PropertyInfo();
                        logPop.setName("log");
                        logPop.setValue(long_s);
                        logPop.setType(String.class);
                        request.addProperty(logPop);
                        PropertyInfo Photo = new PropertyInfo();
                        Photo.setName("Photo");
                        Photo.setValue(encoded);
                        Photo.setType(String.class);
                        request.addProperty(Photo);
                        PropertyInfo Imei = new PropertyInfo();
                        Imei.setName("Imei");
                        Imei.setValue(imeiNumber);
                        Imei.setType(String.class);
                        request.addProperty(Imei);
                        PropertyInfo Add1 = new PropertyInfo();
                        Add1.setName("temp1");
                        Add1.setValue(Address1);
                        Add1.setType(String.class);
                        request.addProperty(Add1);
                        // Timestamp in month/day/year, 24-hour hours and minutes, formatted with
                        // the device locale, sent as temp2.
                        String currentDateTimeString = new SimpleDateFormat(
                                "MM/dd/yyyy HH:mm", Locale.getDefault())
                                .format(System.currentTimeMillis());
                        PropertyInfo currentDate = new PropertyInfo();
                        currentDate.setName("temp2");
                        currentDate.setValue(currentDateTimeString);
                        currentDate.setType(String.class);
                        request.addProperty(currentDate);
                        // Create envelope
                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                                SoapEnvelope.VER11);
                        // dotNet makes ksoap2 encode the request the way .NET ASMX services
                        // expect, so parameters are matched by name.
                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(request);

                        // Create HTTP call object
                        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                                URL);
                        androidHttpTransport.debug = true;

                        // Sends the nine named parameters (loginname, username, pwd, lan, log,
                        // Photo, Imei, temp1, temp2); their names must match the service's
                        // parameter names exactly.
                        androidHttpTransport.call(SOAP_ACTION, envelope);
                        // Reads the response as a complex object; a reply of another type throws
                        // ClassCastException, which the catch below logs.
                        response = (SoapObject) envelope.getResponse();

                        System.out.println("string"
                                + response.getProperty(0).toString());

                        // Stores the whole response object's toString, not just its first
                        // property, and the toast below slices that text.
                        results = response.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Drops the first 15 and last 2 characters. For a 26-character
                        // "abcdefghijklmnopqrstuvwxyz", substring(15, 24) gives "pqrstuvwx". A
                        // null or shorter-than-17 text throws and lands in the catch.
                        String test = results.substring(15, results.length() - 2);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.your_location) + "2131755252 =" + latitude + "2131755270 ="
                                        + longitude + getString(R.string.area_is) + test,
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        // Any failure while building the message, including a null or short
                        // results, shows the no-connection toast.
                        Toast.makeText(mContext,
                                getString(R.string.no_internet_connection),
                                Toast.LENGTH_LONG).show();
                    }
                } else {

                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();
                }

            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        getString(R.string.user_cancelled_image_capture),
                        Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        getString(R.string.sorry_failed_to_capture_image),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Upload Profile
        if (requestCode == CAMERA_REQUEST_UPLOAD) {
            // The camera branch uses the thumbnail, scaled to 200×200 and kept as the uncropped
            // copy, then asks for a crop of selectedImage.
            if (resultCode == RESULT_OK) {
                selectedImage = data.getData();
                noCropPhoto = (Bitmap) data.getExtras().get("data");
                noCropPhoto = Bitmap.createScaledBitmap(noCropPhoto, 200, 200,
                        true);
                // Either ends in a CROPING_CODE result or, if no crop activity exists, in an
                // immediate uncropped upload.
                performCrop();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(mContext,
                        getString(R.string.user_cancelled_image_capture),
                        Toast.LENGTH_LONG).show();
            } else {
                // failed to capture image
                Toast.makeText(mContext,
                        getString(R.string.sorry_failed_to_capture_image),
                        Toast.LENGTH_LONG).show();
            }
        }
        // Gallery branch: resolves the picked URI to a file path through the MediaStore DATA
        // column, then decodes that file.
        if (requestCode == CAMERA_REQUEST_GALLERY) {//Gallery
            if (resultCode == RESULT_OK) {
                try {
                    selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    // A null cursor, an empty result or a missing column throws, which the catch
                    // below turns into a failure toast.
                    Cursor c = getContentResolver().query(selectedImage,
                            filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    // decodeFile returns null for an unreadable path, and createScaledBitmap then
                    // throws into the same catch.
                    photo = BitmapFactory.decodeFile(picturePath);
                    photo = Bitmap.createScaledBitmap(photo, 200, 200, true);
                    // The same 200×200 bitmap is both the photo to upload and the uncropped copy,
                    // so every later path has an image.
                    noCropPhoto = photo;
                    Log.w("path  gallery.", picturePath + "");
                    performCrop();
                } catch (Exception e) {
                    Toast.makeText(
                            this,
                            getString(R.string.failed_to_upload_photo_please_try_again),
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
        // user is returning from cropping the image
        else if (requestCode == CROPING_CODE && resultCode == RESULT_OK) {
            // called when profile without crop and with cropping
            try {
                // return-data makes the crop activity put the bitmap in the "data" extra; a result
                // with no extras throws NullPointerException here.
                photo = (Bitmap) data.getExtras().get("data");
                //Update Photo to Server which is cropped

                UpdateProfilePIC();

            } catch (NullPointerException e) {
                e.printStackTrace();

                Toast
                        .makeText(mContext,
                                getString(R.string.cropping_not_support_on_this_device_upload_pic_from_gallery),
                                Toast.LENGTH_SHORT).show();
                // Without crop extras the uncropped bitmap kept earlier is uploaded instead.
                UpdateProfileWithoutCropping();
            }

        }
    }

    //Upload Profile Photo with cropping
    private void UpdateProfilePIC() {
        // Runs the upload on the calling thread, which is the UI thread when called from
        // onActivityResult, so the screen waits on the network.
        try {
            // A null photo throws NullPointerException here; the broad catch below turns it into
            // the failure message.
            String encoded = encodeTobase64(photo);

            // Without the relaxed thread policy, network I/O on the main thread is rejected with
            // an exception.
            enableStrictMode();

            String UserName = CommonMethod.getPrefsData(mContext, Constants.PREF_LOGIN_NAME, "");
            String EmpCode = CommonMethod.getPrefsData(mContext, Constants.PREF_USER_NAME, "");
            // SOAP Request
            SoapObject request = new SoapObject(NAMESPACE_PIC, METHOD_NAME_PIC);
            PropertyInfo userloginname = new PropertyInfo();
            userloginname.setName("loginname");
            userloginname.setValue(UserName);
            userloginname.setType(String.class);
            request.addProperty(userloginname);
            PropertyInfo useridno = new PropertyInfo();
            useridno.setName("EmpCode");
            useridno.setValue(EmpCode);
            useridno.setType(String.class);
            request.addProperty(useridno);
            PropertyInfo Photo = new PropertyInfo();
            Photo.setName("Photo");
            Photo.setValue(encoded);
            Photo.setType(String.class);
            request.addProperty(Photo);
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_PIC);
            androidHttpTransport.debug = true;
            // Sends loginname, EmpCode and Photo; the service's first returned property is the
            // message shown to the user.
            androidHttpTransport.call(SOAP_ACTION_PIC, envelope);
            response = (SoapObject) envelope.getResponse();
            System.out.println("string OUPTPUT pic"
                    + response.getProperty(0).toString());
            // Only the first property of the reply is kept as the text to show.
            results = response.getProperty(0).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether encoding, network or reply parsing, becomes the same retry
            // message.
            results = getString(R.string.failed_to_upload_photo_please_try_again);
        }
        try {
            // Shows the server's message or the failure text, then fetches the photo again so the
            // image view shows what the server now stores.
            Toast.makeText(getApplicationContext(), results,
                    Toast.LENGTH_LONG).show();
            //show image in imageview
            SetEmpPic();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG).show();
        }

    }

    //Upload Profile Photo
    private void UpdateProfileWithoutCropping() {
        // Same call as UpdateProfilePIC but uploads noCropPhoto, used when cropping is unavailable
        // or returns nothing.
        try {
            // noCropPhoto is at most 200×200 here, since both the camera and gallery branches
            // scale to that size before keeping it.
            String encoded = encodeTobase64(noCropPhoto);
            enableStrictMode();
            String UserName = CommonMethod.getPrefsData(mContext, Constants.PREF_LOGIN_NAME, "");
            String EmpCode = CommonMethod.getPrefsData(mContext, Constants.PREF_USER_NAME, "");
            // SOAP Request
            SoapObject request = new SoapObject(NAMESPACE_PIC, METHOD_NAME_PIC);
            PropertyInfo userloginname = new PropertyInfo();
            userloginname.setName("loginname");
            userloginname.setValue(UserName);
            userloginname.setType(String.class);
            request.addProperty(userloginname);
            PropertyInfo useridno = new PropertyInfo();
            useridno.setName("EmpCode");
            useridno.setValue(EmpCode);
            useridno.setType(String.class);
            request.addProperty(useridno);

            PropertyInfo Photo = new PropertyInfo();
            Photo.setName("Photo");
            Photo.setValue(encoded);
            Photo.setType(String.class);
            request.addProperty(Photo);

            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_PIC);
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION_PIC, envelope);
            response = (SoapObject) envelope.getResponse();
            System.out.println("string OUPTPUT pic"
                    + response.getProperty(0).toString());
            results = response.getProperty(0).toString();

        } catch (Exception e) {
            e.printStackTrace();
            results = getString(R.string.failed_to_upload_photo_please_try_again);
        }
        try {
            Toast.makeText(getApplicationContext(), results,
                    Toast.LENGTH_LONG).show();
            //show image in imageview
            SetEmpPic();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cancels both repeating alarms: the tracker alarm and the status alarm from
     * startAlarmManager.
     */
    private void cancelAlarmManager() {
        Log.d("My Tag", "cancelAlarmManager");
        Context context = getBaseContext();
        // Alarms are matched by intent component, request code and flags, so these PendingIntents
        // must keep the same receiver class, code 0 and flags 0 as the ones used to schedule them.
        Intent gpsTrackerIntent = new Intent(context, GpsTrackerAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, gpsTrackerIntent, 0);
        Intent gpsStatusIntent = new Intent(context, GpsStatusAlarmReceiver.class);
        PendingIntent pendingGpsStatusIntent = PendingIntent.getBroadcast(context, 0, gpsStatusIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling a PendingIntent with no scheduled alarm does nothing, so this is harmless if
        // tracking never started.
        alarmManager.cancel(pendingIntent);
    /* AlaramManager Cancel */
        alarmManager.cancel(pendingGpsStatusIntent);
    }

    //Set Employees Pic
    public void SetEmpPic() {
        // A new task each time, since an AsyncTask instance can only be executed once.
        mEmpPicAsync = new EmpPicAsync();
        mEmpPicAsync.execute("");
    }

    //Employees pic from Serivce
    //Fetch Pic  from Server
    @SuppressLint("InlinedApi")
    class EmpPicAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(UserBoardActivity.this,
                    ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                // Runs on the background thread, where the relaxed policy is set for that thread
                // only.
                enableStrictMode();
                String LoginName = CommonMethod.getPrefsData(mContext,
                        Constants.PREF_LOGIN_NAME, "");
                String EmpCode = CommonMethod.getPrefsData(mContext,
                        Constants.PREF_USER_NAME, "");

                // SOAP Request
                SoapObject request = new SoapObject(NAMESPACE_EMP_PIC,
                        METHOD_NAME_EMP_PIC);

                PropertyInfo userloginname = new PropertyInfo();
                userloginname.setName("loginname");
                userloginname.setValue(LoginName);
                userloginname.setType(String.class);
                request.addProperty(userloginname);
                PropertyInfo empCode = new PropertyInfo();
                // This service expects "Empcode", unlike the upload's "EmpCode"; the names must
                // match each service exactly.
                empCode.setName("Empcode");
                empCode.setValue(EmpCode);
                empCode.setType(String.class);
                request.addProperty(empCode);

                // Create envelope
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // Create HTTP call object
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        URL_EMP_PIC);

                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION_EMP_PIC, envelope);
                System.out.println("Soap Request : \t" + request);
                response = (SoapObject) envelope.getResponse();
                // The first property is the photo as Base64 text, decoded later in onPostExecute.
                resultsPic = response.getProperty(0).toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failed call returns whatever resultsPic held before, which may be null or an
            // earlier photo.
            return resultsPic;
        }

        // After completing background task dismiss the progress dialog and
        // show the photo in UI

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Dismisses the dialog before decoding, so a decode failure still unblocks the screen.
            pDialog.dismiss();
            try {
                // Reads the field rather than the parameter, though both hold the same value; a
                // decode exception shows the no-photo toast.
                Bitmap bitmap = decodeBase64(resultsPic);
                Emp_pic.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext,
                        getString(R.string.no_profile_photo),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    //Handle current address using logtitude and langitude
    public String getAddress(Context ctx, double latitude, double longitude) {
        // Builds the address text from the geocoder's first match; an IOException or no match
        // returns "".
        StringBuilder result = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
            // Asks for at most one result, so only the best match is used.
            List<Address> addresses = geocoder.getFromLocation(latitude,
                    longitude, 1);
            // addresses.size() is only called on the returned list, so this assumes the geocoder
            // never returns null.
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                String locality = address.getAddressLine(0);
                String locality1 = address.getAddressLine(1);
                String locality2 = address.getAddressLine(2);
                String city = address.getLocality();
                String country = address.getCountryName();
                String countrycode = address.getCountryCode();
                String postalcode = address.getPostalCode();
                result.append(locality + " ");
                result.append(locality1 + " ");
                result.append(locality2 + " ");
                result.append(country + " ");

                Log.d("rrrrraaaaaaa", result.toString());
            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        // Trailing space included, so a filled result always ends with one space.
        return result.toString();
    }

    public void enableStrictMode() {
        // permitAll switches off every StrictMode check on the current thread, including the
        // network-on-main-thread check that would otherwise throw.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();

        StrictMode.setThreadPolicy(policy);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes this activity; finish here repeats the same end
        // state.
        finish();

    }

    @SuppressLint("InlinedApi")
    public String encodeTobase64(Bitmap image) {

        // Encodes at JPEG quality 100 and keeps the raw bytes in imageBytes. Base64.DEFAULT adds a
        // line break every 76 characters, which the receiving services get unchanged.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // A null image throws NullPointerException here, and callers catch it as an upload
        // failure.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        imageBytes = baos.toByteArray();

        return Base64.encodeToString(imageBytes, Base64.DEFAULT);

    }

    /**
     * Raw JPEG bytes from the last encodeTobase64 call, overwritten on each call.
     */
    public byte[] imageBytes;

    private void performCrop() {
        try {
            // Asks any app that handles the crop action to crop selectedImage to a square and
            // return the result through onActivityResult under CROPING_CODE.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(selectedImage, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            // An aspect of 1 by 1 keeps the crop square to match the square profile image.
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 512);
            // Requests a 512×512 result returned inline in the "data" extra.
            cropIntent.putExtra("outputY", 512);

            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, CROPING_CODE);

        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            Toast toast = Toast
                    .makeText(this,
                            getString(R.string.this_device_doest_not_support_the_crop_action),
                            Toast.LENGTH_SHORT);
            toast.show();

            // With no crop app installed, the uncropped bitmap is uploaded at once so the user's
            // choice is not lost.
            UpdateProfileWithoutCropping();
        }
    }

    // daily attendence download
    class DailyAttendenceAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            // Builds a DailyPresent request with loginname, username and today's date, and returns
            // the raw response text for onPostExecute to parse.
            try {
                enableStrictMode();
                String Loginname = CommonMethod.getPrefsData(mContext, Constants.PREF_LOGIN_NAME, "");
                String Username = CommonMethod.getPrefsData(mContext, Constants.PREF_USER_NAME, "");
                //Date
                String date_daily = CommonMethod.getPrefsData(mContext, "date_Daily", "");

                Log.i(getClass().getName(), "daily  name ASDFGHJKL= " + date_daily);
                // SOAP Request
                SoapObject request = new SoapObject(DAILY_NAMESPACE, DAILY_METHOD_NAME);
                PropertyInfo loginnameSoap = new PropertyInfo();
                loginnameSoap.setName("loginname");
                loginnameSoap.setValue(Loginname);
                loginnameSoap.setType(String.class);
                request.addProperty(loginnameSoap);
                Log.i(getClass().getName(), "Login name ASDFGHJKL= " + Loginname);
                PropertyInfo Username1 = new PropertyInfo();
                Username1.setName("username");
                Username1.setValue(Username);
                Username1.setType(String.class);
                request.addProperty(Username1);
                Log.i(getClass().getName(), "user name ASDFGHJKL = " + Username);

                // The stored date is only logged; the request always uses today's date from
                // getDateTime.
                date_daily = getDateTime();

                PropertyInfo dateSoap = new PropertyInfo();
                // Sent as Date1 in dd/MM/yyyy form, which the service must accept.
                dateSoap.setName("Date1");
                dateSoap.setValue(date_daily);
                dateSoap.setType(String.class);
                request.addProperty(dateSoap);
                Log.i(getClass().getName(), "Date today ASDFGHJKL= " + date_daily);

                // Create envelope
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                Log.i(getClass().getName(), "REQUEST IS  ASDFGHJKL= " + request);

                Log.i(getClass().getName(), "DAILY URL  IS ASDFGHJKL = " + DAILY_URL);
                // Create HTTP call object
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        DAILY_URL);

                try {
                    // An inner catch logs call or cast failures so the method still returns,
                    // passing on whatever results held before.
                    androidHttpTransport.call(DAILY_SOAP_ACTION, envelope);
                    // The reply is a single primitive holding XML text, not a complex object, so
                    // it is cast to SoapPrimitive and read with toString.
                    SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope
                            .getResponse();
                    results = resultsRequestSOAP.toString();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.i(getClass().getName(), "EXCEPTION  IS  ASDFGHJKL= "
                            + exception.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(getClass().getName(), "EXCEPTION  ff IS  ASDFGHJKL= "
                        + e.toString());
            }
            // May return null when no call has ever written results, and onPostExecute then skips
            // all parsing.
            return results;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            System.out.println("RESULsdfsdfsdfTS..... " + results);

            // Parses the returned text as an XML document on the UI thread; parse errors are
            // logged and leave nodes unchanged.
            if (results != null) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    InputSource inputSourceRequest = new InputSource();
                    inputSourceRequest.setCharacterStream(new StringReader(results));
                    // The text is read through a StringReader, so the document's own encoding
                    // declaration does not change how the characters are read.
                    Document doc = builder.parse(inputSourceRequest);
                    // Each "sharad" element is one attendance row.
                    nodes = doc.getElementsByTagName("sharad");

                } catch (ParserConfigurationException e1) {
                    e1.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // With no successful parse yet nodes is still null and nothing is shown.
                if (nodes == null) return;


                // Zero rows shows a toast; the empty adapter below is still set.
                if (nodes.getLength() == 0) {
                    Toast.makeText(mContext, getString(R.string.sorry_no_data_found), Toast.LENGTH_LONG).show();
                }

                for (int i = 0; i < nodes.getLength(); i++) {
                    // For each row, child tags EmpCode, EmployeeName, In1, Out1, Status and
                    // HoursWorks fill a ReportPojo; a missing tag gives "" through
                    // getCharacterDataFromElement.
                    Element child = (Element) nodes.item(i);
                    ReportPojo pojo = new ReportPojo();

                    // item(0) takes the first match at any depth under the row, so nested tags
                    // with the same name are not told apart.
                    Element empCode = (Element) child.getElementsByTagName("EmpCode").item(0);
                    System.out.println("Name: " + getCharacterDataFromElement(empCode));
                    pojo.setEmpCode(getCharacterDataFromElement(empCode));

                    Element employeeName = (Element) child.getElementsByTagName("EmployeeName").item(0);
                    System.out.println("Employee Code: " + getCharacterDataFromElement(employeeName));
                    pojo.setEmployeeName(getCharacterDataFromElement(employeeName));

                    Element in1 = (Element) child.getElementsByTagName("In1").item(0);
                    System.out.println(getCharacterDataFromElement(in1));
                    pojo.setIn1(getCharacterDataFromElement(in1));

                    Element out1 = (Element) child.getElementsByTagName("Out1").item(0);
                    System.out.println(getCharacterDataFromElement(out1));
                    pojo.setOut1(getCharacterDataFromElement(out1));

                    Element status = (Element) child.getElementsByTagName("Status").item(0);
                    System.out.println("Status: " + getCharacterDataFromElement(status));
                    pojo.setStatus(getCharacterDataFromElement(status));

                    Element hoursWorks = (Element) child.getElementsByTagName("HoursWorks").item(0);
                    System.out.println(getCharacterDataFromElement(hoursWorks));
                    pojo.setHoursWorks(getCharacterDataFromElement(hoursWorks));


                    // Rows are appended to the activity's list, which onCreate created empty.
                    mArrayList.add(pojo);
                }
                // The adapter shows each ReportPojo with the list_view_current_status row layout.
                mlAdapter = new ListAdapter(mContext, R.layout.list_view_current_status, mArrayList);
                lvReport.setAdapter(mlAdapter);
            }
        }
    }

    //Today's date as dd/MM/yyyy for the daily attendance request
    private String getDateTime() {
        // Formats today's date as a two-digit day, two-digit month and four-digit year separated
        // by slashes, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }


}
