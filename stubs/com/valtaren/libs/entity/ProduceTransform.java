/* Stand-in for the Valtaren platform SDK's issued transform code (the SDK can't be had). */
package com.valtaren.libs.entity;

public class ProduceTransform {
	private String mTransformCode;

	public ProduceTransform(String transformCode) {
		mTransformCode = transformCode;
	}

	public String getTransformCode() {
		return mTransformCode;
	}
}
