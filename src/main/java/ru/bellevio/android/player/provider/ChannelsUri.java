package ru.bellevio.android.player.provider;

import android.net.Uri;

public final class ChannelsUri implements ChannelsColumns {
    public static Uri buildChannelsUri(String authority) {
        return Uri.parse("content://" + authority).buildUpon().appendPath("channels").build();
    }
}
