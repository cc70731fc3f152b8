/*
 * Rebuilds ParcelableChannel objects from parcels written by ParcelableChannel.writeToParcel.
 */
package ru.bellevio.android.player.util;

import android.os.Parcel;
import android.os.Parcelable;

import ru.bellevio.playlist.m3u.M3uChannel;

final class ParcelableChannelCreator implements Parcelable.Creator {
    @Override
    public final ParcelableChannel createFromParcel(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads follow the write order: number,
        // four strings, shift, then url.
        return new ParcelableChannel(new M3uChannel(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readInt(), parcel.readString()));
    }

    @Override
    public final ParcelableChannel[] newArray(int size) {
        return new ParcelableChannel[size];
    }
}
