/*
 * Wraps an M3U channel so it can travel in intents and bundles as a Parcelable. Its fields are
 * written in a fixed order, and ParcelableChannelCreator reads them back in the same order to
 * rebuild the channel.
 */
package ru.bellevio.android.player.util;

import android.os.Parcel;
import android.os.Parcelable;

import ru.bellevio.playlist.m3u.M3uChannel;

public class ParcelableChannel implements Parcelable {

    public static String KEY = "parcelable_channel";

    private final M3uChannel channel;

    public ParcelableChannel(M3uChannel channel) {
        this.channel = channel;
    }

    public final M3uChannel getChannel() {
        return channel;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order is number, name, logo, group, tvg name, shift, url. ParcelableChannelCreator
        // must read in the same order, or values land in the wrong fields.
        parcel.writeInt(channel.getNumber());
        parcel.writeString(channel.getName());
        parcel.writeString(channel.getLogo());
        parcel.writeString(channel.getGroup());
        parcel.writeString(channel.getTvgName());
        parcel.writeInt(channel.getShift());
        parcel.writeString(channel.getUrl());
    }

    public static final Parcelable.Creator CREATOR = new ParcelableChannelCreator();
}
