/*
 * Test helper that plays the device. Before each start it clears GooglePayUtil's static ins by
 * reflection. It then declares the Play Store billing bind intent either unbindable or served by
 * the given stub, and runs pet_android through Robolectric's setup. Its log helpers read what
 * pet_android wrote under its own tag, so tests can check how callbacks ended.
 */
package com.dravitia.pet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.dravitia.core.GooglePayUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Plays the host's part under Robolectric: the device, with or without the Play Store, and the start. */
public class Host {

	/**
	 * Starts pet_android in a new process on a device whose Play Store serves store for
	 * GooglePayUtil's bind intent; with store null, a device without the Play Store.
	 */
	public static ActivityController<pet_android> start(PlayStoreBillingService store) throws Exception {
		// Setting the static ins to null keeps one start from seeing the value a previous start
		// left there.
		Field ins = GooglePayUtil.class.getDeclaredField("ins");
		ins.setAccessible(true);
		ins.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		// The action and package must match the intent GooglePayUtil binds with, or neither
		// registration below applies to it.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		if (store == null) {
			shadowOf(app).declareActionUnbindable(bind.getAction());
		} else {
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName("com.android.vending", "InAppBillingService"), store);
		}
		return Robolectric.buildActivity(pet_android.class).setup();
	}

	/** The last message that pet_android logged. */
	public static String lastLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("pet_android");
		// Null when nothing has been logged under the tag yet.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	/** Runs the main looper until pet_android logs a message starting with prefix, for 10 s at most. */
	public static String awaitLog(String prefix) throws InterruptedException {
		// 200 rounds of 50 ms give the 10 s limit. Idling the main looper runs callbacks that
		// worker threads posted to it.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String msg = lastLog();
			if (msg != null && msg.startsWith(prefix)) {
				return msg;
			}
			Thread.sleep(50);
		}
		// At the limit the latest message is returned even if it doesn't match, or null, so
		// callers must still check the prefix.
		return lastLog();
	}
}
