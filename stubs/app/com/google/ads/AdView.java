/*
 * Stand-in for the AdMob banner view (com.google.ads.AdView). No ad network is asked: loadAd
 * shows a plain "ad" placeholder text in the banner's place.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0xff, 0xe0, 0x82));
		setTextColor(Color.BLACK);
	}

	public void loadAd(final AdRequest request) {
		setText("ad");
	}

	public void destroy() {
		setText(null);
	}
}
