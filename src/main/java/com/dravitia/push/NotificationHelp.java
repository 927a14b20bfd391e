/*
 * Posts status-bar notifications that open the app's activity, and schedules delayed ones as
 * AlarmManager broadcasts. A process-wide singleton keeps a request-code counter. NotifDelay takes
 * the next code so each scheduled broadcast gets its own PendingIntent, and cancelNotifDelay walks
 * those codes back down to zero. Notif reads the same counter and posts nothing while the
 * singleton exists and the counter is zero. init must run before the static localNotification and
 * cancelLocalNotification wrappers, since they pass the stored context.
 */
package com.dravitia.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;

import com.ralrevan.EL.R;
import com.dravitia.pet.pet_android;

public class NotificationHelp {
	private static NotificationHelp mInstance = null;
	public static Context mContext = null;
	private PendingIntent pendingIntent = null;
	/**
	 * Next request code to hand out, which is also the count of delayed notifications scheduled
	 * since the last cancel.
	 */
	private int pendingRequestCode = 0;

	public static void init(pet_android c) { mContext = c; }

	public static NotificationHelp getInstance() {
		if ( mInstance == null ) mInstance = new NotificationHelp();
		return mInstance;
	}

	public static void Notif(Context context, String msg, String soundname)
	{
		// Testing mInstance first keeps this check from creating the singleton, so a call made
		// before any instance exists always posts.
		if (mInstance != null && getInstance().isPushRequestCanceled()) return;

		int icon = R.drawable.icon; //通知的图标
		long when = System.currentTimeMillis(); //发送时间
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, msg, when);
		notification.largeIcon = BitmapFactory.decodeResource( context.getResources(), R.drawable.icon);
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if(soundname != null && soundname.length() > 0 )
		{
			Uri fileuri = Uri.parse("file:///android_asset/Sound/" + soundname);
			if (fileuri.getScheme() != null)  notification.sound = fileuri;
		}

		CharSequence contentTitle = context.getString(R.string.app_name); //通知栏标题
		CharSequence contentText = msg; //通知栏内容
		Intent notificationIntent = new Intent(context, pet_android.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context,0, notificationIntent, 0); //点击该通知后要跳转的Activity
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击清除按钮或点击通知后会自动消失
		// Every notification uses id 0, so a new one replaces any still shown.
		mNotificationManager.notify(0, notification); //0为该Notification的标识
    }

	public void NotifDelay(Context context, String msg, long delaySeconds)
	{
		Intent myIntent = new Intent(context, DelayNotificationReceiver.class);
		myIntent.putExtra("message",msg);
		int requestCode = getPendingRequestCode();
		// Distinct request codes keep each alarm's PendingIntent separate; FLAG_UPDATE_CURRENT
		// only refreshes the extra when an identical intent and code already exist.
		pendingIntent = PendingIntent.getBroadcast(context, requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME counts from boot, so a delay of 30 fires 30000 ms from now whatever the
		// wall clock does.
		long triggerAtTime = SystemClock.elapsedRealtime() + (1000L * delaySeconds);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pendingIntent);
	}

	public void cancelNotifDelay(Context context)
	{
		// Walks the codes handed out, from the counter - 1 down to 0, and leaves the counter at 0,
		// which isPushRequestCanceled reports as canceled.
		while ( pendingRequestCode > 0 ) {
			pendingRequestCode--;
			Intent myIntent = new Intent(context, DelayNotificationReceiver.class);
			// FLAG_NO_CREATE returns null rather than building a new intent when nothing was
			// registered under this code.
			pendingIntent = PendingIntent.getBroadcast(context, pendingRequestCode, myIntent, PendingIntent.FLAG_NO_CREATE);
			if (pendingIntent != null) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				pendingIntent.cancel();
			}
		}
	}

	private int getPendingRequestCode() { return pendingRequestCode++; }

	public boolean isPushRequestCanceled() {
		if ( pendingRequestCode == 0 ) return true;
		return false;
	}

	public static void localNotification(String msg, double delaySeconds) {
		// The cast truncates fractions, so 2.9 seconds schedules at 2.
		getInstance().NotifDelay(mContext, msg, (long) delaySeconds);
	}

	public static void cancelLocalNotification() {
		getInstance().cancelNotifDelay(mContext);
	}

}
