/* Stand-in for the Valtaren platform SDK's signed-in player (the SDK can't be had). */
package com.valtaren.libs.entity;

public class RKUser {
	private String mUid;
	private String mToken;

	public RKUser(String uid, String token) {
		mUid = uid;
		mToken = token;
	}

	public String getUid() {
		return mUid;
	}

	public String getToken() {
		return mToken;
	}
}
