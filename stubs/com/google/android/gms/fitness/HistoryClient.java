package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Google Fit's HistoryClient: reads the history from the data points put into the stand-in. */
public class HistoryClient {

    HistoryClient() {
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        DataReadResponse response = new DataReadResponse();
        // Always a finished, successful task. Google Fit's read completes later and can fail.
        response.setResult(FitStore.read(request));
        return Tasks.forResult(response);
    }
}
