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
        return 0;
    }

    /**
     * Fields are written in the exact order ParcelableChannelCreator reads them back, so any
     * change here must be mirrored there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        M3uChannel c = channel;

        parcel.writeInt(c.getNumber());
        parcel.writeString(c.getName());
        parcel.writeString(c.getLogo());
        parcel.writeString(c.getGroup());
        parcel.writeString(c.getTvgName());
        parcel.writeInt(c.getShift());
        parcel.writeString(c.getUrl());
    }

    public static final Parcelable.Creator CREATOR = new ParcelableChannelCreator();
}
