/*
 * Robolectric tests of local notifications. localNotification sets one elapsed-realtime alarm, and
 * firing it reaches DelayNotificationReceiver, which shows the notification.
 * cancelLocalNotification removes every alarm and keeps the receiver from showing anything, and a
 * sound name is looked up in the Sound asset folder. Each test starts pet_android first, which
 * runs NotificationHelp.init, and cancels afterwards so no alarm is left behind.
 */
package com.dravitia.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.dravitia.push.DelayNotificationReceiver;
import com.dravitia.push.NotificationHelp;
import com.ralrevan.EL.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private Application mApp = RuntimeEnvironment.getApplication();
	private ShadowAlarmManager mAlarms;
	private ShadowNotificationManager mNotifications;

	@Before
	public void start() throws Exception {
		Host.start(null);
		mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		mNotifications = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void cancel() {
		NotificationHelp.cancelLocalNotification();
	}

	@Test
	public void scheduledNotificationShowsWhenFired() throws Exception {
		long now = SystemClock.elapsedRealtime();
		// The delay is in seconds: 90.5 must give exactly now + 90000 ms, so the half second is
		// dropped.
		NotificationHelp.localNotification("Your pet is hungry", 90.5);
		assertEquals(1, mAlarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		assertEquals(now + 90000, alarm.getTriggerAtMs());

		// Sending the alarm's PendingIntent only queues the broadcast; idling the main looper
		// delivers it to the receiver.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = mNotifications.getAllNotifications().get(0);
		// The title is the app name and the text is the message. The icon is R.drawable.icon,
		// tapping the notification cancels it, and it opens pet_android.
		assertEquals(mApp.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your pet is hungry", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, shown.icon);
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(pet_android.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancelledNotificationsNeverShow() {
		NotificationHelp.localNotification("first", 60);
		NotificationHelp.localNotification("second", 120);
		// One cancel must remove both scheduled alarms.
		NotificationHelp.cancelLocalNotification();
		assertEquals(0, mAlarms.getScheduledAlarms().size());

		// Even a direct receiver call after cancelling must show no notification.
		new DelayNotificationReceiver().onReceive(mApp, new Intent().putExtra("message", "first"));
		assertEquals(0, mNotifications.size());
	}

	@Test
	public void notificationSoundComesFromAssets() {
		NotificationHelp.localNotification("pending", 60);
		NotificationHelp.Notif(mApp, "Your pet is hungry", "bell.mp3");
		assertEquals(Uri.parse("file:///android_asset/Sound/bell.mp3"), mNotifications.getAllNotifications().get(0).sound);
	}
}
