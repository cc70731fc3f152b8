package ru.bellevio.billing;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * What the billing service tells the app; BillingNotifier hands each call to every listener.
 */
public interface BillingListener {
	void onBillingSupported(boolean supported);

	void onResponseCode(ResponseCode responseCode);

	void onServiceUnavailable();

	void onPendingIntent(PendingIntent pendingIntent, Intent fillIntent);

	void onResult(ResponseCode result);

	void onPurchase(PurchaseInfo purchase);
}
