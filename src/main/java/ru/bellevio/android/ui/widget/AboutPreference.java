/*
 * A settings entry whose only behavior is opening AboutActivity when tapped; the two constructors
 * let it be created in code or inflated from preference XML.
 */
package ru.bellevio.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

import ru.bellevio.android.player.AboutActivity;

public class AboutPreference extends Preference {

	public AboutPreference(Context context) {
		super(context);
	}

	public AboutPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {

		getContext().startActivity(new Intent(getContext(), AboutActivity.class));
	}

}
