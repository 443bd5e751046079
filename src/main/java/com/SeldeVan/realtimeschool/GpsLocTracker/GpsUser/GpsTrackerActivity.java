package com.SeldeVan.realtimeschool.GpsLocTracker.GpsUser;

import android.app.Activity;

// GPS tracker screen, opened from the dashboard and its menu
public class GpsTrackerActivity extends Activity {
}
