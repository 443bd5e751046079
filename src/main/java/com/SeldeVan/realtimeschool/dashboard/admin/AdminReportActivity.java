package com.SeldeVan.realtimeschool.dashboard.admin;

import android.app.Activity;

// Report screen, opened from the user's dashboard
public class AdminReportActivity extends Activity {
}
