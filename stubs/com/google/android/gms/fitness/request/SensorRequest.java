package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/** Stand-in for Google Fit's SensorRequest: which data source or data type a live listener is added for, and how often. */
public final class SensorRequest {
    private final DataSource mDataSource;
    private final DataType mDataType;
    /**
     * No getter reads the sampling rate in this stub, unlike Google Fit's SensorRequest, which has
     * getSamplingRate(TimeUnit).
     */
    private final long mSamplingRateMicros;

    private SensorRequest(Builder builder) {
        mDataSource = builder.mDataSource;
        mDataType = builder.mDataType;
        mSamplingRateMicros = builder.mSamplingRateMicros;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public static class Builder {
        private DataSource mDataSource;
        private DataType mDataType;
        private long mSamplingRateMicros = -1;

        public Builder setDataSource(DataSource dataSource) {
            mDataSource = dataSource;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setSamplingRate(long interval, TimeUnit timeUnit) {
            if (interval < 0) {
                throw new IllegalArgumentException("Cannot use a negative sampling interval");
            }
            mSamplingRateMicros = timeUnit.toMicros(interval);
            return this;
        }

        public SensorRequest build() {
            if (mDataSource == null && mDataType == null) {
                throw new IllegalStateException("Must call setDataSource() or setDataType()");
            }
            if (mDataType != null && mDataSource != null && !mDataType.equals(mDataSource.getDataType())) {
                throw new IllegalStateException("Specified data type is incompatible with specified data source");
            }
            return new SensorRequest(this);
        }
    }
}
