package com.google.android.gms.fitness.data;

/** Stand-in for Google Fit's Value: the int or float held by one field of a data point, once set. */
public final class Value {
    private final int mFormat;
    /**
     * Only toString reads this flag, because this stub has no isSet(), unlike Google Fit's Value,
     * which offers one.
     */
    private boolean mIsSet;
    private int mInt;
    private float mFloat;

    Value(int format) {
        mFormat = format;
    }

    public int asInt() {
        if (mFormat != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        return mInt;
    }

    public float asFloat() {
        if (mFormat != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return mFloat;
    }

    public void setInt(int value) {
        if (mFormat != Field.FORMAT_INT32) {
            throw new IllegalStateException("Attempting to set an int value to a field that is not in INT32 format.");
        }
        mIsSet = true;
        mInt = value;
    }

    public void setFloat(float value) {
        if (mFormat != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Attempting to set an float value to a field that is not in FLOAT format.");
        }
        mIsSet = true;
        mFloat = value;
    }

    @Override
    public String toString() {
        if (!mIsSet) {
            return "unset";
        }
        return mFormat == Field.FORMAT_INT32 ? Integer.toString(mInt) : Float.toString(mFloat);
    }
}
