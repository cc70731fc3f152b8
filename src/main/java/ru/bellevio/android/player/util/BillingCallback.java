/*
 * Connects billing events to a purchase flow hosted by an activity. A pending intent from the
 * billing layer is launched through the subclass's activity, and the flow ends with a call to the
 * subclass's onFinished hook. onFinished runs after a non-OK result or after any purchase report.
 * The thank-you toast and page view are recorded only for a completed purchase.
 */
package ru.bellevio.android.player.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import ru.bellevio.android.player.R;
import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.billing.BillingAdapter;
import ru.bellevio.billing.PurchaseInfo;
import ru.bellevio.billing.PurchaseState;
import ru.bellevio.billing.ResponseCode;

/*
 * Check result of purchase and perform corresponding actions.
 */
public abstract class BillingCallback extends BillingAdapter {

	private static final String TAG = BillingCallback.class.getSimpleName();

	@Override
	public final void onPendingIntent(PendingIntent pendingIntent,
			Intent fillIntent) {
		// A launch failure is only logged, so onFinished is not called on this path.
		try {
			getActivity().startIntentSender(pendingIntent.getIntentSender(),
					fillIntent, 0, 0, 0);
		} catch (Exception e) {
			Log.e(TAG, "Error starting activity", e);
		}
	}

	protected abstract Activity getActivity();

	@Override
	public final void onResult(ResponseCode result) {
		// An OK result leaves the flow open until onPurchase arrives.
		if (!ResponseCode.RESULT_OK.equals(result))
			onFinished();
	}

	@Override
	public final void onPurchase(PurchaseInfo purchase) {
		if (PurchaseState.PURCHASED.equals(purchase.state)) {
			Toast.makeText(getActivity(), R.string.toast_ads_removed,
					Toast.LENGTH_LONG).show();
			Tracker.getInstance().trackPageView("/Thanks");
		}

		// Runs for every purchase state, including states other than PURCHASED.
		onFinished();
	}

	protected abstract void onFinished();
}
