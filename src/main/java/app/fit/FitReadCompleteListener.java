/*
 * Completion callback for a Fit data read that only logs that the task ended; it runs after both
 * success and failure, and the constructor keeps nothing.
 */
package app.fit;

import android.util.Log;

import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FitReadCompleteListener implements OnCompleteListener<DataReadResponse> {
    public FitReadCompleteListener(FitManager fitManager) {
    }

    @Override
    public void onComplete(Task<DataReadResponse> task) {
        Log.d("googleFitData", "onComplete()");
    }
}
