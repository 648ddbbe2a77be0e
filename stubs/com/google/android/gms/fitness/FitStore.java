/*
 * Holds every point, raw source, listener and subscription in static memory for the life of the
 * process, whereas Google Fit keeps its data on its servers; no point is ever removed here.
 */
package com.google.android.gms.fitness;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Part of the Google Fit stand-in: the data points put in through Fitness.putDataPoint, which history
 * reads, data source lookups and sensor listeners answer from, and the app's subscriptions.
 */
final class FitStore {
    private static final List<DataPoint> points = new ArrayList<>();
    private static final Map<DataType, DataSource> rawSources = new LinkedHashMap<>();
    private static final Map<OnDataPointListener, SensorRequest> listeners = new LinkedHashMap<>();
    private static final Set<DataType> subscriptions = new HashSet<>();

    private FitStore() {
    }

    static DataPoint put(DataType dataType, long startMillis, long endMillis, Number value) {
        final DataPoint point;
        final List<OnDataPointListener> toTell = new ArrayList<>();
        synchronized (FitStore.class) {
            DataSource source = rawSources.get(dataType);
            if (source == null) {
                source = new DataSource.Builder().setDataType(dataType).setType(DataSource.TYPE_RAW).build();
                rawSources.put(dataType, source);
            }
            point = DataPoint.create(source).setTimeInterval(startMillis, endMillis, TimeUnit.MILLISECONDS);
            Field field = dataType.getFields().get(0);
            if (field.getFormat() == Field.FORMAT_INT32) {
                point.getValue(field).setInt(value.intValue());
            } else {
                point.getValue(field).setFloat(value.floatValue());
            }
            points.add(point);
            for (Map.Entry<OnDataPointListener, SensorRequest> entry : listeners.entrySet()) {
                SensorRequest request = entry.getValue();
                if (request.getDataSource() != null ? request.getDataSource() == source : dataType.equals(request.getDataType())) {
                    toTell.add(entry.getKey());
                }
            }
        }
        if (!toTell.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (OnDataPointListener listener : toTell) {
                        listener.onDataPoint(point);
                    }
                }
            });
        }
        return point;
    }

    static synchronized void subscribe(DataType dataType, boolean subscribed) {
        if (subscribed) {
            subscriptions.add(dataType);
        } else {
            subscriptions.remove(dataType);
        }
    }

    static synchronized List<DataSource> findDataSources(DataSourcesRequest request) {
        List<DataSource> found = new ArrayList<>();
        for (DataSource source : rawSources.values()) {
            if (request.getDataTypes().contains(source.getDataType())
                    && request.getDataSourceTypes().contains(source.getType())) {
                found.add(source);
            }
        }
        return found;
    }

    static synchronized void addListener(SensorRequest request, OnDataPointListener listener) {
        listeners.put(listener, request);
    }

    static synchronized void removeListener(OnDataPointListener listener) {
        listeners.remove(listener);
    }

    /**
     * Raw types: one data set per type with its points inside the range, oldest first, cut to the
     * latest limit ones. Aggregates: buckets of the bucket duration from the range's start, each with
     * one data set holding, if any points start inside it, one point with their values summed.
     */
    static synchronized DataReadResult read(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataSet> dataSets = new ArrayList<>();
        for (DataType type : request.getDataTypes()) {
            List<DataPoint> found = new ArrayList<>();
            for (DataPoint point : points) {
                if (point.getDataType().equals(type) && point.getStartTime(TimeUnit.MILLISECONDS) >= start
                        && point.getEndTime(TimeUnit.MILLISECONDS) <= end) {
                    found.add(point);
                }
            }
            Collections.sort(found, new Comparator<DataPoint>() {
                @Override
                public int compare(DataPoint a, DataPoint b) {
                    return Long.compare(a.getEndTime(TimeUnit.MILLISECONDS), b.getEndTime(TimeUnit.MILLISECONDS));
                }
            });
            if (request.getLimit() > 0 && found.size() > request.getLimit()) {
                found = found.subList(found.size() - request.getLimit(), found.size());
            }
            DataSet dataSet = DataSet.create(derivedSource(type));
            for (DataPoint point : found) {
                dataSet.add(point);
            }
            dataSets.add(dataSet);
        }
        List<Bucket> buckets = new ArrayList<>();
        long step = request.getBucketDuration(TimeUnit.MILLISECONDS);
        if (!request.getAggregatedDataTypes().isEmpty()) {
            // Buckets are cut only by time from the request's start; Google Fit's bucketing by
            // activity type, activity segment or session is not modelled.
            for (long bucketStart = start; bucketStart < end; bucketStart += step) {
                long bucketEnd = Math.min(bucketStart + step, end);
                List<DataSet> bucketSets = new ArrayList<>();
                for (DataType type : request.getAggregatedDataTypes()) {
                    bucketSets.add(aggregate(type, bucketStart, bucketEnd));
                }
                buckets.add(new Bucket(bucketStart, bucketEnd, bucketSets));
            }
        }
        // The status here is always success, whereas the Fit history service can return a failure
        // status.
        return new DataReadResult(dataSets, buckets, Status.RESULT_SUCCESS);
    }

    private static DataSet aggregate(DataType type, long start, long end) {
        DataSource source = derivedSource(type);
        DataSet dataSet = DataSet.create(source);
        DataPoint sum = null;
        for (DataPoint point : points) {
            long pointStart = point.getStartTime(TimeUnit.MILLISECONDS);
            if (!point.getDataType().equals(type) || pointStart < start || pointStart >= end) {
                continue;
            }
            if (sum == null) {
                sum = DataPoint.create(source).setTimeInterval(start, end, TimeUnit.MILLISECONDS);
                for (Field field : type.getFields()) {
                    if (field.getFormat() == Field.FORMAT_INT32) {
                        sum.getValue(field).setInt(0);
                    } else {
                        sum.getValue(field).setFloat(0f);
                    }
                }
            }
            for (Field field : type.getFields()) {
                if (field.getFormat() == Field.FORMAT_INT32) {
                    sum.getValue(field).setInt(sum.getValue(field).asInt() + point.getValue(field).asInt());
                } else {
                    sum.getValue(field).setFloat(sum.getValue(field).asFloat() + point.getValue(field).asFloat());
                }
            }
        }
        if (sum != null) {
            dataSet.add(sum);
        }
        return dataSet;
    }

    private static DataSource derivedSource(DataType type) {
        return new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_DERIVED).build();
    }
}
