/* Stand-in for the Valtaren platform SDK's init callback (the SDK can't be had). */
package com.valtaren.libs.callback;

public interface RKLibInitCallback {
	public void onInitSuccess();

	public void onInitFailed(String errmsg);
}
