/*
 * Robolectric tests of Play Store purchasing through GleeCore against the PlayStoreBillingService
 * stub. A purchase goes through requestPay, the recorded IntentSender request, the started buy
 * screen and the stub's answer, and ends in pet_android.onActivityResult. The tests check the pay
 * data given to PayCallback, the toasts for cancelled and failed purchases, and that owned
 * purchases end up consumed. Each test calls start first, which resets GooglePayUtil and binds the
 * stub or makes billing unbindable.
 */
package com.dravitia.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingService;
import com.dravitia.core.GleeCore;
import com.dravitia.core.PayCallback;
import com.ralrevan.EL.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private PlayStoreBillingService mStore;
	private pet_android mActivity;
	private List<String> mPaid = new ArrayList<String>();

	/**
	 * With playStore false the device has no Play Store, but mStore is still made so that owned()
	 * and other helpers can be called.
	 */
	private void start(boolean playStore) throws Exception {
		mStore = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
		mActivity = Host.start(playStore ? mStore : null).get();
	}

	/** Asks to buy pid; the buy screen's answer goes to pet_android. */
	private Intent buy(int pid, boolean pay) throws Exception {
		GleeCore.getInstance().requestPay(pid, 0.99f, new PayCallback() {
			public void onPaySuccess(String payData) {
				mPaid.add(payData);
			}
		});
		// requestPay launched the stub's buy PendingIntent from the activity. Sending it puts the
		// buy screen intent in the application's queue of started activities.
		ShadowActivity.IntentSenderRequest request = shadowOf(mActivity).getLastIntentSenderRequest();
		request.send();
		Intent buyScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (pay) {
			// pay must come before answer; otherwise the stub answers RESULT_CANCELED with
			// response code 1.
			mStore.pay();
		}
		Intent data = new Intent();
		// The result carries the request code GleeCore launched with, plus the result code and
		// data that the stub's answer filled in.
		mActivity.onActivityResult(request.requestCode, mStore.answer(buyScreen, data), data);
		return buyScreen;
	}

	private void assertAllConsumed() throws Exception {
		// Polls up to 100 times, 50 ms apart (about 5 s), so a consumption that finishes later
		// still passes.
		for (int i = 0; i < 100 && owned() > 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, owned());
	}

	private int owned() {
		// Asks the stub directly, with billing API 3 and type inapp, for the purchases it still
		// holds.
		return mStore.getPurchases(3, mActivity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	@Test
	public void paidPurchaseIsConsumedAndReported() throws Exception {
		start(true);
		Intent buyScreen = buy(2, true);
		// Product id 2 must reach the buy screen as the sku formal_300.
		assertEquals("formal_300", buyScreen.getStringExtra("productId"));
		assertEquals(1, mPaid.size());
		assertTrue(mPaid.get(0).startsWith("Google&"));
		// The pay data is "Google&" followed by JSON holding the stub's purchaseData and its
		// dataSignature.
		JSONObject paid = new JSONObject(mPaid.get(0).substring("Google&".length()));
		assertEquals("formal_300", new JSONObject(paid.getString("purchaseData")).getString("productId"));
		assertTrue(paid.getString("dataSignature").length() > 0);
		assertAllConsumed();
	}

	@Test
	public void failedPurchasesShowTheirToast() throws Exception {
		start(true);
		buy(1, false);
		// An unpaid answer must show the paycancel toast and never call PayCallback.
		assertEquals(mActivity.getString(R.string.paycancel), ShadowToast.getTextOfLatestToast());
		assertEquals(0, mPaid.size());

		// Product id 9 is expected to reach the stub with an empty or null sku. That is the only
		// case where getBuyIntent answers 4, and the 4 is appended to the payfailanderrcode text.
		GleeCore.getInstance().requestPay(9, 0.99f, null);
		assertEquals(mActivity.getString(R.string.payfailanderrcode) + 4, ShadowToast.getTextOfLatestToast());

		start(false);
		// This start has no Play Store, so the bind fails and requestPay must show the
		// googleserviceconnectfail toast.
		GleeCore.getInstance().requestPay(1, 0.99f, null);
		assertEquals(mActivity.getString(R.string.googleserviceconnectfail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseOwnedAtStartIsConsumed() throws Exception {
		mStore = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
		// A paid formal_150 purchase is made in the stub before the activity starts, so the start
		// itself must find and consume it.
		mStore.pay();
		mStore.answer(new Intent().putExtra("productId", "formal_150"), new Intent());
		mActivity = Host.start(mStore).get();
		assertAllConsumed();
	}
}
