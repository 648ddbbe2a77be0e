package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Google Fit's RecordingClient: keeps which data types the app subscribed to record. */
public class RecordingClient {

    RecordingClient() {
    }

    public Task<Void> subscribe(DataType dataType) {
        // Only remembers the type; nothing starts recording data.
        FitStore.subscribe(dataType, true);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribe(DataType dataType) {
        FitStore.subscribe(dataType, false);
        return Tasks.forResult(null);
    }
}
