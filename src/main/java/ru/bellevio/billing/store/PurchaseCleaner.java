package ru.bellevio.billing.store;

import android.content.Context;
import android.content.SharedPreferences;

import ru.bellevio.billing.BillingSecurity;

/**
 * The billing state kept on the device: the bought products in a database, and whether the
 * store supports billing in preferences.
 */
public class PurchaseCleaner {
	private static final String PREFS = "billing";
	private static final String SUPPORTED_KEY = "billing_supported";

	private final SharedPreferences prefs;
	private final PurchaseDatabase purchaseDatabase;

	public PurchaseCleaner(final Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		purchaseDatabase = new PurchaseDatabase(context);
	}

	public final PurchaseDatabase getPurchaseDatabase() {
		return purchaseDatabase;
	}

	/**
	 * False until the billing service has said otherwise.
	 */
	public final boolean isBillingSupported() {
		return prefs.getBoolean(SUPPORTED_KEY, false);
	}

	public final void setBillingSupported(final boolean supported) {
		prefs.edit().putBoolean(SUPPORTED_KEY, supported).commit();
	}

	public final boolean isPurchased() {
		return purchaseDatabase.findPurchase(BillingSecurity.getProductId(1)) != null
				|| purchaseDatabase.findPurchase(BillingSecurity.getProductId(2)) != null;
	}
}
