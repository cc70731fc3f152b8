/*
 * A settings entry that starts a purchase when tapped, by sending a REQUEST_PURCHASE intent to the
 * app's BillingService.
 */
package ru.bellevio.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

import ru.bellevio.billing.BillingService;

public class RemoveAdsPreference extends Preference {
	
	public RemoveAdsPreference(Context context) {
		super(context);
	}

	public RemoveAdsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		final Context context = getContext();
		
		// The explicit class makes the service the only receiver. The action names the request,
		// and item_id is passed along for the service to read.
		final Intent intent = new Intent("ru.bellevio.billing.REQUEST_PURCHASE");
		intent.setClass(context, BillingService.class);
		intent.putExtra("item_id", 2);
		
		context.startService(intent);
	}

}
