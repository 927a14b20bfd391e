/*
 * Robolectric tests of what starting pet_android does. They cover copying the zip and script
 * assets under Cocos2dxHelper's writable folder, init success, binding billing and unbinding it on
 * destroy, and copying only the script on a later start. They also cover redoing a first copy that
 * failed, and closing a game left in the background longer than fifteen minutes.
 */
package com.dravitia.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;

import java.io.File;
import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startCopiesAssetsInitsAndBindsBillingUntilDestroy() throws Exception {
		ActivityController<pet_android> started = Host.start(new PlayStoreBillingService(RuntimeEnvironment.getApplication()));
		// The folder path ends in a separator, since file names are appended straight to it.
		String dir = Cocos2dxHelper.getWriteableDir();
		assertTrue(new File(dir + "zip/readme.txt").isFile());
		assertTrue(new File(dir + "script/Entries.lua").isFile());
		// Init success must be the first line pet_android logs; the billing bind logs under
		// Demo-BindService.
		assertEquals("onInitSuccess", ShadowLog.getLogsForTag("pet_android").get(0).msg);
		assertEquals("# Google Service bind OK. #", ShadowLog.getLogsForTag("Demo-BindService").get(0).msg);

		started.destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void secondStartOfSameVersionCopiesOnlyTheScript() throws Exception {
		Host.start(null);
		File zipFile = new File(Cocos2dxHelper.getWriteableDir() + "zip/readme.txt");
		File script = new File(Cocos2dxHelper.getWriteableDir() + "script/Entries.lua");
		// With both copies deleted, a second start must bring back only the script, so a finished
		// zip copy is not repeated.
		assertTrue(zipFile.delete() && script.delete());

		Host.start(null);
		assertFalse(zipFile.exists());
		assertTrue(script.exists());
	}

	@Test
	public void firstCopyThatFailsIsDoneAgainOnTheNextStart() throws Exception {
		// A plain file named zip in the files folder blocks the first copy. Once it is removed,
		// the next start must still make the copy.
		File blocked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zip");
		assertTrue(blocked.createNewFile());
		Host.start(null);
		assertTrue(blocked.delete());

		Host.start(null);
		assertTrue(new File(blocked, "readme.txt").isFile());
	}

	/** The monitor's System.currentTimeMillis then follows Robolectric's clock. */
	@Config(instrumentedPackages = "org.cocos2dx.lib")
	@Test
	public void gameLeftOverFifteenMinutesInBackgroundCloses() throws Exception {
		ActivityController<pet_android> started = Host.start(null);
		// Exactly 15 minutes in the background is still allowed and finishes nothing.
		started.pause();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
		started.resume();
		assertFalse(started.get().isFinishing());

		started.pause();
		// At 15 min 1 s the dialog shows, but the activity finishes only after its positive button
		// is clicked and the main looper runs the posted work.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(15).plusSeconds(1));
		started.resume();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown.isShowing());
		assertFalse(started.get().isFinishing());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(started.get().isFinishing());
	}
}
