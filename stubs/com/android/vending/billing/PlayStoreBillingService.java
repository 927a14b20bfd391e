/*
 * Stand-in for the Play Store app's in-app billing service (billing API 3), which can't run here.
 * The host registers it for GooglePayUtil's bind intent. Its buy screen answers unpaid unless the
 * caller's own pay() call pays the next purchase.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
	private Context mCtx;
	private KeyPair mKeys;
	/** Owned purchases' data by purchase token. */
	private Map<String, String> mOwned = new LinkedHashMap<String, String>();
	private boolean mPaying = false;

	public PlayStoreBillingService(Context ctx) throws GeneralSecurityException {
		mCtx = ctx;
		// Purchases are signed with this fresh key pair, not the Play Store's key, so their
		// signatures won't verify against an app's real public key.
		mKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return (apiVersion == 3 && "inapp".equals(type)) ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle ret = new Bundle();
		// Any other sku gets a buy intent, even one already owned, where the Play Store answers 7.
		if (sku == null || sku.length() == 0) {
			ret.putInt("RESPONSE_CODE", 4);
			return ret;
		}
		Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE");
		buyScreen.putExtra("packageName", packageName);
		buyScreen.putExtra("productId", sku);
		buyScreen.putExtra("developerPayload", developerPayload);
		ret.putInt("RESPONSE_CODE", 0);
		ret.putParcelable("BUY_INTENT", PendingIntent.getActivity(mCtx, 0, buyScreen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return ret;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle ret = new Bundle();
		ret.putInt("RESPONSE_CODE", 0);
		// The Play Store also returns INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST. This
		// stub returns only the data list, whatever the type.
		ret.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mOwned.values()));
		return ret;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? 0 : 8;
	}

	/** Pays the next purchase on the buy screen. */
	public synchronized void pay() {
		mPaying = true;
	}

	/**
	 * The buy screen's answer to buyScreen, the intent that BUY_INTENT starts: fills data and
	 * returns the activity result code.
	 */
	public synchronized int answer(Intent buyScreen, Intent data) throws JSONException, GeneralSecurityException {
		if (!mPaying) {
			data.putExtra("RESPONSE_CODE", 1);
			return Activity.RESULT_CANCELED;
		}
		mPaying = false;
		String purchaseToken = UUID.randomUUID().toString();
		JSONObject purchase = new JSONObject();
		purchase.put("orderId", "GPA." + UUID.randomUUID());
		purchase.put("packageName", buyScreen.getStringExtra("packageName"));
		purchase.put("productId", buyScreen.getStringExtra("productId"));
		purchase.put("purchaseTime", System.currentTimeMillis());
		purchase.put("purchaseState", 0);
		purchase.put("developerPayload", buyScreen.getStringExtra("developerPayload"));
		purchase.put("purchaseToken", purchaseToken);
		String purchaseData = purchase.toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(mKeys.getPrivate());
		signer.update(purchaseData.getBytes());
		mOwned.put(purchaseToken, purchaseData);
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
		data.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
		return Activity.RESULT_OK;
	}
}
