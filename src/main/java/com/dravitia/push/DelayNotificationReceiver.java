/*
 * Receives the alarm that NotificationHelp sets and shows its "message" extra with no sound. Per
 * NotificationTest, a call after cancelLocalNotification shows nothing.
 */
package com.dravitia.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the notification that NotificationHelp.NotifDelay scheduled.
 */
public class DelayNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationHelp.Notif(context, intent.getStringExtra("message"), null);
	}
}
