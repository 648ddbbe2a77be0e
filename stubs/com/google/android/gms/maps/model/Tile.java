/*
 * Holds a tile's size and image bytes; CREATOR reads width, height and data in writeToParcel's
 * order.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for Google Maps' Tile: a map tile's size and image bytes, parcelled as width, height and data. */
public final class Tile implements Parcelable {
    public final int width;
    public final int height;
    public final byte[] data;

    public static final Creator<Tile> CREATOR = new Creator<Tile>() {
        @Override
        public Tile createFromParcel(Parcel in) {
            return new Tile(in.readInt(), in.readInt(), in.createByteArray());
        }

        @Override
        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    };

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(width);
        out.writeInt(height);
        out.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
