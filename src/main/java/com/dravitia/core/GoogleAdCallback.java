/*
 * Receives the advertising id and limit-tracking flag, or a failure message.
 */
package com.dravitia.core;

/**
 * google 广告ID回调.
 */
public interface GoogleAdCallback {
	void onGetAdIDSuccess(String adID,boolean isLimited);
	void onGetAdIDFailed(String errMsg);
}
