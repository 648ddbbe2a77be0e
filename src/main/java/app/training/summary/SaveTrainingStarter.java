/*
 * Starts a SaveTrainingTask with the activity's snapshotBytes as they stand when run() executes,
 * so only a snapshot stored before then is saved.
 */
package app.training.summary;

import com.calsanix.health.trainingnew.newtraining.DoneMapTraining;

// Runnable that starts SaveTrainingTask with the current map snapshot
public class SaveTrainingStarter implements Runnable {
    public final DoneMapTraining training;

    public SaveTrainingStarter(DoneMapTraining activity) {
        this.training = activity;
    }

    @Override
    public void run() {
        byte[] bytes = training.snapshotBytes;
        // AsyncTask.execute must be called on the main thread.
        new SaveTrainingTask(training, bytes).execute(new Void[0]);
    }
}
