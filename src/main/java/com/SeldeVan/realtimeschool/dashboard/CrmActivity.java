package com.SeldeVan.realtimeschool.dashboard;

import android.app.Activity;

// CRM screen, opened from the user's dashboard
public class CrmActivity extends Activity {
}
