package com.valtaren.libs.callback;

import com.valtaren.libs.entity.ProduceTransform;

/**
 * 入账后兑换回调
 *
 */
public interface ProduceTransformCallback {

	/*应用方通过此接口获取到计费兑换的内容*/
	public void onSuccess(ProduceTransform transform);
	
	/*应用方通过此接口来处理没有获取到计费兑换的内容*/
	public void onFailed();
}
