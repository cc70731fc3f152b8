/*
 * Stand-in for the app store's billing service. No store is asked: billing is supported, there
 * are no transactions to restore, and every purchase request is answered unpaid (user canceled).
 * Only a test's own call to answerPurchasesAsBought makes it sell, and the purchase is then stored
 * in PurchaseCleaner's database as the real service's answer would be.
 */
package ru.bellevio.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ru.bellevio.billing.store.PurchaseCleaner;

public class BillingService extends Service {
	private static boolean sell = false;

	public static void answerPurchasesAsBought(final boolean bought) {
		sell = bought;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		final String action = intent == null ? null : intent.getAction();
		if ("ru.bellevio.billing.CHECK_BILLING_SUPPORTED".equals(action)) {
			BillingNotifier.notifyBillingSupported(true);
		} else if ("ru.bellevio.billing.RESTORE_TRANSACTIONS".equals(action)) {
			BillingNotifier.notifyResponseCode(ResponseCode.RESULT_OK);
		} else if ("ru.bellevio.billing.REQUEST_PURCHASE".equals(action)) {
			if (sell) {
				final PurchaseInfo purchase = new PurchaseInfo(PurchaseState.PURCHASED,
						BillingSecurity.getProductId(intent.getIntExtra("item_id", 0)));
				new PurchaseCleaner(this).getPurchaseDatabase().savePurchase(purchase);
				BillingNotifier.notifyResult(ResponseCode.RESULT_OK);
				BillingNotifier.notifyPurchase(purchase);
			} else {
				BillingNotifier.notifyResult(ResponseCode.RESULT_USER_CANCELED);
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
