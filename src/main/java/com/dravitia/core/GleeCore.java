/*
 * Coordinates sign-in, payment and lifecycle between a host Activity, RKPlatformManager, Google
 * Play services and GooglePayUtil. A single shared instance holds the Activity, the login and pay
 * callbacks and the chosen Google account. init must run first, with an Activity as the context,
 * because every later call reads those fields. The host forwards its lifecycle and
 * onActivityResult calls here: picker results and successful auth recovery are handled locally,
 * and all other results, including the picker's, go on to GooglePayUtil. Google sign-in remembers
 * an account under the Name key of the GoogleAccountName preferences, so later logins skip the
 * account picker until clearGoogleLoginRecord removes it.
 */
package com.dravitia.core;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.valtaren.libs.callback.ProduceTransformCallback;
import com.valtaren.libs.callback.RKLibInitCallback;
import com.valtaren.libs.callback.RKLoginCallback;
import com.valtaren.libs.callback.RKLogoutCallback;
import com.valtaren.libs.callback.TransformCallback;
import com.valtaren.libs.entity.RKUser;
import com.valtaren.libs.platform.RKPlatformManager;

import java.io.IOException;
import java.util.ArrayList;

public class GleeCore {
	/**
	 * Created lazily by getInstance and shared with GooglePayUtil and static helpers such as
	 * showToast, which read its fields directly.
	 */
	private static GleeCore Ins = null;

	/**
	 * Set only by init; GooglePayUtil copies it when constructed and when binding, so init must
	 * run before GooglePayUtil.getInstance is first called.
	 */
	protected Context mCtx;
	protected Activity mAct;
	protected LoginCallback mLoginCallback;
	protected PayCallback mPayCallback;
	/**
	 * Account name used for token requests; null means no remembered account, which makes
	 * getGoogleAccount open the account picker.
	 */
	private String mEmail;
	public enum LoginType { 
		Facebook,
		Google,
		Guest
	}
	protected LoginType mLoginType;

	private GleeCore() {
	}

	public static GleeCore getInstance() {
		if (Ins == null) {
			Ins = new GleeCore();
		}
		return Ins;
	}

	/**
	 * ctx must be an Activity, since it is cast for the platform and UI calls. The billing bind
	 * comes after mCtx is set, so GooglePayUtil picks up the context. Platform init reports
	 * through ick, with the failure message dropped.
	 */
	public void init(Context ctx, final InitCallback ick, LoginCallback lck) {
		mCtx = ctx;
		mAct = (Activity)mCtx;
		mLoginCallback = lck;

		RKPlatformManager.getManager().rkInit(mAct, new RKLibInitCallback() {
			public void onInitSuccess() {
				ick.onInitSuccess();
			}

			public void onInitFailed( String errmsg) {
				ick.onInitFail();
			}
		});

		// Bind Google Service.
		GooglePayUtil.getInstance().bindGoogleService();
	}

	public void onDestroy() {
		// Unbind Google Service.
		GooglePayUtil.getInstance().onDestroy();
		
		RKPlatformManager.getManager().rkOnDestroy(mCtx);
	}

	public void onResume() {
		if (mLoginType == LoginType.Facebook) {
		}
		RKPlatformManager.getManager().rkOnResume(mAct);
	}

	public void onPause() {
		if (mLoginType == LoginType.Facebook) {
		}
		RKPlatformManager.getManager().rkOnPause(mAct);
	}

	/**
	 * init must have supplied mLoginCallback, because every outcome is forwarded to it; success
	 * passes the platform user's uid and token.
	 */
	public void login() {

		RKPlatformManager.getManager().rkLogin(mCtx, new RKLoginCallback() {

			@Override
			public void onSuccess(RKUser user) {
				mLoginCallback.onLoginSuccess(user.getUid(), user.getToken());
			}

			@Override
			public void onFail(String errmsg) {
				mLoginCallback.onLoginFail(errmsg);
			}

			@Override
			public void onCancel() {
				mLoginCallback.onLoginCancel();
			}
		});
	}
	
	/**
	 * The platform's logout success hands over a message string, which is forwarded unchanged to
	 * onLogoutSuccess.
	 */
	public void logout() {
		RKPlatformManager.getManager().rkLogout(mAct, new RKLogoutCallback() {
			@Override
			public void onSuccess(String errmsg) {
				mLoginCallback.onLogoutSuccess(errmsg);
			}

			@Override
			public void onFail(String errmsg) {
				mLoginCallback.onLogoutFail(errmsg);
			}
		});
	}

	/**
	 * Records the login type that onResume and onPause compare against.
	 */
	protected void setLoginType(LoginType type) {
		mLoginType = type;
	}

	public void onFacebookLoginBtnClick() {
		ArrayList<String> permissions = new ArrayList<String>();
        permissions.add("user_friends");
	}

	/**
	 * Loads any remembered account into mEmail before the Play services check, so getGoogleAccount
	 * can skip the picker. A repairable status shows Google's error dialog with request code 0,
	 * which onActivityResult passes to GooglePayUtil, where it is ignored.
	 */
	public void onGoogleLoginBtnClick(Activity act) {

		SharedPreferences sp = mAct.getSharedPreferences("GoogleAccountName", Context.MODE_PRIVATE);
		mEmail = sp.getString("Name", null);
		
		int statusCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(mCtx);
		if (statusCode == ConnectionResult.SUCCESS) {
			getGoogleAccount(act);
		} else if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode,
					mAct, 0);
			dialog.show();
		} else {
			Toast.makeText(mAct, "Unrecoverable Play Services error",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Removing the key makes the next onGoogleLoginBtnClick read null into mEmail and show the
	 * picker again; posting to the UI thread lets any thread call this.
	 */
	public void clearGoogleLoginRecord() {

		mAct.runOnUiThread(new Runnable() {
			public void run() {
				SharedPreferences sp = mAct.getSharedPreferences("GoogleAccountName", Context.MODE_PRIVATE);
				sp.edit().remove("Name").commit();
			}
		});
	}

	public void clearFacebookLoginRecord() {

		mAct.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Request codes that route results back through onActivityResult; they must differ from
	 * GooglePayUtil's own code, since unhandled results are forwarded there.
	 */
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	/**
	 * OAuth2 scope string handed to GetNameTask together with the chosen account.
	 */
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";

	/**
	 * With no account, launches the picker, whose result returns as REQUEST_CODE_PICK_ACCOUNT.
	 * With an account, it starts GetNameTask only when a network is connected; otherwise it shows
	 * a toast and reports nothing to mLoginCallback.
	 */
	private void getGoogleAccount(Activity act) {
		// This starts a dialog where the user can select which Account to use
		// for Google Play
		if (mEmail == null) {
			String[] accountTypes = new String[] { "com.google" };
			Intent intent = AccountPicker.newChooseAccountIntent(null, null,
					accountTypes, false, null, null, null, null);
			act.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
		} else {
			if (isDeviceOnline()) {
				new GetNameTask(mAct, mEmail, SCOPE)
						.execute();
			} else {
				Toast.makeText(mAct, "No network connection available",
						Toast.LENGTH_SHORT).show();
				
			}
		}
	}

	/**
	 * Picker success stores the account and re-enters getGoogleAccount, which now takes the
	 * GetNameTask path; picker cancel reports onLoginCancel. Recovery results return early only on
	 * RESULT_OK, and GooglePayUtil acts only on its own request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handling google login callback
		Log.d("Test", "----------------onActivityResult--------------resultCode:" + resultCode);
		
		if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
			if (resultCode == Activity.RESULT_OK) {
				mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				getGoogleAccount(mAct);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(mAct, "You must pick an account",
						Toast.LENGTH_SHORT).show();
				mLoginCallback.onLoginCancel();
			}
		} else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR
				|| requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)
				&& resultCode == Activity.RESULT_OK) {
			handleAuthorizeResult(resultCode, data);
			return;
		}
		GooglePayUtil.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Retries fetching the Google user info after a recovered authorization.
	 */
	private void handleAuthorizeResult(int resultCode, Intent data) {
		// A null intent ends here, so no retry happens even after a successful recovery.
		if (data == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			Log.i("Test", "Retrying");
			new GetNameTask(mAct, mEmail, SCOPE)
					.execute();
			return;
		}
	}

	/**
	 * Stores the callback that GooglePayUtil.onActivityResult reads on a successful purchase; pid
	 * is the product index GooglePayUtil maps to a store id, e.g. 2 gives formal_300.
	 */
	public void requestPay(int pid, float price, PayCallback clk) {
		mPayCallback = clk;
		GooglePayUtil.getInstance().purchaseRequest(pid);
	}

	/**
	 * call this function when google user info get
	 */
	protected void onGoogleUserInfoGet(final String id, final String token) {
		// Saves id under the same Name key that onGoogleLoginBtnClick reads into mEmail, so the
		// next login reuses it. Running on the UI thread lets background tasks call this, and the
		// login callback fires on that thread.
		mAct.runOnUiThread(new Runnable() {
			public void run() {
				SharedPreferences sp = mAct.getSharedPreferences("GoogleAccountName", Context.MODE_PRIVATE);
				sp.edit().putString("Name", id).commit();
				GleeCore.getInstance().mLoginCallback.onLoginSuccess(id, token);
			}
		});
	}

	/**
	 * A null active network, meaning no connection, yields false.
	 */
	private boolean isDeviceOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) mAct
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * This method is a hook for background threads and async tasks that need to
	 * show a dialog to the user.
	 */
	public void handleException(final Exception e) {
		// Because this call comes from the AsyncTask, we must ensure
		// that the following
		// code instead executes on the UI thread.
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (e instanceof GooglePlayServicesAvailabilityException) {
					// The Google Play services APK is old, disabled, or not
					// present.
					// Show a dialog created by Google Play services that allows
					// the user to update the APK
					int statusCode = ((GooglePlayServicesAvailabilityException) e)
							.getConnectionStatusCode();
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
							statusCode, mAct,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					dialog.show();
				} else if (e instanceof UserRecoverableAuthException) {
					// Unable to authenticate, such as when the user has not
					// yet granted
					// the app access to the account, but the user can fix this.
					// Forward the user to an activity in Google Play services.
					Intent intent = ((UserRecoverableAuthException) e)
							.getIntent();
					// Uses the Play services recovery code, so the result takes the recovery
					// branch of onActivityResult and is retried through handleAuthorizeResult.
					mAct.startActivityForResult(intent,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
				}
			}
		});
	}

	/**
	 * Reads the singleton's mAct, so init must have run; posting to the UI thread lets background
	 * threads show toasts.
	 */
	static void showToast(final String s) {
		final Activity act = GleeCore.getInstance().mAct;
		act.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(act, s, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Requests a transform code from the Valtaren platform.
	 */
	public void getTransformCode(ProduceTransformCallback clk){
		// The platform reports the code through clk, which is passed straight through.
		RKPlatformManager.getManager().rkGetTransform(mCtx, clk);
	}

	
	/**
     * Get google advertising id.
     * @param context
     */
	public void getGoogleAdID(Context context, GoogleAdCallback adCallback){

		// getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so this
		// must be called from a background thread; the callback then runs on that thread. Each
		// caught failure reaches onGetAdIDFailed with only the exception message.
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			adCallback.onGetAdIDSuccess(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
		} catch (GooglePlayServicesNotAvailableException e) {
			adCallback.onGetAdIDFailed(e.getMessage());
		} catch (IllegalStateException e) {
			adCallback.onGetAdIDFailed(e.getMessage());
		} catch (GooglePlayServicesRepairableException e) {
			adCallback.onGetAdIDFailed(e.getMessage());
		} catch (IOException e) {
			adCallback.onGetAdIDFailed(e.getMessage());
		}
	}
	
	
	/**
	 * Submits a transform code to the Valtaren platform for verification.
	 */
	public void verifyTransformCode(String transformCode,TransformCallback clk){
		RKPlatformManager.getManager().rkSetTransform(mCtx, transformCode, clk);
	}
}
