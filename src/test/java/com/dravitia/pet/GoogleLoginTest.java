/*
 * Robolectric tests of GleeCore's Google sign-in and advertising id, where Google Play services
 * are absent. They cover the login button, the account picker's answers arriving through
 * pet_android.onActivityResult, forgetting the saved account, and the ad id lookup from two
 * threads. Outcomes are read from toasts, dialogs, SharedPreferences and the log lines pet_android
 * writes. Each test starts a fresh activity with no Play Store.
 */
package com.dravitia.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravitia.core.GleeCore;
import com.dravitia.core.GoogleAdCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
	private pet_android mActivity;

	@Before
	public void start() throws Exception {
		mActivity = Host.start(null).get();
	}

	@Test
	public void loginButtonShowsPlayServicesErrorDialog() {
		// Without Play services the button must show an error dialog.
		GleeCore.getInstance().onGoogleLoginBtnClick(mActivity);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void accountPickerAnswers() throws Exception {
		// The account picker's result is expected on request code 1000. A cancel must toast and
		// end in onLoginCancel.
		mActivity.onActivityResult(1000, Activity.RESULT_CANCELED, null);
		assertEquals("You must pick an account", ShadowToast.getTextOfLatestToast());
		assertEquals("onLoginCancel", Host.lastLog());

		Intent picked = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a picked account must stop at the no-network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		mActivity.onActivityResult(1000, Activity.RESULT_OK, picked);
		assertEquals("No network connection available", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// With Wi-Fi up, the token fetch runs in GetNameTask off the main thread and fails. Its
		// onLoginFail is posted to the main looper, which awaitLog idles until the log line
		// appears.
		mActivity.onActivityResult(1000, Activity.RESULT_OK, picked);
		assertTrue(Host.awaitLog("onLoginFail").startsWith("onLoginFail"));
	}

	@Test
	public void clearGoogleLoginRecordForgetsTheAccount() {
		SharedPreferences sp = mActivity.getSharedPreferences("GoogleAccountName", Context.MODE_PRIVATE);
		// The saved account lives in the GoogleAccountName preferences under the key Name;
		// clearing must remove that key.
		sp.edit().putString("Name", "player@example.com").commit();
		GleeCore.getInstance().clearGoogleLoginRecord();
		assertFalse(sp.contains("Name"));
	}

	@Test
	public void advertisingIdFailsWithoutPlayServices() throws Exception {
		final List<String> results = new ArrayList<String>();
		final GoogleAdCallback callback = new GoogleAdCallback() {
			public void onGetAdIDSuccess(String adID, boolean isLimited) {
				results.add("id");
			}

			public void onGetAdIDFailed(String errMsg) {
				results.add("failed");
			}
		};
		GleeCore.getInstance().getGoogleAdID(mActivity, callback);
		// The second lookup runs on another thread and join waits up to 10 s. Both lookups must
		// report failure once each, so the list reads the same whichever finishes first.
		Thread other = new Thread() {
			public void run() {
				GleeCore.getInstance().getGoogleAdID(mActivity, callback);
			}
		};
		other.start();
		other.join(10000);
		assertEquals("[failed, failed]", results.toString());
	}
}
