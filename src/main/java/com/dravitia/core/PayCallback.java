/*
 * Receives the pay data of a successful purchase as one string.
 */
package com.dravitia.core;

public interface PayCallback {
	void onPaySuccess(String payData);
}
