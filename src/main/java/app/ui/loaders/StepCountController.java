/*
 * Bundles the callback, application, context and preferences that StepCountReader reads; all four
 * must be assigned before a reader runs.
 */
package app.ui.loaders;

import android.content.Context;
import android.content.Intent;

import com.calsanix.health.StepApp;
import com.calsanix.health.countstep.CountStepService;

import app.prefs.PreferenceStore;

public class StepCountController {
    public StepCountCallback callback;
    public StepApp app;
    public Context context;
    public PreferenceStore preferences;

    /**
     * Asks CountStepService to save its current data; any exception from starting the service is
     * printed and swallowed.
     */
    public void saveCurrentData() {
        try {
            Intent intent = new Intent(context, CountStepService.class);
            intent.setAction("SAVE_CURRENT_DATA_IF_NEED");
            context.startService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
