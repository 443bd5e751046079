package com.SeldeVan.realtimeschool.support;

import android.app.Activity;

// Support screen, opened from the dashboard's menu
public class SupportActivity extends Activity {
}
