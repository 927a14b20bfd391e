/*
 * A runnable demo rather than an assertion test. It prints pet_android's log to standard output,
 * starts the activity with the billing stub, then prints every file found under the writable
 * folder.
 */
package com.dravitia.pet;

import com.android.vending.billing.PlayStoreBillingService;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: a device with the Play Store starts pet_android under Robolectric, with the
 * app's log printed, then lists what the start copied into the writable folder.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		// Once this is set, Robolectric's ShadowLog writes each log line to the stream as it is
		// logged.
		ShadowLog.stream = System.out;
		Host.start(new PlayStoreBillingService(RuntimeEnvironment.getApplication()));
		list(new File(Cocos2dxHelper.getWriteableDir()));
	}

	private static void list(File f) {
		if (f.isDirectory()) {
			for (File child : f.listFiles()) {
				list(child);
			}
		} else {
			System.out.println("copied: " + f);
		}
	}
}
