/*
 * Receives the outcome of GleeCore.init's platform initialization.
 */
package com.dravitia.core;

public interface InitCallback {
	void onInitSuccess();
	void onInitFail();
}
