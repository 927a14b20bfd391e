/* Stand-in for the Valtaren platform SDK's transform code verification callback (the SDK can't be had). */
package com.valtaren.libs.callback;

public interface TransformCallback {

	/* The platform accepted the transform code. */
	public void onSuccess();

	/* The transform code was empty, unknown or already used. */
	public void onFailed();
}
