/*
 * A process-wide purchase store that reports a numeric billing status. It returns 4 when a
 * purchase exists for product id 1 or 2. Otherwise it returns 5 when billing is unsupported and 0
 * when it is supported.
 */
package ru.bellevio.android.player.util;

import android.content.Context;

import ru.bellevio.billing.BillingSecurity;
import ru.bellevio.billing.store.PurchaseCleaner;

public final class BillingManager extends PurchaseCleaner {

	private static BillingManager instance = null;

	private BillingManager(Context context) {
		super(context);
	}

	public static BillingManager getInstance(Context context) {
		// The application context is stored, so the shared instance does not hold on to the
		// activity that first asked for it.
		if (instance == null)
			instance = new BillingManager(context.getApplicationContext());

		return instance;
	}

	public final int getBillingStatus() {
		if (getPurchaseDatabase().findPurchase(BillingSecurity.getProductId(1)) != null
				|| getPurchaseDatabase().findPurchase(BillingSecurity.getProductId(2)) != null)
			return 4;

		boolean billingSupported = isBillingSupported();
		if (!billingSupported)
			return 5;
		else
			return 0;
	}
}
