package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/** Stand-in for Google Fit's DataPoint: the values of one reading from a data source over a time interval. */
public final class DataPoint {
    private final DataSource mDataSource;
    private final Value[] mValues;
    private long mStartMillis;
    private long mEndMillis;

    private DataPoint(DataSource dataSource) {
        mDataSource = dataSource;
        mValues = new Value[dataSource.getDataType().getFields().size()];
        for (int i = 0; i < mValues.length; i++) {
            mValues[i] = new Value(dataSource.getDataType().getFields().get(i).getFormat());
        }
    }

    /** A point with every value unset, to fill through getValue(field).setInt/setFloat. */
    public static DataPoint create(DataSource dataSource) {
        return new DataPoint(dataSource);
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        mStartMillis = timeUnit.toMillis(startTime);
        mEndMillis = timeUnit.toMillis(endTime);
        return this;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public DataType getDataType() {
        return mDataSource.getDataType();
    }

    /** The value of field; an IllegalArgumentException if the point's type has no such field. */
    public Value getValue(Field field) {
        return mValues[getDataType().indexOf(field)];
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }
}
