/*
 * Holds one stroke-pattern piece; CREATOR must read the int type, the presence flag and the
 * optional float in the order writeToParcel writes them.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Maps' PatternItem: one piece (its type and optional length in pixels) of a
 * stroke pattern, parcelled as the type, a presence flag and the length.
 */
public class PatternItem implements Parcelable {
    private final int mType;
    private final Float mLength;

    public static final Creator<PatternItem> CREATOR = new Creator<PatternItem>() {
        @Override
        public PatternItem createFromParcel(Parcel in) {
            int type = in.readInt();
            Float length = in.readInt() != 0 ? in.readFloat() : null;
            return new PatternItem(type, length);
        }

        @Override
        public PatternItem[] newArray(int size) {
            return new PatternItem[size];
        }
    };

    public PatternItem(int type, Float length) {
        mType = type;
        mLength = length;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mType);
        out.writeInt(mLength != null ? 1 : 0);
        if (mLength != null) {
            out.writeFloat(mLength);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PatternItem)) {
            return false;
        }
        PatternItem other = (PatternItem) o;
        return mType == other.mType && (mLength == null ? other.mLength == null : mLength.equals(other.mLength));
    }

    @Override
    public int hashCode() {
        return 31 * mType + (mLength != null ? mLength.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "[PatternItem: type=" + mType + " length=" + mLength + "]";
    }
}
