/*
 * Runs on an AsyncTask worker thread: GoogleAuthUtil.getToken blocks until it has a token for
 * mEmail and mScope. The three outcomes go to the GleeCore singleton by different paths. A token
 * goes to onGoogleUserInfoGet with the email, a recoverable auth error goes to handleException,
 * and any other failure reaches the login callback's onLoginFail.
 */
package com.dravitia.core;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

/**
 * Fetches a Google token for the picked account in the background and hands it to GleeCore.
 */
public class GetNameTask extends AsyncTask<Void, Void, Void> {
	private Activity mActivity;
	private String mEmail;
	private String mScope;

	public GetNameTask(Activity activity, String email, String scope) {
		mActivity = activity;
		mEmail = email;
		mScope = scope;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
			GleeCore.getInstance().onGoogleUserInfoGet(mEmail, token);
		} catch (UserRecoverableAuthException e) {
			// GooglePlayServicesAvailabilityException is one of these too.
			GleeCore.getInstance().handleException(e);
		} catch (final Exception e) {
			// Only this failure path is posted to the UI thread. The recoverable case and the
			// success case call GleeCore directly from the worker thread. GoogleLoginTest has to
			// idle the main looper to see this onLoginFail.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					GleeCore.getInstance().mLoginCallback.onLoginFail(e.getMessage());
				}
			});
		}
		return null;
	}
}
