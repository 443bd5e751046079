package com.SeldeVan.realtimeschool.dashboard.user;

import android.app.Activity;

// Change password screen, opened from the dashboard's menu
public class Change_passwordActivity extends Activity {
}
