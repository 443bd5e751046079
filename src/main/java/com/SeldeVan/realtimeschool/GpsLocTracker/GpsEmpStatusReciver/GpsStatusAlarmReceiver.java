/*
 * Receives the GPS tracking status alarm broadcast, but onReceive is empty, so a delivered alarm
 * does nothing.
 */
package com.SeldeVan.realtimeschool.GpsLocTracker.GpsEmpStatusReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The GPS tracking status alarm that UserBoardActivity schedules
public class GpsStatusAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
