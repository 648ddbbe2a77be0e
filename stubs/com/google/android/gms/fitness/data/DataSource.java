package com.google.android.gms.fitness.data;

/** Stand-in for Google Fit's DataSource: where data points come from, raw (a sensor) or derived, and their data type. */
public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    /**
     * Sources are compared by identity, since no equals is defined; Google Fit's DataSource
     * compares by its stream identifier instead.
     */
    private final DataType mDataType;
    private final int mType;

    private DataSource(Builder builder) {
        mDataType = builder.mDataType;
        mType = builder.mType;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "DataSource{" + (mType == TYPE_RAW ? "raw" : "derived") + ":" + mDataType.getName() + "}";
    }

    public static final class Builder {
        private DataType mDataType;
        private int mType = -1;

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public DataSource build() {
            if (mDataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            if (mType < 0) {
                throw new IllegalStateException("Must set data source type");
            }
            return new DataSource(this);
        }
    }
}
