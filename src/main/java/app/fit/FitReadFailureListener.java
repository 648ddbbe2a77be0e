package app.fit;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure callback for a Fit data read that logs the exception under the shared Fit tag.
 */
public class FitReadFailureListener implements OnFailureListener {
    public FitReadFailureListener(FitManager fitManager) {
    }

    @Override
    public void onFailure(Exception exception) {
        Log.e("googleFitData", "onFailure()", exception);
    }
}
