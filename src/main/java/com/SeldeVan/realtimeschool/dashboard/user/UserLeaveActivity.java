package com.SeldeVan.realtimeschool.dashboard.user;

import android.app.Activity;

// Leave screen, opened from the user's dashboard
public class UserLeaveActivity extends Activity {
}
