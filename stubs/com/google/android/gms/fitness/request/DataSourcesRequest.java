package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for Google Fit's DataSourcesRequest: asks for the data sources of some data types and source types. */
public final class DataSourcesRequest {
    private final List<DataType> mDataTypes;
    private final List<Integer> mDataSourceTypes;

    private DataSourcesRequest(Builder builder) {
        mDataTypes = builder.mDataTypes;
        mDataSourceTypes = builder.mDataSourceTypes;
    }

    public List<DataType> getDataTypes() {
        return mDataTypes;
    }

    /** The DataSource.TYPE_* values asked for. */
    public List<Integer> getDataSourceTypes() {
        return mDataSourceTypes;
    }

    public static class Builder {
        private List<DataType> mDataTypes = new ArrayList<>();
        private List<Integer> mDataSourceTypes = new ArrayList<>();

        public Builder setDataTypes(DataType... dataTypes) {
            mDataTypes = Arrays.asList(dataTypes);
            return this;
        }

        public Builder setDataSourceTypes(int... dataSourceTypes) {
            mDataSourceTypes = new ArrayList<>();
            for (int type : dataSourceTypes) {
                mDataSourceTypes.add(type);
            }
            return this;
        }

        public DataSourcesRequest build() {
            if (mDataTypes.isEmpty()) {
                throw new IllegalStateException("Must add at least one data type");
            }
            if (mDataSourceTypes.isEmpty()) {
                throw new IllegalStateException("Must add at least one data source type");
            }
            return new DataSourcesRequest(this);
        }
    }
}
