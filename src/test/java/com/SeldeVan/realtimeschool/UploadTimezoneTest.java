/*
 * Robolectric tests of the UploadTimezone screen, run against AppTest's server for the demo
 * account. Every click that reaches the server is followed by runTasks() before its toast or view
 * is checked. One test takes the preselected first machine through the tabs, connect, transfer and
 * exit. The other picks the second machine, whose connect fails and leaves the transfer control
 * hidden.
 */
package com.SeldeVan.realtimeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.SeldeVan.realtimeschool.dashboard.admin.AdminBoardActivity;
import com.SeldeVan.realtimeschool.dashboard_access_control.DayPassTimeZoneFragment;
import com.SeldeVan.realtimeschool.dashboard_access_control.UploadTimezone;
import com.SeldeVan.realtimeschool.dashboard_access_control.WeekPassTimeZoneFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UploadTimezoneTest extends AppTest {

    /**
     * Robolectric's setup() runs create, start and resume and makes the activity visible.
     * runTasks() then lets the work begun on startup finish, so the device list is filled before
     * any test looks at it.
     */
    private UploadTimezone start() {
        UploadTimezone activity = Robolectric.buildActivity(UploadTimezone.class).setup().get();
        runTasks();
        return activity;
    }

    @Test
    public void theFirstMachineIsConnectedAndTheTimeZonesTransferred() {
        UploadTimezone activity = start();
        assertEquals("1", text(activity, R.id.tDeviceeSpinner));
        assertEquals("192.0.2.11", text(activity, R.id.serialNo));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        // getItem() asks the adapter which fragment class it builds for a position, whichever page
        // is on screen.
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        assertEquals("Week Pass Time Zone", tabs.getTabAt(0).getText());
        assertTrue(pages.getItem(0) instanceof WeekPassTimeZoneFragment);
        assertEquals("Day Pass Time Zone", tabs.getTabAt(1).getText());
        assertTrue(pages.getItem(1) instanceof DayPassTimeZoneFragment);

        activity.findViewById(R.id.connectMachine).performClick();
        runTasks();
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transferTv).getVisibility());

        activity.findViewById(R.id.transferTv).performClick();
        runTasks();
        assertEquals("Time zone transferred successfully", ShadowToast.getTextOfLatestToast());
        // The server counts transfers per machine, so exactly one shows that a single click sends
        // the time zones once.
        assertEquals(1, server.machine("demo", "192.0.2.11").transfers);

        activity.findViewById(R.id.exitTz).performClick();
        assertEquals(AdminBoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.toBackAdminControl(null); // throws where the manifest names no parent
        // Both exits, the button and up navigation, lead to AdminBoardActivity, which is the
        // parent the manifest declares.
        assertEquals(AdminBoardActivity.class.getName(), NavUtils.getParentActivityName(activity));
    }

    @Test
    public void aDisconnectedMachineGetsNoTransfer() {
        UploadTimezone activity = start();
        activity.findViewById(R.id.tDeviceeSpinner).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the device dialog is the second machine, so both the number and the address
        // move to it.
        assertEquals("2", text(activity, R.id.tDeviceeSpinner));
        assertEquals("192.0.2.12", text(activity, R.id.serialNo));

        activity.findViewById(R.id.connectMachine).performClick();
        runTasks();

        assertEquals("Selected device is disconnected", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.transferTv).getVisibility());
    }
}
