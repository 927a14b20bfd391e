/*
 * Drives in-app billing version 3 through the Play Store's AIDL service. bindGoogleService binds
 * the service, and on connection checks billing support and consumes any items already owned.
 * purchaseRequest maps a product index to a store id and launches the buy flow. GleeCore forwards
 * activity results here; successful purchases are consumed in the background and reported to
 * GleeCore's pay callback as "Google&" plus JSON. The shared mService is null until connected, so
 * purchase and query calls guard on it, and mCtx comes from GleeCore, which must be initialized
 * first.
 */
package com.dravitia.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;

public class GooglePayUtil {
	private static GooglePayUtil ins;
	/**
	 * Null until onServiceConnected confirms billing support, and reset to null on disconnect or
	 * when billing is not supported.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private Context mCtx;
	/**
	 * Request code for the buy flow; onActivityResult ignores results with any other code.
	 */
	private static final int CODE_REQUEST_GPV3 = 20140418;
	/**
	 * Sent as the developer payload with every buy intent.
	 */
	private static final String developerPayload = "Sample Studio";

	/**
	 * Copies GleeCore's context, which is null if this runs before GleeCore.init.
	 */
	private GooglePayUtil () {
		mCtx = GleeCore.getInstance().mCtx;
	}

	public static GooglePayUtil getInstance() {
		if (ins == null)
			ins = new GooglePayUtil ();
		return ins;
	}

	/**
	 * Maps product index 1 to 6 to a store product id, e.g. 4 gives formal_2000; any other value
	 * gives an empty id.
	 */
	private static String getPid(int pid) {
		String id = "";
		switch (pid) {
		case 1:
			id = "formal_150";
			break;
		case 2:
			id = "formal_300";
			break;
		case 3:
			id = "formal_780";
			break;
		case 4:
			id = "formal_2000";
			break;
		case 5:
			id = "formal_3500";
			break;
		case 6:
			id = "formal_7000";
			break;
		}
		return id;
	}

	public void bindGoogleService() {
		mCtx = GleeCore.getInstance().mCtx;
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
				Toast.makeText(mCtx, R.string.googleserviceconnectfail,Toast.LENGTH_LONG).show();
				Log.d("Demo-BindService", "# Bind Google Servcie Failed # mService is NULL");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);	
				try {
					// Version 3, type inapp; a response of 0 means supported, and owned items are
					// then consumed starting from the first page, which a null token requests.
					if (mService.isBillingSupported(3, mCtx.getPackageName(), "inapp") == 0) {
						Log.d("Demo-BindService", "# Google Service bind OK. #");
						QueryPurchasedItems(null);
					} else {
						mService = null;
						Log.d("Demo-BindService", "# Bind Google Servcie Failed. # mService is NULL");
					}	
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		Intent i = new Intent();
		i.setAction("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, which bindService requires for service
		// intents.
		i.setPackage("com.android.vending");
		mCtx.bindService(i, mServiceConn, Context.BIND_AUTO_CREATE);

	}
	
	/**
	 * Unbinds only while a connected binder is held.
	 */
	public void onDestroy() {
		if (mService != null && mServiceConn != null) { 
			mCtx.unbindService(mServiceConn);
		}
	}

	public void purchaseRequest(int pid){
	   try {
			if (mService == null) {
				Log.d("Demo-PayRequest","# Bind Google Servcie Failed. # mService is NULL");
				Toast.makeText(mCtx, R.string.googleserviceconnectfail,Toast.LENGTH_LONG).show();
				
			} else {
				// Response 0 yields a PendingIntent whose result returns with CODE_REQUEST_GPV3
				// through the Activity's onActivityResult, which GleeCore forwards here; mCtx must
				// be an Activity to launch it.
				Bundle buyIntentBundle = mService.getBuyIntent(3, mCtx.getPackageName(), getPid(pid), "inapp", developerPayload);
				int code = buyIntentBundle.getInt("RESPONSE_CODE");
				if (code == 0) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");	
					try {
						((Activity) mCtx).startIntentSenderForResult(pendingIntent.getIntentSender(), 
											CODE_REQUEST_GPV3, 
											new Intent(), 
											0, 
											0, 
											0);
						Log.d("Demo-PayRequest","# Purchase request send successfully. #");
					
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
				
				} else {
					// Any nonzero code is appended to a localized failure message, e.g. 7 is shown
					// at its end.
					Toast.makeText(mCtx, mCtx.getResources().getString(R.string.payfailanderrcode) + code, Toast.LENGTH_LONG).show();
				}	
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CODE_REQUEST_GPV3) {
			try {
				 // A missing RESPONSE_CODE defaults to 0, so success then rests on resultCode
				 // alone.
				 int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		         String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		         String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		               
				if (resultCode == Activity.RESULT_OK && responseCode == 0) {
		                    
					Log.d("Demo-PayResult","# Purchase Succeed #");
					JSONObject jo = new JSONObject(purchaseData);
					String purchaseToken = jo.getString("purchaseToken");
					// Consumption starts before the pay callback so the item can be bought again.
					// The callback receives "Google&" followed by a JSON object holding
					// purchaseData and dataSignature.
					ConsumingPurchase(purchaseToken);
					JSONObject retdata = new JSONObject();
					retdata.put("purchaseData", purchaseData);
					retdata.put("dataSignature", dataSignature);
					GleeCore.getInstance().mPayCallback.onPaySuccess("Google&" + retdata.toString());
				} else { 
					Log.d("Demo-PayResult","# Purchase Canceled #");
					Toast.makeText(mCtx, R.string.paycancel, Toast.LENGTH_LONG).show();
				} 
					
			} catch (Exception e) {
				// Null data, bad JSON or an unset pay callback all end here and are only logged.
				e.printStackTrace();
				Log.d("Demo-PayResult","errorMsg : " + e.getMessage());
			}
		}
	}
	
	public void ConsumingPurchase(final String purchaseToken) {
		// consumePurchase is a blocking remote call, so each token is consumed on a new thread;
		// response 0 means success, and failures are only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					int response = mService.consumePurchase(3, mCtx.getPackageName(), purchaseToken);
					if (response == 0) {
						Log.d("Demo-ConsumeItem", "# Consume purchased item SUCCEED #");
					} else {
						Log.d("Demo-ConsumeItem", "# Consume purchased item FAILED#");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	/**
	 * Each page's items are consumed, then a non-null continuation token fetches the next page
	 * recursively. Example: a page with two items starts two consume threads and logs a count of
	 * 2.
	 */
	public void QueryPurchasedItems(String Token) {
		try {
			if (mService == null) {
				Log.d("Demo-QueryItems", "# Bind Google Servcie Failed # mService is NULL");
				Toast.makeText(mCtx, R.string.googleserviceconnectfail, Toast.LENGTH_SHORT).show();
			} else {	
					
				Bundle ownedItems = mService.getPurchases(3, mCtx.getPackageName(), "inapp", Token);
				int response = ownedItems.getInt("RESPONSE_CODE");
				Log.d("DEMO", ownedItems.toString());
				if (response == 0) {
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					if (purchaseDataList.size() > 0) {
						int i;
						for (i = 0; i < purchaseDataList.size(); i++) {
							String purchaseData = purchaseDataList.get(i);
							JSONObject jo = new JSONObject(purchaseData);
							String purchaseToken = jo.getString("purchaseToken");
							ConsumingPurchase(purchaseToken);
						}
						Log.d("Demo-QueryItem", "# Queried " + i +" Items consumed successfully #");
					}	
					String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					if (continuationToken != null) {
						QueryPurchasedItems(continuationToken);
					}		
				}	 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
