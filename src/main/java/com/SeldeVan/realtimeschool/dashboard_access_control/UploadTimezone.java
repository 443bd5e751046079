/*
 * Lets an admin pick an access-control machine and push week time zones to it through a SOAP web
 * service whose host comes from stored preferences. When the screen is created,
 * TimeZoneMachineList fetches the machine list as XML and fills parentList with three parallel
 * lists: machine numbers, IPs and device names. The machine picker copies the chosen number and IP
 * into the two header text views. MachineConnectTask then sends that IP to check the link and
 * shows the transfer button only when the machine reports it is connected. TransferInMachineTask
 * sends the same IP to start the transfer.
 */
package com.SeldeVan.realtimeschool.dashboard_access_control;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SeldeVan.realtimeschool.R;
import com.SeldeVan.realtimeschool.dashboard.admin.AdminBoardActivity;
import com.SeldeVan.realtimeschool.utils.CommonMethod;
import com.SeldeVan.realtimeschool.utils.Constants;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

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
 * Hosts two time-zone pages in tabs and runs three background SOAP tasks, each of which blocks the
 * screen with a non-cancelable progress dialog until it returns.
 */
public class UploadTimezone extends AppCompatActivity implements View.OnClickListener {

    /**
     * The tabs get their titles from ViewPagerAdapter once setupWithViewPager links them to the
     * pager.
     */
    TabLayout tabLayout;
    /**
     * Tinted green when the machine reports "Connected" and tinted with status_tint when it
     * reports "DisConnected".
     */
    ImageView statusImg;
    ViewPager viewPager;
    /**
     * tZoneSpinner shows the chosen machine number and opens the picker. serialNo holds the chosen
     * machine IP, which both SOAP tasks send as DeveiceIp. transferTv is the transfer button,
     * shown or hidden by the connect result.
     */
    TextView tZoneSpinner,connectMachine,serialNo,exitTz,transferTv;
    /**
     * Null until a machine list loads. After that, index 0 holds machine numbers, 1 holds IPs and
     * 2 holds device names, all the same length and aligned by position.
     */
    List<List<String>> parentList;

    /**
     * Returns the value of the first direct text child, so <Machineno>5</Machineno> gives "5". A
     * null element, an element with no children, or one with only non-text children gives "",
     * which lets callers pass item(0) of a tag that may be absent.
     */
    public static String getCharacterDataFromElement(Element e) {
        if (e != null) {
            if (e.hasChildNodes()) {

                for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {

                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because requestWindowFeature must be
        // called before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload_time_zone);
        tabLayout = findViewById(R.id.tabLayout);
        statusImg = findViewById(R.id.statusImg);

        viewPager = findViewById(R.id.viewPager);
        connectMachine = findViewById(R.id.connectMachine);
        exitTz = findViewById(R.id.exitTz);

        exitTz.setOnClickListener(this);
        connectMachine.setOnClickListener(this);

        serialNo = findViewById(R.id.serialNo);
        transferTv = findViewById(R.id.transferTv);
        transferTv.setOnClickListener(this);

        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager rebuilds the tabs from the adapter, so these two blank tabs are
        // replaced by the adapter's two titled pages.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setupWithViewPager(viewPager);

        // The view id says spinner, but this is a TextView. Its click falls through to the final
        // else branch of onClick, which opens the machine picker.
        tZoneSpinner = findViewById(R.id.tDeviceeSpinner);
        tZoneSpinner.setOnClickListener(this);
    }

    /**
     * Fetches the machine list once per creation, after the views from onCreate exist, because the
     * task's callbacks write into tZoneSpinner and serialNo. When offline, only a toast is shown
     * and parentList stays null.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (CommonMethod.isOnline(this)) {
            new TimeZoneMachineList().execute();
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh fragment for each position: 0 gives the week-pass page and any other position
     * gives the day-pass page. getCount limits positions to 0 and 1.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new WeekPassTimeZoneFragment();
                default:
                    return new DayPassTimeZoneFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Week Pass Time Zone";
            } else {
                return "Day Pass Time Zone";
            }
        }
    }

    public void toBackAdminControl(View view) {
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Transfer and connect need a network, exit opens the admin board,
        // and any other registered view, which here can only be tZoneSpinner, opens the machine
        // picker.
        if (v.getId() == R.id.transferTv) {
            if (CommonMethod.isOnline(this)) {
                new TransferInMachineTask().execute();
            } else {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.exitTz) {
            // Starts the admin board on top of this activity. Unlike the back paths, it does not
            // navigate up.
            Intent intent = new Intent(this, AdminBoardActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.connectMachine) {
            if (CommonMethod.isOnline(this)) {
                new MachineConnectTask().execute();
            } else {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The picker lists machine numbers from parentList index 0. Tapping row which copies
            // the number and the IP at the same index into the header, so parentList must keep its
            // lists aligned.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Machine");
            if (parentList != null) {
                ArrayAdapter<String> deviceList = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, parentList.get(0));
                builder.setAdapter(deviceList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tZoneSpinner.setText(parentList.get(0).get(which));
                        serialNo.setText(parentList.get(1).get(which));
                    }
                });

                final AlertDialog dialog = builder.create();
                // Styles the dialog's list directly, which is why the dialog is created here
                // instead of using builder.show().
                ListView listView = dialog.getListView();
                listView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
                listView.setDividerHeight(1);
                dialog.show();
            } else {
                Toast.makeText(this, getString(R.string.machine_list_is_empty), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the machines for this login. The work is a SOAP call in the background and XML parsing
     * on the UI thread, and the result is stored in parentList.
     */
    private class TimeZoneMachineList extends AsyncTask<String, String, String> {
        String url;
        ProgressDialog pDialog;
        int zoneName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request. Reading the text requires it to be
            // non-null and non-empty, and Integer.parseInt throws on any non-digit text.
            if (tZoneSpinner.getText() != null && tZoneSpinner.getText().length() > 0)
                zoneName = Integer.parseInt(tZoneSpinner.getText().toString());

            // The host comes from the PREF_USER_IP preference, with an empty default. The
            // operation name is added as a query parameter on the asmx endpoint.
            url = "http://" + CommonMethod.getPrefsData(UploadTimezone.this, Constants.PREF_USER_IP, "") + "/android.asmx?op=TimeZoneMachine_Get";
            pDialog = new ProgressDialog(UploadTimezone.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String loginName = CommonMethod.getPrefsData(UploadTimezone.this, Constants.PREF_LOGIN_NAME, "");
                String userName = CommonMethod.getPrefsData(UploadTimezone.this, Constants.PREF_USER_NAME, "");

                SoapObject request = new SoapObject("http://tempuri.org/", "TimeZoneMachine_Get");
                PropertyInfo info = new PropertyInfo();
                info.setName("loginname");
                info.setValue(loginName);
                info.setType(String.class);
                request.addProperty(info);

                PropertyInfo info2 = new PropertyInfo();
                info2.setName("username");
                info2.setValue(userName);
                info2.setType(String.class);
                request.addProperty(info2);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://tempuri.org/TimeZoneMachine_Get", envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                return response.toString();
            } catch (Exception e) {
                Log.i("apiresult", String.valueOf(e));
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.i("apiresult", String.valueOf(response));
            // The dialog is dismissed before parsing, so a parse failure leaves the screen usable.
            // A failure is only printed and shows no toast.
            pDialog.dismiss();
            if (response != null) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    InputSource source = new InputSource();
                    source.setCharacterStream(new StringReader(response));
                    Document doc = builder.parse(source);
                    // Each "sharad" element is one machine, and its Machineno and MachineIp
                    // children are read below. A missing child becomes "" through
                    // getCharacterDataFromElement.
                    NodeList nodeList = doc.getElementsByTagName("sharad");

                    if (nodeList.getLength() == 0) {
                        Toast.makeText(UploadTimezone.this, getString(R.string.sorry_no_data_found), Toast.LENGTH_SHORT).show();
                    } else {
                        // A new parentList replaces any earlier one only when at least one machine
                        // is found, so an empty reply keeps the previous list for the picker.
                        parentList = new ArrayList<>();
                        List<String> machineNoList = new ArrayList<>();
                        List<String> machineIpList = new ArrayList<>();
                        List<String> deviceNameList = new ArrayList<>();
                        String machinNo, ip;

                        for (int i = 0; i < nodeList.getLength(); i++) {
                            Element element = (Element) nodeList.item(i);
                            Element machinNoElement = (Element) element.getElementsByTagName("Machineno").item(0);
                            machinNo = getCharacterDataFromElement(machinNoElement);
                            machineNoList.add(machinNo);

                            Element ipNoElement = (Element) element.getElementsByTagName("MachineIp").item(0);
                            ip = getCharacterDataFromElement(ipNoElement);

                            // MachineIp may carry "ip/device name"
                            if (ip.contains("/")) {
                                String[] split = ip.split("/");
                                if (split.length > 1) {
                                    machineIpList.add(split[0]);
                                    deviceNameList.add(split[1]);

                                } else if (split.length == 1) {
                                    machineIpList.add(split[0]);
                                    deviceNameList.add("Select Device");
                                }
                            } else {
                                // With no slash, the whole value is the IP and the device name
                                // falls back to "Select Device", which keeps the three lists the
                                // same length.
                                machineIpList.add(ip);
                                deviceNameList.add("Select Device");
                            }
                        }
                        parentList.add(machineNoList);
                        parentList.add(machineIpList);
                        parentList.add(deviceNameList);
                        // Preselects the first machine so the connect and transfer tasks have an
                        // IP in serialNo without the user opening the picker. This cannot fail on
                        // an empty list, because a zero count took the earlier branch.
                        tZoneSpinner.setText(machineNoList.get(0));
                        serialNo.setText(machineIpList.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(UploadTimezone.this, getString(R.string.some_error_occured_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the service whether the machine at the IP in serialNo is reachable. The reply decides
     * whether transferTv becomes visible.
     */
    private class MachineConnectTask extends AsyncTask<String, String, SoapObject> {
        String url;
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same preference host as the other tasks, with the TimeZone_Connect
            // operation.
            url = "http://" + CommonMethod.getPrefsData(UploadTimezone.this, Constants.PREF_USER_IP, "") + "/android.asmx?op=TimeZone_Connect";
            pDialog = new ProgressDialog(UploadTimezone.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            try {
                String loginName = CommonMethod.getPrefsData(UploadTimezone.this, Constants.PREF_LOGIN_NAME, "");
                String userName = CommonMethod.getPrefsData(UploadTimezone.this, Constants.PREF_USER_NAME, "");
                SoapObject request = new SoapObject("http://tempuri.org/", "TimeZone_Connect");
                PropertyInfo info = new PropertyInfo();
                info.setName("loginname");
                info.setValue(loginName);
                info.setType(String.class);
                request.addProperty(info);

                PropertyInfo info2 = new PropertyInfo();
                info2.setName("username");
                info2.setValue(userName);
                info2.setType(String.class);
                request.addProperty(info2);

                PropertyInfo info3 = new PropertyInfo();
                info3.setName("DeveiceIp");
                // serialNo holds the IP chosen in the picker or preselected from the list, trimmed
                // here. If no list has loaded, it holds whatever the layout set.
                info3.setValue(serialNo.getText().toString().trim());
                info3.setType(String.class);
                request.addProperty(info3);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                Log.i("apiresult", String.valueOf(request));
                envelope.setOutputSoapObject(request);

                HttpTransportSE ht = new HttpTransportSE(url);
                ht.debug = true;
                ht.call("http://tempuri.org/TimeZone_Connect", envelope);

                // Unlike the list call, this reply is cast to a SoapObject. A primitive reply
                // makes the cast throw, which the catch turns into null.
                SoapObject response = (SoapObject) envelope.getResponse();
                return response;
            } catch (Exception e) {
                Log.i("apiresult", String.valueOf(e));
                return null;
            }
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            pDialog.cancel();
            // Only property 0 is read. "Connected" shows the transfer button and "DisConnected"
            // hides it. Any other text changes nothing and shows no message, so earlier visibility
            // and tint remain.
            if (response != null && response.getProperty(0) != null) {
                if (response.getProperty(0).toString().equals("Connected")) {
                    statusImg.setColorFilter(ContextCompat.getColor(getBaseContext(), android.R.color.holo_green_dark));
                    Toast.makeText(UploadTimezone.this, getString(R.string.connected), Toast.LENGTH_SHORT).show();
                    transferTv.setVisibility(View.VISIBLE);
                } else if (response.getProperty(0).toString().equals("DisConnected")) {
                    transferTv.setVisibility(View.GONE);
                    Toast.makeText(UploadTimezone.this, getString(R.string.select_device_is_disconnected), Toast.LENGTH_SHORT).show();
                    statusImg.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.status_tint));
                }
            } else {
                Toast.makeText(UploadTimezone.this, getString(R.string.error_try_again_later), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the service to transfer week time zones to the machine at the IP in serialNo. This can
     * only be started from transferTv, which becomes visible after a "Connected" reply.
     */
    private class TransferInMachineTask extends AsyncTask<String, String, SoapObject> {
        String url;
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Calls the WeekTimeZone_Transfer operation on the preference host, built fresh each
            // time the task runs.
            url = "http://" + CommonMethod.getPrefsData(UploadTimezone.this, Constants.PREF_USER_IP, "") + "/android.asmx?op=WeekTimeZone_Transfer";
            pDialog = new ProgressDialog(UploadTimezone.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            try {
                String loginName = CommonMethod.getPrefsData(UploadTimezone.this, Constants.PREF_LOGIN_NAME, "");
                String userName = CommonMethod.getPrefsData(UploadTimezone.this, Constants.PREF_USER_NAME, "");

                SoapObject request = new SoapObject("http://tempuri.org/", "WeekTimeZone_Transfer");
                PropertyInfo info = new PropertyInfo();
                info.setName("loginname");
                info.setValue(loginName);
                info.setType(String.class);
                request.addProperty(info);

                PropertyInfo info2 = new PropertyInfo();
                info2.setName("username");
                info2.setValue(userName);
                info2.setType(String.class);
                request.addProperty(info2);

                PropertyInfo info3 = new PropertyInfo();
                info3.setName("DeveiceIp");
                // Reads the IP from the view during background work, so it uses whatever serialNo
                // shows when the request is built.
                info3.setValue(serialNo.getText().toString().trim());
                info3.setType(String.class);
                request.addProperty(info3);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE ht = new HttpTransportSE(url);
                ht.debug = true;
                ht.call("http://tempuri.org/WeekTimeZone_Transfer", envelope);

                // As in MachineConnectTask, the reply must be a SoapObject. Otherwise the cast
                // fails and the task returns null.
                SoapObject response = (SoapObject) envelope.getResponse();

                return response;
            } catch (Exception e) {
                Log.i("apiresult", String.valueOf(e));
                return null;
            }
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            Log.i("apiresult", String.valueOf(response));
            pDialog.cancel();
            // Success requires property 0 to be exactly "TimeZone Transfer Successfully". Any
            // other text, a null reply or a missing property shows the same error toast.
            if (response != null && response.getProperty(0) != null) {
                if (response.getProperty(0).toString().equals("TimeZone Transfer Successfully"))
                    Toast.makeText(UploadTimezone.this, getString(R.string.timezone_transfer_successfully), Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(UploadTimezone.this, getString(R.string.error_try_again_later), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(UploadTimezone.this, getString(R.string.error_try_again_later), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
