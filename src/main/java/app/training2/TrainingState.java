/*
 * Reads training state: the training flag from shared preferences under the IS_TRAINING key name,
 * and the paused step count and pause time from database values that default to zero. No
 * constructor sets the fields, so context and preferences must be assigned before any call.
 */
package app.training2;

import android.content.Context;

import app.prefs.PreferenceStore;
import app.prefs.PreferenceStore.PrefKey;
import app.storage.DbQueries;

import com.calsanix.health.StepApp;

public class TrainingState {
    public Context context;
    public PreferenceStore preferences;
    public StepApp app;

    public boolean isTraining(boolean defValue) {
        return preferences.preferences.getBoolean(PrefKey.IS_TRAINING.name(), defValue);
    }

    public float getPausedSteps() {
        return DbQueries.getDbFloat(context, "PAUSE_STEP_TRAINING", 0F);
    }

    public long getPauseTime() {
        return DbQueries.getDbLong(context, "PAUSE_TIME_TRAINING", 0L);
    }

}
