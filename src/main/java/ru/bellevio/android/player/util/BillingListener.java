/*
 * Tracks the start-up billing check and lets a thread block until it settles. A caller sets the
 * pending flag with markBusy, and waitForReady then blocks while the flag stays set, for about
 * five seconds at most. If billing is supported and nothing is purchased, a restore-transactions
 * request is sent to BillingService. The flag is cleared and waiters are woken in three cases:
 * billing is unsupported or already purchased, the service is unavailable, or the restore response
 * arrives.
 */
package ru.bellevio.android.player.util;

import android.content.Context;
import android.content.Intent;

import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.billing.BillingAdapter;
import ru.bellevio.billing.BillingService;
import ru.bellevio.billing.ResponseCode;
import ru.bellevio.billing.store.PurchaseCleaner;

public class BillingListener extends BillingAdapter {

	private static final int TIMEOUT_MS = 5000;

	/**
	 * True while the billing check is pending: markBusy sets it, and notifyReady clears it under
	 * the lock.
	 */
	private boolean ready = false;
	private final Object lock = new Object();

	private final PurchaseCleaner billing;
	private final Context context;
	private final String tag = BillingListener.class.getSimpleName();

	public BillingListener(Context context) {
		this.context = context;
		this.billing = new PurchaseCleaner(this.context);
	}

	private final String product = "Billing";

	/**
	 * Clears the pending flag and wakes every thread blocked in waitForReady.
	 */
	private void notifyReady() {
		synchronized (lock) {
			ready = false;
			lock.notifyAll();
		}
	}

	@Override
	public final void onBillingSupported(boolean supported) {
		Tracker.getInstance().trackEvent(product, "Supported",
				String.valueOf(supported));
		billing.setBillingSupported(supported);

		// A restore is requested only when no purchase is recorded locally. Otherwise the answer
		// is already known, and waiters are released at once.
		if (supported && !isPurchased()) {
			Intent intent = new Intent("ru.bellevio.billing.RESTORE_TRANSACTIONS");
			intent.setClass(context, BillingService.class);
			context.startService(intent);
		} else {
			notifyReady();
		}
	}

	@Override
	public final void onResponseCode(ResponseCode responseCode) {
		Tracker.getInstance().trackEvent(product, "Restore transactions",
				responseCode.name());
		notifyReady();
	}

	public final boolean isPurchased() {
		return billing.isPurchased();
	}

	public final void waitForReady() {
		long currTime;
		long endTime;
		synchronized (lock) {
			currTime = System.currentTimeMillis();
			endTime = currTime + TIMEOUT_MS;

			// Each wait is capped at TIMEOUT_MS, and the deadline is checked again after every
			// wakeup or interrupt. Early wakeups therefore resume waiting rather than returning,
			// but the total wait stays near five seconds.
			while (ready && endTime > currTime) {
				try {
					lock.wait(TIMEOUT_MS);
				} catch (InterruptedException e) {
					// Keep waiting until the deadline passes.
				}

				currTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public final void onServiceUnavailable() {
		Tracker.getInstance().trackEvent(product, "Not available",
				"Not available");
		notifyReady();
	}

	public final void markBusy() {
		ready = true;
	}
}
