/*
 * Stand-in for the Valtaren platform SDK and its sign-in server, which can't be had: this device's
 * player is kept in SharedPreferences and transform codes in memory.
 */
package com.valtaren.libs.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtaren.libs.callback.ProduceTransformCallback;
import com.valtaren.libs.callback.RKLibInitCallback;
import com.valtaren.libs.callback.RKLoginCallback;
import com.valtaren.libs.callback.RKLogoutCallback;
import com.valtaren.libs.callback.TransformCallback;
import com.valtaren.libs.entity.ProduceTransform;
import com.valtaren.libs.entity.RKUser;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class RKPlatformManager {
	private static RKPlatformManager sManager = null;

	private Context mCtx;
	private RKUser mUser;
	private Set<String> mTransformCodes = new HashSet<String>();

	public static RKPlatformManager getManager() {
		if (sManager == null) {
			sManager = new RKPlatformManager();
		}
		return sManager;
	}

	public void rkInit(Context ctx, RKLibInitCallback clk) {
		mCtx = ctx;
		clk.onInitSuccess();
	}

	public void rkLogin(Context ctx, RKLoginCallback clk) {
		if (mCtx == null) {
			clk.onFail("platform not initialized");
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences("RKPlatform", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			sp.edit().putString("uid", uid).commit();
		}
		mUser = new RKUser(uid, UUID.randomUUID().toString());
		clk.onSuccess(mUser);
	}

	public void rkLogout(Context ctx, RKLogoutCallback clk) {
		if (mUser == null) {
			clk.onFail("nobody signed in");
			return;
		}
		mUser = null;
		clk.onSuccess("signed out");
	}

	public void rkGetTransform(Context ctx, ProduceTransformCallback clk) {
		if (mUser == null) {
			clk.onFailed();
			return;
		}
		String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
		mTransformCodes.add(code);
		clk.onSuccess(new ProduceTransform(code));
	}

	public void rkSetTransform(Context ctx, String transformCode, TransformCallback clk) {
		if (mTransformCodes.remove(transformCode)) {
			clk.onSuccess();
		} else {
			clk.onFailed();
		}
	}

	public void rkOnResume(Context ctx) {
	}

	public void rkOnPause(Context ctx) {
	}

	public void rkOnDestroy(Context ctx) {
	}
}
