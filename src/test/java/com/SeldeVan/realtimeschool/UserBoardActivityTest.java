/*
 * Robolectric tests of the user dashboard for employee 1001 of the demo account. Each test first
 * seeds what the activity reads while starting: the server's employee record, its store version or
 * the tracker preferences. It then calls start() and checks views, toasts, dialogs and the intents
 * queued by clicks. started() and getNextStartedActivity() both take the next intent off
 * Robolectric's queue, so a click's intent is read only once and null means nothing was started
 * since the last read.
 */
package com.SeldeVan.realtimeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.SeldeVan.realtimeschool.GpsLocTracker.GpsEmpStatusReciver.GpsStatusAlarmReceiver;
import com.SeldeVan.realtimeschool.GpsLocTracker.GpsUser.GpsTrackerActivity;
import com.SeldeVan.realtimeschool.dashboard.CrmActivity;
import com.SeldeVan.realtimeschool.dashboard.admin.AdminReportActivity;
import com.SeldeVan.realtimeschool.dashboard.user.Change_passwordActivity;
import com.SeldeVan.realtimeschool.dashboard.user.MarkAttendance;
import com.SeldeVan.realtimeschool.dashboard.user.UserBoardActivity;
import com.SeldeVan.realtimeschool.dashboard.user.UserLeaveActivity;
import com.SeldeVan.realtimeschool.registration.LoginActivity;
import com.SeldeVan.realtimeschool.support.SupportActivity;
import com.SeldeVan.realtimeschool.utils.CommonMethod;
import com.SeldeVan.realtimeschool.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stubs.server.WebServiceStandIn;

public class UserBoardActivityTest extends AppTest {
    /**
     * The preferences file that holds the currentlyTracking flag; tests write it before start()
     * and read it back after logout.
     */
    private static final String TRACKER_PREFS = "com.RealtimeBiometrics.rss.GpsLocTracker.prefs";

    /**
     * setup() takes the activity through create, start, resume and visible. runTasks() then
     * completes the server calls begun during startup, so the dashboard is filled before any
     * assertion.
     */
    private UserBoardActivity start() {
        UserBoardActivity activity = Robolectric.buildActivity(UserBoardActivity.class).setup().get();
        runTasks();
        return activity;
    }

    /**
     * Builds a blank bitmap of the given size, encodes it as PNG (lossless, so the quality 100 is
     * ignored) and returns it as Base64. photo(20, 30) decodes back to a 20 by 30 image, which is
     * why the dashboard test expects a height of 30.
     */
    private static String photo(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Adds one attendance mark for employee 1001. Its temp2 is today's date as MM/dd/yyyy in the
     * default time zone, then a space and the given time, so the dashboard counts it as today's.
     */
    private void mark(String time) {
        Map<String, String> mark = new HashMap<>();
        mark.put("temp2", new SimpleDateFormat("MM/dd/yyyy").format(new Date()) + " " + time);
        server.employee("demo", "1001").marks.add(mark);
    }

    /**
     * Clicks the view and returns the intent it started, or null when nothing was started. The
     * intent is taken off Robolectric's queue, so a second call does not see it again.
     */
    private Intent started(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theDashboardShowsTheNameThePhotoAndTodaysAttendance() {
        server.employee("demo", "1001").photo = photo(20, 30);
        mark("09:00");
        mark("17:30");

        UserBoardActivity activity = start();

        TextView name = activity.findViewById(R.id.tv_username);
        assertEquals("Asha Verma", name.getText().toString());
        // The name keeps its mixed case as text and is shown in capitals only through the view's
        // all-caps flag.
        assertTrue(name.isAllCaps());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.emp_pic)).getDrawable()).getBitmap();
        assertEquals(30, shown.getHeight());
        ListView list = activity.findViewById(R.id.lv_report);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1001", ((TextView) row.findViewById(R.id.tv_emp_code)).getText().toString());
        assertEquals("Asha Verma", ((TextView) row.findViewById(R.id.tv_employee_name)).getText().toString());
        assertEquals("09:00", ((TextView) row.findViewById(R.id.tv_in)).getText().toString());
        assertEquals("17:30", ((TextView) row.findViewById(R.id.tv_out)).getText().toString());
        assertEquals("P", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // Hours are out minus in: 17:30 − 09:00 = 8 h 30 min, shown as 08:30.
        assertEquals("08:30", ((TextView) row.findViewById(R.id.tv_hours)).getText().toString());
    }

    @Test
    public void withNoPhotoAndNoMarksTheDashboardSaysSo() {
        start();

        // showedToast() looks at every toast shown so far, not just the latest, because both
        // messages appear during startup.
        assertTrue(ShadowToast.showedToast("No profile photo"));
        assertTrue(ShadowToast.showedToast("Sorry, no data found"));
    }

    @Test
    public void aTakenPhotoIsUploadedWithoutACropActivityAndShownAgain() {
        UserBoardActivity activity = start();
        activity.findViewById(R.id.uplaodPic).performClick();
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Take Photo", choice.getItems()[0]);
        choice.clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // From here Robolectric's startActivity throws ActivityNotFoundException for an intent
        // that nothing resolves, which holds for the crop action. The photo must still reach the
        // server.
        shadowOf(app).checkActivities(true);

        // The camera's result carries its bitmap in the data extra, here a 40 by 50 one.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888)));
        runTasks();

        assertNotNull(server.employee("demo", "1001").photo);
        assertTrue(ShadowToast.showedToast("Photo updated successfully"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.emp_pic)).getDrawable()).getBitmap();
        // The 40 by 50 capture is shown 200 pixels tall, so the image shown is not the raw capture
        // size.
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void aCancelledCropUploadsNothing() {
        UserBoardActivity activity = start();
        activity.findViewById(R.id.uplaodPic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888)));
        // Without checkActivities(true) the crop intent is only recorded, so it can be answered
        // with a result.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        runTasks();

        assertNull(server.employee("demo", "1001").photo);
    }

    @Test
    public void withoutCameraPermissionAPhotoTapDoesNotOpenTheMarking() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        UserBoardActivity activity = start();
        activity.findViewById(R.id.uplaodPic).performClick();

        // getNextStartedActivity() would also return an intent queued by the photo tap. A null
        // therefore shows that neither the tap nor the punch tile started anything.
        assertNull(started(activity, R.id.fl_punch));
    }

    @Test
    public void anInterruptedPermissionRequestCountsAsDenied() {
        UserBoardActivity activity = start();

        activity.onRequestPermissionsResult(34, new String[0], new int[0]); // the storage request of onResume
        // Android delivers empty arrays when a permission request is interrupted. Each request
        // code must still answer with its own denial toast.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(124, new String[0], new int[0]); // the request of all permissions
        assertEquals("Some permission is denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTrackingButtonFollowsTheTrackerStateAndTheStatusAlarmIsSet() {
        app.getSharedPreferences(TRACKER_PREFS, 0).edit().putBoolean("currentlyTracking", true).commit();
        UserBoardActivity activity = start();
        View button = activity.findViewById(R.id.Btn_bblink);
        // getCreatedFromResId() names the drawable resource the background came from; tracking on
        // means gps_on plus a running animation.
        assertEquals(R.drawable.gps_on, shadowOf(button.getBackground()).getCreatedFromResId());
        assertNotNull(button.getAnimation());

        app.getSharedPreferences(TRACKER_PREFS, 0).edit().putBoolean("currentlyTracking", false).commit();
        // Advances the main looper's clock by 10 seconds and runs every delayed task due by then.
        // The button must follow the flag change within that time, with no lifecycle call in
        // between.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(R.drawable.gps_off, shadowOf(button.getBackground()).getCreatedFromResId());
        assertNull(button.getAnimation());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first scheduled alarm's PendingIntent holds a broadcast intent whose component is
        // GpsStatusAlarmReceiver.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(GpsStatusAlarmReceiver.class.getName(), alarm.getComponent().getClassName());
    }

    @Test
    public void theDashboardOpensItsScreens() {
        UserBoardActivity activity = start();

        assertEquals(AdminReportActivity.class.getName(), started(activity, R.id.fl_report).getComponent().getClassName());
        assertEquals(UserLeaveActivity.class.getName(), started(activity, R.id.fl_leave).getComponent().getClassName());
        assertEquals(CrmActivity.class.getName(), started(activity, R.id.btnnn).getComponent().getClassName());
        assertEquals(GpsTrackerActivity.class.getName(), started(activity, R.id.Btn_bblink).getComponent().getClassName());
        assertEquals(MarkAttendance.class.getName(), started(activity, R.id.fl_punch).getComponent().getClassName());
        Class<?>[] menuScreens = {GpsTrackerActivity.class, Change_passwordActivity.class, SupportActivity.class};
        int[] items = {R.id.item1, R.id.item2, R.id.item3};
        for (int i = 0; i < items.length; i++) {
            // The profile icon opens the popup again on every pass. Its listener is then called
            // with item1, item2 and item3 in turn.
            activity.findViewById(R.id.iv_profile).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(items[i]));
            assertEquals(menuScreens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // With no active network, the leave tile starts nothing and shows the offline toast
        // instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(started(activity, R.id.fl_leave));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutClearsTheCredentialsStopsTrackingAndOpensTheLogin() {
        app.getSharedPreferences(TRACKER_PREFS, 0).edit().putBoolean("currentlyTracking", true).commit();
        UserBoardActivity activity = start();

        Intent next = started(activity, R.id.fl_logout);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        for (String key : new String[]{Constants.PREF_LOGIN_NAME, Constants.PREF_USER_NAME, Constants.PREF_PASSWORD}) {
            // A removed key would give back the default unset. The empty string therefore shows
            // each credential was overwritten with "" rather than deleted.
            assertEquals("", CommonMethod.getPrefsData(app, key, "unset"));
        }
        // A missing key would give back the default true, so false means logout wrote false.
        assertFalse(app.getSharedPreferences(TRACKER_PREFS, 0).getBoolean("currentlyTracking", true));
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aNewerStoreVersionIsOfferedAndOpensTheStorePage() {
        // The server reports 2.0 as the store version, and the update dialog must appear during
        // startup.
        server.storeVersion = "2.0";
        UserBoardActivity activity = start();

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update available", shadowOf(update).getTitle());
        assertTrue(shadowOf(update).getMessage().toString().contains("2.0"));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Constants.PLAY_STORE_URL + "com.SeldeVan.realtimeschool", store.getDataString());
    }

    @Test
    public void theInstalledVersionIsNotOffered() {
        start();

        // getShownDialogs() covers every dialog shown so far, so none of them may be the update
        // dialog while storeVersion is left as the server has it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AlertDialog && "Update available".equals(shadowOf((AlertDialog) dialog).getTitle()));
        }
    }
}
