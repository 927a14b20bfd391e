/* Stand-in for the Valtaren platform SDK's login callback (the SDK can't be had). */
package com.valtaren.libs.callback;

import com.valtaren.libs.entity.RKUser;

public interface RKLoginCallback {
	public void onSuccess(RKUser user);

	public void onFail(String errmsg);

	public void onCancel();
}
