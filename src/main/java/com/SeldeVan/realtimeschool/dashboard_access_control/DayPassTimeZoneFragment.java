package com.SeldeVan.realtimeschool.dashboard_access_control;

import android.support.v4.app.Fragment;

// Day pass time zone page of UploadTimezone
public class DayPassTimeZoneFragment extends Fragment {
}
