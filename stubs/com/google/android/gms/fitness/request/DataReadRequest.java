package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's DataReadRequest: a history read over a time range, either of raw data types
 * (the latest limit points of each, when a limit is set) or aggregated into time buckets. An aggregate
 * is read as its input type: the one the app asks for, step deltas, is its own aggregate type.
 */
public final class DataReadRequest {
    private final List<DataType> mDataTypes;
    private final List<DataType> mAggregatedDataTypes;
    private final long mStartMillis;
    private final long mEndMillis;
    private final long mBucketMillis;
    private final int mLimit;

    private DataReadRequest(Builder builder) {
        mDataTypes = Collections.unmodifiableList(builder.mDataTypes);
        mAggregatedDataTypes = Collections.unmodifiableList(builder.mAggregatedDataTypes);
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
        mBucketMillis = builder.mBucketMillis;
        mLimit = builder.mLimit;
    }

    /** The raw data types read. */
    public List<DataType> getDataTypes() {
        return mDataTypes;
    }

    /** The data types whose points are aggregated into the buckets. */
    public List<DataType> getAggregatedDataTypes() {
        return mAggregatedDataTypes;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(mBucketMillis, TimeUnit.MILLISECONDS);
    }

    /** At most this many points per raw data type, the latest ones; 0 for all. */
    public int getLimit() {
        return mLimit;
    }

    public static class Builder {
        private final List<DataType> mDataTypes = new ArrayList<>();
        private final List<DataType> mAggregatedDataTypes = new ArrayList<>();
        private long mStartMillis;
        private long mEndMillis;
        private long mBucketMillis;
        private int mLimit;

        public Builder read(DataType dataType) {
            if (!mDataTypes.contains(dataType)) {
                mDataTypes.add(dataType);
            }
            return this;
        }

        /**
         * The output type is ignored in this stub; Google Fit rejects an output type that is not
         * an aggregate of the input type.
         */
        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            mAggregatedDataTypes.add(inputDataType);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            if (duration <= 0) {
                throw new IllegalArgumentException("Must specify a valid minimum duration for an activity segment: " + duration);
            }
            mBucketMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            mStartMillis = timeUnit.toMillis(start);
            mEndMillis = timeUnit.toMillis(end);
            return this;
        }

        public Builder setLimit(int limit) {
            if (limit <= 0) {
                throw new IllegalArgumentException("Invalid limit " + limit + " is specified");
            }
            mLimit = limit;
            return this;
        }

        public DataReadRequest build() {
            if (mDataTypes.isEmpty() && mAggregatedDataTypes.isEmpty()) {
                throw new IllegalStateException("Must add at least one data source (aggregated or detailed)");
            }
            if (mStartMillis <= 0 || mEndMillis <= mStartMillis) {
                throw new IllegalStateException("Invalid start time: " + mStartMillis + " or end time: " + mEndMillis);
            }
            if (!mAggregatedDataTypes.isEmpty() && mBucketMillis == 0) {
                throw new IllegalStateException("Must specify a valid bucketing strategy while requesting aggregation");
            }
            return new DataReadRequest(this);
        }
    }
}
