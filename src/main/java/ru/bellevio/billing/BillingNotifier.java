/*
 * Keeps one static listener list for the whole process and passes each billing event to the
 * listeners in the order they were added. Each loop walks a snapshot of the list, so an add or
 * remove during a call counts only from the next event. A listener that throws stops the loop, and
 * the later listeners miss that event.
 */
package ru.bellevio.billing;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells every registered listener what the billing service answered. A listener may remove
 * itself while it is told.
 */
public final class BillingNotifier {
	private static final CopyOnWriteArrayList<BillingListener> listeners =
			new CopyOnWriteArrayList<BillingListener>();

	private BillingNotifier() {}

	public static void addListener(final BillingListener listener) {
		// addIfAbsent keeps a listener that registers twice from hearing each event twice.
		listeners.addIfAbsent(listener);
	}

	public static void removeListener(final BillingListener listener) {
		listeners.remove(listener);
	}

	public static void notifyBillingSupported(final boolean supported) {
		for (final BillingListener listener : listeners) {
			listener.onBillingSupported(supported);
		}
	}

	public static void notifyResponseCode(final ResponseCode responseCode) {
		for (final BillingListener listener : listeners) {
			listener.onResponseCode(responseCode);
		}
	}

	public static void notifyResult(final ResponseCode result) {
		for (final BillingListener listener : listeners) {
			listener.onResult(result);
		}
	}

	public static void notifyPurchase(final PurchaseInfo purchase) {
		for (final BillingListener listener : listeners) {
			listener.onPurchase(purchase);
		}
	}
}
