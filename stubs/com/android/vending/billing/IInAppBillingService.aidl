// The Play Store's in-app billing interface (billing API 3), with the methods GooglePayUtil calls.
package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type);

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

	int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
