/*
 * On completion of the task it is attached to, it triggers a fetch-and-activate on the held remote
 * config if that task succeeded. A failed task does nothing, and the result of the new fetch is
 * not observed.
 */
package app.health;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.calsanix.health.StepApp;

public class ConfigFetchListener implements OnCompleteListener<Void> {
    public ConfigFetchListener(StepApp stepApp) {
    }

    @Override
    public void onComplete(Task<Void> task) {
        FirebaseRemoteConfig remoteConfig;
        if (task.isSuccessful()) {
            remoteConfig = RemoteConfigHolder.getInstance().remoteConfig;
            remoteConfig.fetchAndActivate();
            Log.d("getConfigAdsFirebase", "isSuccessful");
        }
    }
}
