/*
 * Shows the about screen. It records a page view, fills in the app's version name and makes the
 * link text respond to taps.
 */
package ru.bellevio.android.player;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import ru.bellevio.android.player.analytics.Tracker;

public class AboutActivity extends Activity {

	private static final String TAG = AboutActivity.class.getSimpleName();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_about);
    	
    	Tracker.getInstance().trackPageView("/About");

		// Kept as "unknown" when the package lookup throws.
		String versionName = "unknown";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// the version stays "unknown"
		}

		// The about_version string is a format pattern that receives the version name.
		String versionString = String.format(getResources().getString(R.string.about_version), versionName);
    	
		((TextView) findViewById(R.id.version)).setText(versionString);
		
		TextView urlMessage = (TextView) findViewById(R.id.about_url_message);
		urlMessage.setText(R.string.about_link);		
		// Without this movement method, links in the text would be displayed but would not respond
		// to taps.
		urlMessage.setMovementMethod(LinkMovementMethod.getInstance());			
	}
}
