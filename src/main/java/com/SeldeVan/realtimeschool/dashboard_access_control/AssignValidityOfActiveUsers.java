/*
 * Edits one user's access validity on a selected networked machine through SOAP calls to a server
 * whose host comes from stored preferences. On start it fills the fields from intent extras (name,
 * card number, validity dates, up to four week-zone values, user id, active flag, employee id) and
 * loads the machine list into parentList as three parallel lists of machine number, IP and type.
 * The user must pick a machine and connect to it first, because only a "Connected" reply from
 * MachineConnectTask sets stausChecker. That flag gates both the upload of the validity data and
 * the block/unblock request. The date and week-zone pickers write their choices straight into
 * TextViews, and the background tasks read those views back to build their requests.
 */
package com.SeldeVan.realtimeschool.dashboard_access_control;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SeldeVan.realtimeschool.R;
import com.SeldeVan.realtimeschool.utils.CommonMethod;
import com.SeldeVan.realtimeschool.utils.Constants;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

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

/**
 * One onClick serves every tappable TextView by view id, and one onDateSet serves both date
 * fields, which tell apart through the check flag.
 */
public class AssignValidityOfActiveUsers extends Activity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
    /**
     * Fixed choices offered by all four week-zone pickers; the picked string is written into the
     * picker's TextView and later parsed with Integer.parseInt by the upload task.
     */
    String[] array = {"1", "2", "3", "4", "5", "6", "7", "8"};

    /**
     * The spinner TextViews hold week-zone values, machList shows the picked machine number, and
     * selectMcNo holds that machine's IP, which every device request sends. assignCardNo's text is
     * also parsed as the user id in the block request.
     */
    TextView spinner, spinner1, spinner2, spinner3, assignCardNo, selectMcNo, machList,assignUserName;
    TextView startDate, endDate;
    Button connectTaskBtn, blockBtn,uploadBtn;
    ImageView assignStatus;
    /**
     * check is true while the start-date picker is open and false for the end date; onClick sets
     * it before showing the dialog. stausChecker starts false and becomes true only after a
     * "Connected" reply.
     */
    boolean check, stausChecker;
    /**
     * Trimmed type of the machine picked in the dialog, sent as DeviceType. It stays null until
     * the user picks a machine by hand, because the auto-fill after loading sets only the number
     * and IP.
     */
    String sendMachineType;
    /**
     * Null until the machine list loads with at least one record. After that, index 0 holds
     * machine numbers, index 1 IPs and index 2 types, and the same position in each list refers to
     * the same machine.
     */
    List<List<String>> parentList;
    /**
     * userId is only logged, flag is the active flag that BlockUnblockTask parses and inverts, and
     * empIDD is parsed as the EmployeeID for the upload.
     */
    Bundle bundle;
    String userId;
    String flag;
    String empIDD;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove the title bar from our application
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This has to run before setContentView below; Android throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.assign_validity);

        ImageView cardSpinnerImg = findViewById(R.id.cardSpinnerImg);
        // The card picker icon is hidden, so the card number is shown but not chosen on this
        // screen.
        cardSpinnerImg.setVisibility(View.INVISIBLE);

        assignCardNo = findViewById(R.id.assignCardNo);
        selectMcNo = findViewById(R.id.selectMcNo);
        machList = findViewById(R.id.machList);
        assignStatus = findViewById(R.id.assignStatus);

        // The fetch's result handler touches only machList and selectMcNo, both assigned just
        // above, and it runs on the UI thread after onCreate returns. When offline, parentList
        // stays null and the machine picker later only shows a "list empty" toast.
        if (CommonMethod.isOnline(this)) {
            new TimeZoneMachineList().execute();
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }


        connectTaskBtn = findViewById(R.id.connectTaskBtn);
        blockBtn=findViewById(R.id.blockBtn);
        uploadBtn=findViewById(R.id.uploadBtn);

        startDate = findViewById(R.id.startDateText);
        endDate = findViewById(R.id.endDateText);
        assignUserName = findViewById(R.id.assignUserName);


        assignCardNo.setOnClickListener(this);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        machList.setOnClickListener(this);


        spinner = findViewById(R.id.weekZoneId);
        spinner.setOnClickListener(this);

        spinner1 = findViewById(R.id.weekZoneId1);
        spinner1.setOnClickListener(this);

        spinner2 = findViewById(R.id.weekZoneId2);
        spinner2.setOnClickListener(this);

        spinner3 = findViewById(R.id.weekZoneId3);
        spinner3.setOnClickListener(this);

        // Every field is pre-filled from extras. The week-zone views are overwritten only for
        // non-null, non-empty values, so otherwise they keep their layout text.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            assignUserName.setText(bundle.getString("name"));
            assignCardNo.setText(bundle.getString("cardno"));
            startDate.setText(bundle.getString("valstart"));
            endDate.setText(bundle.getString("valend"));
            if (bundle.getString("weekzone") != null && !bundle.getString("weekzone").equals("")) {
                spinner.setText(bundle.getString("weekzone"));
            }
            userId = bundle.getString("userid");
            flag = bundle.getString("activeFlag");
            empIDD = bundle.getString("empID");
            if (bundle.getString("weekzone1") != null && !bundle.getString("weekzone1").equals("")) {
                spinner1.setText(bundle.getString("weekzone1"));
            }

            if (bundle.getString("weekzone2") != null && !bundle.getString("weekzone2").equals("")) {
                spinner2.setText(bundle.getString("weekzone2"));
            }

            if (bundle.getString("weekzone3") != null && !bundle.getString("weekzone3").equals("")) {
                spinner3.setText(bundle.getString("weekzone3"));
            }
        }
        blockBtn.setText("BLOCK");
    }

    /**
     * Walks the element's direct children and returns the value of the first text node. It returns
     * "" when the element is null, has no children or has no text child. For example, an element
     * holding the text 5 yields "5"; if the text is split by a child element, only the part before
     * that child is returned.
     */
    public static String getCharacterDataFromElement(Element e) {
        if (e!=null) {
            Node child = e.getFirstChild();
            if (child != null) {
                // sort of iteration: for nodes in a list: do
                while (child != null) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                    child = child.getNextSibling();
                }
            }
        }
        return "";
    }

    ///     UPLOAD IN DEVICE
    private class TimezoneUploadInDevice extends AsyncTask<String, String, SoapObject> {
        /**
         * The progress dialog is created non-cancelable in onPreExecute and cancelled at the end
         * of onPostExecute, so the screen is blocked for the whole call.
         */
        ProgressDialog pDialog;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The endpoint is built on the UI thread from the stored server host, just before the
            // background call runs.
            url = "http://" + CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_USER_IP, "") + "/android.asmx?op=TimeZone_UploadInDevice";
            pDialog = new ProgressDialog(AssignValidityOfActiveUsers.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {

            // Every failure in building or sending the request lands in the catch and returns
            // null, which onPostExecute turns into the error toast. That includes
            // NumberFormatException from parsing empIDD or a week-zone text that is blank, missing
            // or not a number.
            try {
                String loginName = CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_LOGIN_NAME, "");
                String usernameName = CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_USER_NAME, "");

                SoapObject soapObject = new SoapObject("http://tempuri.org/", "TimeZone_UploadInDevice");

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("loginname");
                propertyInfo.setValue(loginName);
                Log.i(getClass().getName(), "LOGIN NAMNE" + loginName);
                propertyInfo.setType(String.class);
                soapObject.addProperty(propertyInfo);

                PropertyInfo propertyInfo_userName = new PropertyInfo();
                propertyInfo_userName.setName("username");
                propertyInfo_userName.setValue(usernameName);
                Log.i(getClass().getName(), "USERNAME " + usernameName);
                propertyInfo_userName.setType(String.class);
                soapObject.addProperty(propertyInfo_userName);

                PropertyInfo deviceIp = new PropertyInfo();
                deviceIp.setName("DeviceIp");
                // The device is addressed by the IP taken from the picked machine's record.
                deviceIp.setValue(selectMcNo.getText().toString().trim());
                Log.i(getClass().getName(), "DEVICE IP" + deviceIp);
                deviceIp.setType(String.class);
                soapObject.addProperty(deviceIp);

                PropertyInfo empId = new PropertyInfo();
                empId.setName("EmployeeID");
                // The employee id extra arrives as a string and is sent as an int, so "42" is sent
                // as 42.
                empId.setValue(Integer.parseInt(empIDD));
                Log.i(getClass().getName(), "EMP ID" + empIDD);
                empId.setType(Integer.class);
                soapObject.addProperty(empId);


                PropertyInfo weekZoneId = new PropertyInfo();
                weekZoneId.setName("WeekTimeZoneId");
                // The four week-zone values are sent as ints. For an S02 machine the picker code
                // sets the third and fourth to "0", so they still parse; disabled pickers of other
                // types keep whatever text they last had.
                weekZoneId.setValue(Integer.parseInt(spinner.getText().toString().trim()));
                weekZoneId.setType(Integer.class);
                Log.i(getClass().getName(), "WEEK TIME ZONE 1" + Integer.parseInt(spinner.getText().toString().trim()));
                soapObject.addProperty(weekZoneId);

                PropertyInfo weekZoneId2 = new PropertyInfo();
                weekZoneId2.setName("WeekTimeZoneId2");
                weekZoneId2.setValue(Integer.parseInt(spinner1.getText().toString().trim()));
                weekZoneId2.setType(Integer.class);
                soapObject.addProperty(weekZoneId2);

                PropertyInfo weekZoneId3 = new PropertyInfo();
                weekZoneId3.setName("WeekTimeZoneId3");
                weekZoneId3.setValue(Integer.parseInt(spinner2.getText().toString().trim()));
                weekZoneId3.setType(Integer.class);
                soapObject.addProperty(weekZoneId3);

                PropertyInfo weekZoneId4 = new PropertyInfo();
                weekZoneId4.setName("WeekTimeZoneId4");
                weekZoneId4.setValue(Integer.parseInt(spinner3.getText().toString().trim()));
                weekZoneId4.setType(Integer.class);
                soapObject.addProperty(weekZoneId4);

                PropertyInfo validityStart = new PropertyInfo();
                validityStart.setName("ValidityStart");
                // Both dates are sent as the text on screen: dd/MM/yyyy when chosen through
                // onDateSet, or the raw extra value when never changed.
                validityStart.setValue(startDate.getText().toString());
                validityStart.setType(String.class);
                soapObject.addProperty(validityStart);

                PropertyInfo validityEnd = new PropertyInfo();
                validityEnd.setName("ValidityEnd");
                validityEnd.setValue(endDate.getText().toString());
                Log.i(getClass().getName(), "VALIDITY END" + endDate.getText().toString());
                validityEnd.setType(String.class);
                soapObject.addProperty(validityEnd);

                PropertyInfo deviceType = new PropertyInfo();
                deviceType.setName("DeviceType");
                // This is the trimmed type from the machine picker, or null if no machine was
                // picked by hand.
                deviceType.setValue(sendMachineType);
                Log.i(getClass().getName(), "DEVICE TYPE" + sendMachineType);
                deviceType.setType(String.class);
                soapObject.addProperty(deviceType);


                Log.i("apiresultprintresponse", String.valueOf(soapObject));

                // A SOAP 1.1 envelope with dotNet set makes ksoap2 serialize the parameters in the
                // form that .NET ASMX services read.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
                androidHttpTransport.debug = true;
                // The SOAP action is the namespace followed by the method name and has to match
                // the server's method for the call to be dispatched.
                androidHttpTransport.call("http://tempuri.org/TimeZone_UploadInDevice", envelope);
                // The reply is expected to be a complex object. Any other reply type throws
                // ClassCastException, which is caught and reported as failure.
                SoapObject response = (SoapObject) envelope.getResponse();

                return response;
            } catch (Exception e) {
                Log.i("apiresult", String.valueOf(e));
                return null;
            }
        }

        @Override
        protected void onPostExecute(SoapObject uploadInDeviceDoneResponse) {
            super.onPostExecute(uploadInDeviceDoneResponse);
            Log.i("apiresultrtrtrtr", String.valueOf(uploadInDeviceDoneResponse));

            if (uploadInDeviceDoneResponse != null) {
                // Only the first property of the reply is checked, and it must equal the exact
                // success text; anything else shows the generic error.
                String  uploadInDeviceDone= uploadInDeviceDoneResponse.getProperty(0).toString();

                if (uploadInDeviceDone.equals("Upload in Device Done")) {
                    Toast.makeText(AssignValidityOfActiveUsers.this, getString(R.string.upload_in_device_done), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AssignValidityOfActiveUsers.this, getString(R.string.error_please_try_again_later), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AssignValidityOfActiveUsers.this, getString(R.string.error_please_try_again_later), Toast.LENGTH_SHORT).show();
            }
            // The dialog is cancelled on every path, after the toast.
            pDialog.cancel();
        }
    }


    /**
     * Takes a View so it can act as a click handler. The upload starts only when the device is
     * online and a machine has answered "Connected".
     */
    public void saveToServer(View view) {

        if (CommonMethod.isOnline(this)) {
            if (stausChecker) {
                new TimezoneUploadInDevice().execute();
            } else {
                Toast.makeText(this, getString(R.string.please_connect_machine_first), Toast.LENGTH_SHORT).show();
                stausChecker = false;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    public void connectMachine(View view) {
        if (CommonMethod.isOnline(this)) {
            // Connecting is refused only when the machine text is exactly "0"; otherwise the task
            // uses whatever IP is currently in selectMcNo.
            if (machList.getText().toString().equals("0")) {
                Toast.makeText(this, getString(R.string.select_machine_first), Toast.LENGTH_SHORT).show();
            } else {
                new MachineConnectTask().execute();
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    /////    BLOCK TO THE USER
    public void blockToUser(View view) {
        // Uses the same gate as saveToServer: the device must be online and the machine must be
        // connected.
        if (CommonMethod.isOnline(this)) {
            if (stausChecker) {
                new BlockUnblockTask().execute();
            } else {
                Toast.makeText(this, getString(R.string.please_connect_machine_first), Toast.LENGTH_SHORT).show();
                stausChecker = false;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    public void toBackUserValidity(View v) {
        // Goes up to the parent activity declared for this one and closes this screen.
        NavUtils.navigateUpFromSameTask(AssignValidityOfActiveUsers.this);
    }

    @Override
    public void onClick(View v) {

        // Each case opens a dialog for one field and writes the result back into that same field.
        switch (v.getId()) {
            case R.id.startDateText:
                // check must be set before the dialog is shown, because onDateSet reads it to
                // decide which field gets the date.
                check = true;
                Calendar a = Calendar.getInstance();
                // The picker opens on today's date and reports back to this activity's onDateSet.
                DatePickerDialog datePickerDialog = new DatePickerDialog(AssignValidityOfActiveUsers.this, R.style.TimePickerTheme, AssignValidityOfActiveUsers.this, a.get(Calendar.YEAR), a.get(Calendar.MONTH), a.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;

            case R.id.endDateText:
                check = false;
                Calendar a2 = Calendar.getInstance();
                DatePickerDialog datePickerDialog2 = new DatePickerDialog(AssignValidityOfActiveUsers.this, R.style.TimePickerTheme, AssignValidityOfActiveUsers.this, a2.get(Calendar.YEAR), a2.get(Calendar.MONTH), a2.get(Calendar.DAY_OF_MONTH));
                datePickerDialog2.show();
                break;

            case R.id.weekZoneId3:
                AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
                builder4.setTitle("Select Timezone");

                if (array != null) {
                    ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, array);

                    builder4.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // which is the tapped row's index into array, so tapping the third row
                            // sets "3".
                            spinner3.setText(array[which]);

                        }

                    });
                    AlertDialog dialog = builder4.create();
                    ListView listView = dialog.getListView();
                    listView.setDivider(new ColorDrawable(Color.parseColor("#cccccc"))); // set color
                    listView.setDividerHeight(1); // set height

                    dialog.show();
                } else {
                    Toast.makeText(this, getString(R.string.timezone_list_is_empty), Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.weekZoneId2:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setTitle("Select Timezone");

                if (array != null) {
                    ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, array);

                    builder3.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Same pattern for the third week-zone value: the row index picks the
                            // string from array.
                            spinner2.setText(array[which]);

                        }

                    });
                    AlertDialog dialog = builder3.create();
                    ListView listView = dialog.getListView();
                    listView.setDivider(new ColorDrawable(Color.parseColor("#cccccc"))); // set color
                    listView.setDividerHeight(1); // set height

                    dialog.show();
                } else {
                    Toast.makeText(this, getString(R.string.timezone_list_is_empty), Toast.LENGTH_SHORT).show();
                }


                break;


            case R.id.weekZoneId1:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("Select Timezone");

                if (array != null) {
                    ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, array);
                    builder1.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Same pattern for the second week-zone value.
                            spinner1.setText(array[which]);

                        }

                    });
                    AlertDialog dialog = builder1.create();
                    ListView listView = dialog.getListView();
                    listView.setDivider(new ColorDrawable(Color.parseColor("#cccccc"))); // set color
                    listView.setDividerHeight(1); // set height

                    dialog.show();
                } else {
                    Toast.makeText(this, getString(R.string.timezone_list_is_empty), Toast.LENGTH_SHORT).show();
                }


                break;


            case R.id.weekZoneId:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Timezone");

                if (array != null) {
                    ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, array);

                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Same pattern for the first week-zone value.
                            spinner.setText(array[which]);

                        }

                    });
                    AlertDialog dialog = builder.create();
                    ListView listView = dialog.getListView();
                    listView.setDivider(new ColorDrawable(Color.parseColor("#cccccc"))); // set color
                    listView.setDividerHeight(1); // set height

                    dialog.show();
                } else {
                    Toast.makeText(this, getString(R.string.machine_list_is_empty), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.machList:
                AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
                builder5.setTitle("Select Machine");

                // parentList is non-null only after a load that found at least one machine record.
                if (parentList != null) {

                    // The rows are the machine numbers. The tapped index is then used across all
                    // three parallel lists, so they must stay the same length.
                    ListAdapter adapter5 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, parentList.get(0));
                    builder5.setAdapter(adapter5, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            machList.setText(parentList.get(0).get(which));
                            selectMcNo.setText(parentList.get(1).get(which));
                            // The machine type picks which week-zone pickers stay usable below and
                            // is also sent as DeviceType on upload.
                            sendMachineType = parentList.get(2).get(which).trim();

                            // An "S04 Controler" machine uses all four week-zone values, so all
                            // four pickers are enabled.
                            if (parentList.get(2).get(which).trim().equals("S04 Controler")) {
                                spinner.setEnabled(true);
                                spinner.setClickable(true);
                                spinner.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.spinner2));

                                spinner1.setEnabled(true);
                                spinner1.setClickable(true);
                                spinner1.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.spinner2));

                                spinner2.setEnabled(true);
                                spinner2.setClickable(true);
                                spinner2.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.spinner2));

                                spinner3.setEnabled(true);
                                spinner3.setClickable(true);
                                spinner3.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.spinner2));

                            } else if (parentList.get(2).get(which).trim().equals("S02 Controler")) {
                                spinner.setEnabled(true);
                                spinner.setClickable(true);
                                spinner.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.spinner2));

                                spinner1.setEnabled(true);
                                spinner1.setClickable(true);
                                spinner1.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.spinner2));

                                // An S02 machine uses only two values. The third and fourth are
                                // forced to "0" and locked, so the upload still parses valid ints
                                // for them.
                                spinner2.setEnabled(false);
                                spinner2.setText("0");
                                spinner2.setClickable(false);
                                spinner2.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.disable_spinner));

                                spinner3.setEnabled(false);
                                spinner3.setText("0");
                                spinner3.setClickable(false);
                                spinner3.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.disable_spinner));


                            } else if (parentList.get(2).get(which).trim().equals("Fingerprint Attendance")) {
                                // A fingerprint machine uses only the first week-zone value, so
                                // the other three pickers are locked with their text kept.
                                spinner.setEnabled(true);
                                spinner.setClickable(true);
                                spinner.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.spinner2));

                                spinner1.setEnabled(false);
                                spinner1.setClickable(false);
                                spinner1.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.disable_spinner));

                                spinner2.setEnabled(false);
                                spinner2.setClickable(false);
                                spinner2.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.disable_spinner));

                                spinner3.setEnabled(false);
                                spinner3.setClickable(false);
                                spinner3.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.disable_spinner));

                            } else {
                                // Any other type, including the "Select Device" placeholder given
                                // to records without a type, locks all four pickers but keeps
                                // their text.
                                spinner.setEnabled(false);
                                spinner.setClickable(false);
                                spinner.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.disable_spinner));

                                spinner1.setEnabled(false);
                                spinner1.setClickable(false);
                                spinner1.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.disable_spinner));

                                spinner2.setEnabled(false);
                                spinner2.setClickable(false);
                                spinner2.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.disable_spinner));

                                spinner3.setEnabled(false);
                                spinner3.setClickable(false);
                                spinner3.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.disable_spinner));


                            }


                        }
                    });
                    AlertDialog dialog5 = builder5.create();
                    ListView listView = dialog5.getListView();
                    listView.setDivider(new ColorDrawable(Color.parseColor("#cccccc"))); // set color
                    listView.setDividerHeight(1); // set height
                    dialog5.show();
                } else {
                    Toast.makeText(this, getString(R.string.machine_list_is_empty), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker passes a zero-based month, and Calendar.set also takes a zero-based month, so
        // it is passed straight through. For example, month index 2 with day 5 formats as 05/03
        // followed by the year.
        if (check) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.set leaves the current time of day in place, but only the date part is
            // formatted.
            calendar.set(year, month, day);

            // Dates are formatted in the dd/MM/yyyy pattern, and the upload sends them in that
            // form.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String strDate = sdf.format(calendar.getTime());

            startDate.setText(strDate);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String strDate = sdf.format(calendar.getTime());


            endDate.setText(strDate);
            Log.i(getClass().getName(), "VALIDITY END" + endDate.getText().toString());
        }
    }


    //////////////////// ASYNC TASK OF THE ALL TASKS

    private class TimeZoneMachineList extends AsyncTask<String, String, String> {
        /**
         * Same dialog handling as the other tasks, except that this one dismisses the dialog
         * before parsing the reply.
         */
        ProgressDialog pDialog;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Endpoint for fetching the machine list, built from the stored server host.
            url = "http://" + CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_USER_IP, "") + "/android.asmx?op=TimeZoneMachine_Get";
            pDialog = new ProgressDialog(AssignValidityOfActiveUsers.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String loginName = CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_LOGIN_NAME, "");
                String usernameName = CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_USER_NAME, "");

                SoapObject soapObject = new SoapObject("http://tempuri.org/", "TimeZoneMachine_Get");

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("loginname");
                propertyInfo.setValue(loginName);
                Log.i(getClass().getName(), "LOGIN NAMNE" + loginName);
                propertyInfo.setType(String.class);
                soapObject.addProperty(propertyInfo);

                PropertyInfo propertyInfo_userName = new PropertyInfo();
                propertyInfo_userName.setName("username");
                propertyInfo_userName.setValue(usernameName);
                Log.i(getClass().getName(), "USER NAMNE" + loginName);
                propertyInfo_userName.setType(String.class);
                soapObject.addProperty(propertyInfo_userName);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://tempuri.org/TimeZoneMachine_Get", envelope);
                // The reply is a single string holding an XML document, which onPostExecute
                // parses.
                SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();

                return primitive.toString();
            } catch (Exception e) {
                // Any failure returns null without logging, and onPostExecute then shows a generic
                // error toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("apiresult", String.valueOf(s));
            // The dialog is closed before parsing, so the XML is parsed on the UI thread with no
            // progress shown.
            pDialog.dismiss();

            if (s != null) {


                try {
                    DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = dBuilder.parse(new InputSource(new StringReader(s)));

                    // Each element with this tag is one machine record. When there are none,
                    // parentList keeps its earlier value, which is null on the first load.
                    NodeList mList = doc.getElementsByTagName("sharad");

                    if (mList.getLength() == 0) {
                        Toast.makeText(AssignValidityOfActiveUsers.this, getString(R.string.sorry_no_data_found), Toast.LENGTH_SHORT).show();
                    } else {
                        // A new parentList is built only when at least one record exists, so the
                        // machine picker can always read index 0.
                        parentList = new ArrayList<>();

                        List<String> macNoList = new ArrayList<>();
                        List<String> macIpList = new ArrayList<>();
                        List<String> macTypeList = new ArrayList<>();
                        for (int i = 0; i < mList.getLength(); i++) {
                            Element e = (Element) mList.item(i);

                            NodeList mList0 = e.getElementsByTagName("Machineno");
                            // A record missing this child gives a null element, which
                            // getCharacterDataFromElement turns into "". That still adds an entry
                            // and keeps the lists aligned.
                            Element e0 = (Element) mList0.item(0);
                            macNoList.add(getCharacterDataFromElement(e0));

                            NodeList mList1 = e.getElementsByTagName("MachineIp");
                            Element e1 = (Element) mList1.item(0);
                            String ipTypeList = getCharacterDataFromElement(e1);

                            // "MachineIp" holds "<ip>/<device type>"
                            if (ipTypeList.contains("/")) {
                                // A value of the form "<ip>/S02 Controler" gives two parts, and
                                // any parts after the second are ignored. A value ending in "/"
                                // gives one part, because split drops trailing empty strings, so
                                // it takes the placeholder type.
                                String[] splitStr = ipTypeList.split("/");

                                if (splitStr.length > 1) {

                                    macIpList.add(splitStr[0]);
                                    macTypeList.add(splitStr[1]);

                                } else if (splitStr.length == 1) {
                                    // Only the IP is known here, so the type placeholder is used,
                                    // and the picker code treats it as "disable all week zones".
                                    macIpList.add(splitStr[0]);
                                    macTypeList.add("Select Device");

                                }
                            } else {
                                macIpList.add(ipTypeList);
                                macTypeList.add("Select Device");
                            }

                        }

                        // The order of these adds sets the index meaning (0 numbers, 1 IPs, 2
                        // types) that the machine picker relies on.
                        parentList.add(macNoList);
                        parentList.add(macIpList);
                        parentList.add(macTypeList);

                        // The first machine is pre-selected so it can be connected without opening
                        // the picker. The type and the enabled state of the pickers are not
                        // changed here.
                        machList.setText(macNoList.get(0));
                        selectMcNo.setText(macIpList.get(0));

                    }

                } catch (Exception e) {
                    // Parse errors are only printed; the fields keep their previous values and no
                    // toast is shown.
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(AssignValidityOfActiveUsers.this, getString(R.string.some_error_occured_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }    ///  END TimeZoneMachineList

    private class MachineConnectTask extends AsyncTask<String, String, SoapObject> {
        ProgressDialog pDialog;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Endpoint for connecting to the selected device, built from the stored server host.
            url = "http://" + CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_USER_IP, "") + "/android.asmx?op=TimeZone_Connect";
            pDialog = new ProgressDialog(AssignValidityOfActiveUsers.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {

            try {
                String loginName = CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_LOGIN_NAME, "");
                String usernameName = CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_USER_NAME, "");

                SoapObject soapObject = new SoapObject("http://tempuri.org/", "TimeZone_Connect");

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("loginname");
                propertyInfo.setValue(loginName);
                propertyInfo.setType(String.class);
                soapObject.addProperty(propertyInfo);

                PropertyInfo propertyInfo_userName = new PropertyInfo();
                propertyInfo_userName.setName("username");
                propertyInfo_userName.setValue(usernameName);
                propertyInfo_userName.setType(String.class);
                soapObject.addProperty(propertyInfo_userName);

                PropertyInfo deviceIp = new PropertyInfo();
                deviceIp.setName("DeveiceIp");
                // The device is identified by the IP shown in selectMcNo, from the auto-selected
                // or hand-picked machine.
                deviceIp.setValue(selectMcNo.getText().toString().trim());
                deviceIp.setType(String.class);
                soapObject.addProperty(deviceIp);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://tempuri.org/TimeZone_Connect", envelope);
                SoapObject response = (SoapObject) envelope.getResponse();

                return response;
            } catch (Exception e) {
                Log.i("apiresult", String.valueOf(e));
                return null;
            }
        }

        @Override
        protected void onPostExecute(SoapObject connectDoneResponse) {
            super.onPostExecute(connectDoneResponse);
            // The dialog is cancelled first. A null reply, a null first property, or any text
            // other than the two checked below leaves the status, the buttons and stausChecker
            // unchanged, with no toast.
            pDialog.cancel();
            if (connectDoneResponse != null) {

                if(connectDoneResponse.getProperty(0)!=null) {
                    String serverResponse = connectDoneResponse.getProperty(0).toString();
                    // "Connected" tints the status icon green, makes the upload and block buttons
                    // clickable, and sets stausChecker so saveToServer and blockToUser proceed.
                    if (serverResponse.equals("Connected")) {
                        assignStatus.setColorFilter(ContextCompat.getColor(getBaseContext(), android.R.color.holo_green_dark));
                        uploadBtn.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.save_validity));
                        blockBtn.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.save_validity));
                        blockBtn.setClickable(true);
                        uploadBtn.setClickable(true);
                        Toast.makeText(AssignValidityOfActiveUsers.this, getString(R.string.connected), Toast.LENGTH_SHORT).show();
                        stausChecker = true;
                    } else if (serverResponse.equals("DisConnected")) {
                        stausChecker = false;
                        Toast.makeText(AssignValidityOfActiveUsers.this, getString(R.string.select_device_is_disconnected), Toast.LENGTH_SHORT).show();
                        assignStatus.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.status_tint));
                        uploadBtn.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.spinner2));
                        blockBtn.setBackground(ContextCompat.getDrawable(AssignValidityOfActiveUsers.this, R.drawable.spinner2));
                        blockBtn.setClickable(false);
                        uploadBtn.setClickable(false);
                    }
                }
            }
        }
    }  ///  END MachineConnectTask

    private class BlockUnblockTask extends AsyncTask<String, String, SoapObject> {
        ProgressDialog pDialog;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Endpoint for the block/unblock request, built from the stored server host.
            url = "http://" + CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_USER_IP, "") + "/android.asmx?op=TimeZone_UserBlock";
            pDialog = new ProgressDialog(AssignValidityOfActiveUsers.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {

            try {
                String loginName = CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_LOGIN_NAME, "");
                String usernameName = CommonMethod.getPrefsData(AssignValidityOfActiveUsers.this, Constants.PREF_USER_NAME, "");

                SoapObject soapObject = new SoapObject("http://tempuri.org/", "TimeZone_UserBlock");

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("loginname");
                propertyInfo.setValue(loginName);
                Log.i(getClass().getName(), "LOGIN NAMNE" + loginName);
                propertyInfo.setType(String.class);
                soapObject.addProperty(propertyInfo);

                PropertyInfo propertyInfo_userName = new PropertyInfo();
                propertyInfo_userName.setName("username");
                propertyInfo_userName.setValue(usernameName);
                Log.i(getClass().getName(), "USER NAMNE" + usernameName);
                propertyInfo_userName.setType(String.class);
                soapObject.addProperty(propertyInfo_userName);

                PropertyInfo deviceSrno = new PropertyInfo();
                deviceSrno.setName("DeviceSrno");
                // The selected machine's IP from selectMcNo is sent under the DeviceSrno name.
                deviceSrno.setValue(selectMcNo.getText().toString().trim());
                Log.i(getClass().getName(), "DEVICE SO NO" + loginName);
                deviceSrno.setType(String.class);
                soapObject.addProperty(deviceSrno);

                PropertyInfo userId = new PropertyInfo();
                userId.setName("userid");
                // The value sent as userid is the card number text parsed as an int; the userId
                // field from the extras is only logged.
                userId.setValue(Integer.parseInt(assignCardNo.getText().toString().trim()));
                Log.i(getClass().getName(), "USER ID" + AssignValidityOfActiveUsers.this.userId);
                userId.setType(Integer.class);
                soapObject.addProperty(userId);

                // the server expects the opposite of the current active flag
                PropertyInfo status = new PropertyInfo();
                status.setName("Status");
                // The flag must be a numeric string. "0" sends 1 and "1" sends 0, while a null or
                // non-numeric flag throws, is caught, and ends in the error toast.
                int curFlag = Integer.parseInt(flag);
                if (curFlag == 0) {
                    status.setValue(1);
                    System.out.print("ifcomeherehhh" + curFlag);
                } else if (curFlag == 1) {
                    System.out.print("ifcomeherehhh" + curFlag);
                    status.setValue(0);
                }

                status.setType(Integer.class);
                soapObject.addProperty(status);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://tempuri.org/TimeZone_UserBlock", envelope);
                Log.i("apiresult", String.valueOf(propertyInfo + " , " + usernameName + " , " + selectMcNo.getText().toString().trim() + " , " + assignCardNo.getText().toString().trim()));
                // Same cast as the other tasks: the reply must be a complex object, or the call
                // counts as failure.
                SoapObject response = (SoapObject) envelope.getResponse();
                return response;
            } catch (Exception e) {
                Log.i("apiresult", String.valueOf(e));
                return null;
            }
        }

        @Override
        protected void onPostExecute(SoapObject blockResponse) {
            super.onPostExecute(blockResponse);
            Log.i("apiresultblockunblock", String.valueOf(blockResponse));

            if (blockResponse != null) {
                // Success is recognized only by the exact text "ProcessComplete" in the first
                // property.
                String serverResponse = blockResponse.getProperty(0).toString();

                if (serverResponse.equals("ProcessComplete")) {
                    Toast.makeText(AssignValidityOfActiveUsers.this, getString(R.string.process_complete), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AssignValidityOfActiveUsers.this, getString(R.string.error_please_try_again_later), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(AssignValidityOfActiveUsers.this, getString(R.string.error_please_try_again_later), Toast.LENGTH_SHORT).show();

            }

            // The dialog is cancelled after the result toast on both paths.
            pDialog.cancel();


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, it also navigates up to the declared parent activity.
        NavUtils.navigateUpFromSameTask(AssignValidityOfActiveUsers.this);
    }
}
