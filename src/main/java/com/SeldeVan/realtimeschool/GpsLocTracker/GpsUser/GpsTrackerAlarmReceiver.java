/*
 * Receives the GPS tracking alarm broadcast, but onReceive is empty, so the alarm has no effect
 * when it fires.
 */
package com.SeldeVan.realtimeschool.GpsLocTracker.GpsUser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The GPS tracking alarm that logout cancels
public class GpsTrackerAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
