/*
 * Shows one channel taken from the ParcelableChannel extra. The page view it records names the
 * channel when one is given, and the channel name becomes the title.
 */
package ru.bellevio.android.player;

import android.content.Intent;
import android.os.Bundle;

import ru.bellevio.android.player.analytics.Tracker;
import ru.bellevio.android.player.util.ParcelableChannel;
import ru.bellevio.playlist.m3u.M3uChannel;

public class ChannelActivity extends DataLoaderActivity {

	private M3uChannel channel;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        
        Intent intent = getIntent();
        ParcelableChannel parcelableChannel = (ParcelableChannel) intent.getParcelableExtra(ParcelableChannel.KEY);
        
        if (parcelableChannel != null) {
        	this.channel = parcelableChannel.getChannel();
        	Tracker.getInstance().trackPageView("/Channel/" + this.channel.getName());        	
        } else {
        	// With no channel extra, the page view has no name and the title stays as it is.
        	Tracker.getInstance().trackPageView("/Channel");
        }
        
        if (channel != null)
        	setTitle(channel.getName());
    }
}
