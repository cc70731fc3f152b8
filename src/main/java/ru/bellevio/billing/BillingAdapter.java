/*
 * Lets a class register with BillingNotifier while handling only some callbacks. All six bodies
 * are empty, so a callback left alone has no effect and an override needs no call to super.
 */
package ru.bellevio.billing;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * A BillingListener that ignores every call; subclasses override what they need.
 */
public class BillingAdapter implements BillingListener {
	@Override
	public void onBillingSupported(final boolean supported) {}

	@Override
	public void onResponseCode(final ResponseCode responseCode) {}

	@Override
	public void onServiceUnavailable() {}

	@Override
	public void onPendingIntent(final PendingIntent pendingIntent, final Intent fillIntent) {}

	@Override
	public void onResult(final ResponseCode result) {}

	@Override
	public void onPurchase(final PurchaseInfo purchase) {}
}
