/*
 * The activity the game runs in. On create it sets up the engine, unpacking and notification
 * helpers, then GleeCore with itself as both the init and the login callback. Every lifecycle step
 * and activity result is then forwarded to GleeCore. Its callback methods only log under its own
 * tag, and the tests read those log lines to learn how init, login and logout ended.
 */
package com.dravitia.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dravitia.core.GleeCore;
import com.dravitia.core.InitCallback;
import com.dravitia.core.LoginCallback;
import com.dravitia.push.NotificationHelp;
import com.dravitia.util.UnzipHelper;

import org.cocos2dx.lib.ActivityPauseMonitor;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.IActivityPauseMonitor;

public class pet_android extends Activity implements InitCallback, LoginCallback {
	/**
	 * Host.lastLog looks up this exact tag, so renaming it silently breaks the tests.
	 */
	private static final String TAG = "pet_android";

	/**
	 * StartTest expects this monitor to let a return after exactly fifteen minutes in the
	 * background pass. After longer than that it expects a dialog whose positive button finishes
	 * the activity.
	 */
	private IActivityPauseMonitor mPauseMonitor = new ActivityPauseMonitor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		UnzipHelper.init(this);
		NotificationHelp.init(this);
		GleeCore.getInstance().init(this, this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPauseMonitor.resume(this);
		GleeCore.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPauseMonitor.pause(this);
		GleeCore.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		// StartTest expects the one billing service connection to be unbound once this returns.
		GleeCore.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of screens that GleeCore started come back here, such as the account picker
		// (request code 1000 in GoogleLoginTest) and the Play Store buy screen.
		GleeCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onInitSuccess() {
		Log.d(TAG, "onInitSuccess");
	}

	public void onInitFail() {
		Log.d(TAG, "onInitFail");
	}

	public void onLoginSuccess(String username, String token) {
		// PlatformTest splits this message on spaces and compares the second and third fields, so
		// its format is relied on.
		Log.d(TAG, "onLoginSuccess " + username + " " + token);
	}

	public void onLoginCancel() {
		Log.d(TAG, "onLoginCancel");
	}

	public void onLoginFail(String msg) {
		Log.d(TAG, "onLoginFail " + msg);
	}

	public void onLogoutSuccess(String msg) {
		Log.d(TAG, "onLogoutSuccess " + msg);
	}

	public void onLogoutFail(String msg) {
		Log.d(TAG, "onLogoutFail " + msg);
	}
}
