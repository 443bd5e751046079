package com.SeldeVan.realtimeschool.dashboard_access_control;

import android.support.v4.app.Fragment;

// Week pass time zone page of UploadTimezone
public class WeekPassTimeZoneFragment extends Fragment {
}
