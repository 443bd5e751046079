package com.SeldeVan.realtimeschool.dashboard.admin;

import android.app.Activity;

// Admin dashboard: opened by Exit on UploadTimezone, the parent of the access-control screens
public class AdminBoardActivity extends Activity {
}
