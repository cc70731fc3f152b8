package ru.bellevio.android.player.provider;

import android.net.Uri;

public final class TvgUrlsUri implements TvgUrlsColumns {
    public static Uri buildTvgUrlsUri(String authority) {
        return Uri.parse("content://" + authority).buildUpon().appendPath("tvg_urls").build();
    }
}
