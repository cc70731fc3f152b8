/*
 * Single-pane screen that hosts a ScheduleFragment for one channel.
 */
package ru.bellevio.android.player;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import ru.bellevio.android.player.util.AdsIntentExtras;

public class ScheduleActivity extends BaseSinglePaneActivity {

	/**
	 * The channel name becomes the title and the id goes under "_id". The base activity copies
	 * these extras into the fragment's arguments. Ads extras are added only when adsEnabled is
	 * true.
	 */
	public static void start(Context context, String channelName, long channelId, boolean adsEnabled) {
		Intent intent = new Intent(context, ScheduleActivity.class);
		intent.putExtra(Intent.EXTRA_TITLE, channelName);
		intent.putExtra("_id", channelId);
		if (adsEnabled)
			AdsIntentExtras.putAdsEnabled(intent);
		context.startActivity(intent);
	}
	
	@Override
	protected final Fragment createFragment() {
		return new ScheduleFragment();
	}
}
