/*
 * Drives AssignValidityOfActiveUsers for one user given in the intent extras, against the machine
 * list the server returns. Picking a machine sets its address and, by its device type, which
 * week-zone pickers are enabled. Connect, upload and block then reach that machine's record on the
 * server. The tests check the uploaded fields, the zone rules for each device type, and the
 * refusals when no machine is picked or connected.
 */
package com.SeldeVan.realtimeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;

import com.SeldeVan.realtimeschool.dashboard.admin.AdminBoardActivity;
import com.SeldeVan.realtimeschool.dashboard_access_control.AssignValidityOfActiveUsers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.WebServiceStandIn;

public class AssignValidityOfActiveUsersTest extends AppTest {
    /**
     * The four week-zone pickers in upload order; their values go to WeekTimeZoneId and then to
     * WeekTimeZoneId2, 3 and 4.
     */
    private static final int[] WEEK_ZONES = {R.id.weekZoneId, R.id.weekZoneId1, R.id.weekZoneId2, R.id.weekZoneId3};

    private AssignValidityOfActiveUsers start() {
        // weekzone2 is empty, and the screen shows and uploads it as 0. cardno is the key the
        // block status is stored under, and empID becomes the uploaded EmployeeID.
        Intent intent = new Intent(app, AssignValidityOfActiveUsers.class)
                .putExtra("name", "Asha Verma").putExtra("cardno", "5001")
                .putExtra("valstart", "01/01/2027").putExtra("valend", "31/12/2027")
                .putExtra("weekzone", "2").putExtra("weekzone1", "3").putExtra("weekzone2", "")
                .putExtra("userid", "7").putExtra("activeFlag", "1").putExtra("empID", "1001");
        AssignValidityOfActiveUsers activity = Robolectric.buildActivity(AssignValidityOfActiveUsers.class, intent)
                .setup().get();
        // Lets the machine-list request finish, so the first machine is already selected when the
        // tests start.
        runTasks();
        return activity;
    }

    /**
     * Clicking the view opens a list dialog, and item is the row index clicked. So row 4 of a zone
     * list becomes the zone uploaded as 5.
     */
    private void choose(AssignValidityOfActiveUsers activity, int viewId, int item) {
        activity.findViewById(viewId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private void click(AssignValidityOfActiveUsers activity, int viewId) {
        activity.findViewById(viewId).performClick();
        runTasks();
    }

    @Test
    public void theUsersValidityIsUploadedAndTheUserBlocked() {
        AssignValidityOfActiveUsers activity = start();
        assertEquals("Asha Verma", text(activity, R.id.assignUserName));
        assertEquals("1", text(activity, R.id.machList));
        assertEquals("192.0.2.11", text(activity, R.id.selectMcNo));
        choose(activity, R.id.machList, 0);
        choose(activity, R.id.weekZoneId3, 4);
        // DatePicker months count from 0, so month 0 is saved as 01 in the validity start. The end
        // keeps the value from its extra.
        activity.findViewById(R.id.startDateText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();

        // The order matters, because upload and block are refused until connect succeeds.
        click(activity, R.id.connectTaskBtn);
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.uploadBtn);
        assertEquals("Upload in device done", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.blockBtn);
        assertEquals("Process complete", ShadowToast.getTextOfLatestToast());

        // The server keeps each machine's uploads and per-card status under the login name and the
        // machine address.
        WebServiceStandIn.Machine machine = server.machine("demo", "192.0.2.11");
        Map<String, String> upload = machine.uploads.get(0);
        assertEquals("1001", upload.get("EmployeeID"));
        assertEquals("2", upload.get("WeekTimeZoneId"));
        assertEquals("3", upload.get("WeekTimeZoneId2"));
        // The empty weekzone2 extra arrives as 0.
        assertEquals("0", upload.get("WeekTimeZoneId3"));
        assertEquals("5", upload.get("WeekTimeZoneId4"));
        assertEquals("15/01/2027", upload.get("ValidityStart"));
        assertEquals("31/12/2027", upload.get("ValidityEnd"));
        assertEquals("S04 Controler", upload.get("DeviceType"));
        // Block leaves status 0 for the card number passed in the intent.
        assertEquals("0", machine.userStatus.get("5001"));

        activity.toBackUserValidity(null); // throws where the manifest names no parent
        assertEquals(AdminBoardActivity.class.getName(), NavUtils.getParentActivityName(activity));
    }

    @Test
    public void theDeviceTypeDecidesWhichWeekZonesCanBeChosen() {
        AssignValidityOfActiveUsers activity = start();
        // The rows follow the machine list order. Simpler device types enable fewer zones, and a
        // missing type enables none.
        boolean[][] enabled = {
                {true, true, true, true},      // 192.0.2.11/S04 Controler
                {true, true, false, false},    // 192.0.2.12/S02 Controler
                {true, false, false, false},   // 192.0.2.13/Fingerprint Attendance
                {false, false, false, false}}; // 192.0.2.14, no device type
        for (int machine = 0; machine < enabled.length; machine++) {
            choose(activity, R.id.machList, machine);
            // The shown address leaves out the device type that the server joins to it.
            assertEquals("192.0.2.1" + (machine + 1), text(activity, R.id.selectMcNo));
            for (int zone = 0; zone < WEEK_ZONES.length; zone++) {
                assertEquals("machine " + machine + " zone " + zone, enabled[machine][zone],
                        activity.findViewById(WEEK_ZONES[zone]).isEnabled());
            }
        }
        // After all the switching, the picker whose extra was empty still reads 0.
        assertEquals("0", text(activity, R.id.weekZoneId2));
    }

    @Test
    public void aMachineWithAnEmptyDeviceTypeKeepsTheOthersTypes() {
        server.machines.get(0).deviceType = ""; // its address comes as "192.0.2.11/"
        AssignValidityOfActiveUsers activity = start();

        // Machine 1 is chosen first, so its two-zone type is active. Machine 0's empty type must
        // then disable every zone rather than keep machine 1's settings.
        choose(activity, R.id.machList, 1);
        assertTrue(activity.findViewById(R.id.weekZoneId1).isEnabled()); // S02 Controler: two zones
        choose(activity, R.id.machList, 0);
        assertFalse(activity.findViewById(R.id.weekZoneId).isEnabled());
    }

    @Test
    public void connectIsRefusedWhileNoMachineIsPicked() {
        // With no machines the list stays empty, and the screen toasts that no data was found.
        server.machines.clear();
        AssignValidityOfActiveUsers activity = start();
        assertEquals("Sorry, no data found", ShadowToast.getTextOfLatestToast());

        // Connect checks for a picked machine before sending any request.
        click(activity, R.id.connectTaskBtn);

        assertEquals("Select a machine first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadAndBlockAreRefusedUntilAMachineIsConnected() {
        AssignValidityOfActiveUsers activity = start();
        // Upload before any connect is refused.
        click(activity, R.id.uploadBtn);
        assertEquals("Please connect the machine first", ShadowToast.getTextOfLatestToast());

        // The second machine reports itself disconnected, so connect fails and block stays
        // refused. Neither machine gets an upload or a status.
        choose(activity, R.id.machList, 1);
        click(activity, R.id.connectTaskBtn);
        assertEquals("Selected device is disconnected", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.blockBtn);

        assertEquals("Please connect the machine first", ShadowToast.getTextOfLatestToast());
        assertTrue(server.machine("demo", "192.0.2.11").uploads.isEmpty());
        assertTrue(server.machine("demo", "192.0.2.12").userStatus.isEmpty());
    }
}
