package com.google.android.gms.fitness.data;

/** Stand-in for Google Fit's Field: a named value of a data type, an int or a float. */
public final class Field {
    public static final int FORMAT_INT32 = 1;
    public static final int FORMAT_FLOAT = 2;

    /**
     * Only three fields exist in this stub, while Google Fit's Field declares many more constants.
     */
    public static final Field FIELD_STEPS = new Field("steps", FORMAT_INT32);
    public static final Field FIELD_HEIGHT = new Field("height", FORMAT_FLOAT);
    public static final Field FIELD_WEIGHT = new Field("weight", FORMAT_FLOAT);

    private final String mName;
    private final int mFormat;

    private Field(String name, int format) {
        mName = name;
        mFormat = format;
    }

    public String getName() {
        return mName;
    }

    public int getFormat() {
        return mFormat;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Field && mName.equals(((Field) o).mName) && mFormat == ((Field) o).mFormat;
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    @Override
    public String toString() {
        return mName + (mFormat == FORMAT_INT32 ? "(i)" : "(f)");
    }
}
