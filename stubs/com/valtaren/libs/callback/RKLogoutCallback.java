/* Stand-in for the Valtaren platform SDK's logout callback (the SDK can't be had). */
package com.valtaren.libs.callback;

public interface RKLogoutCallback {
	public void onSuccess(String errmsg);

	public void onFail(String errmsg);
}
