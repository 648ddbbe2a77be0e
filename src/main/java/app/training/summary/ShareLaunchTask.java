/*
 * Opens the share screen for the finished training. It maps the TRAINING_TYPE preference to a
 * label and a number, copies the distance, speed and duration strings currently shown in the
 * activity's views, and adds the map snapshot bytes. It then starts ShareMapTrainingActivity with
 * these values as intent extras.
 */
package app.training.summary;

import android.content.Intent;
import android.os.Bundle;

import com.calsanix.health.R;
import com.calsanix.health.share.ShareMapTrainingActivity;
import com.calsanix.health.trainingnew.newtraining.DoneMapTraining;

import app.prefs.PreferenceStore;

// Open ShareMapTrainingActivity with the current computed metrics and snapshot
public class ShareLaunchTask implements Runnable {

    public final DoneMapTraining training;

    public ShareLaunchTask(DoneMapTraining activity) {
        this.training = activity;
    }

    @Override
    public void run() {
        int typeInt;
        String typeStr;
        // 0 maps to walking and 1 to running; any other value, for example 7, maps to cycling with
        // type 2, the same way SaveTrainingTask stores it.
        if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), 0) == 0) {
            typeStr = training.getResources().getString(R.string.walking);
            typeInt = 0;
        } else if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), 0) == 1) {
            typeStr = training.getResources().getString(R.string.running);
            typeInt = 1;
        } else {
            typeStr = training.getResources().getString(R.string.cycling);
            typeInt = 2;
        }

        Intent intent = new Intent(training.getApplicationContext(), ShareMapTrainingActivity.class);
        // NEW_TASK is added because the intent is built with the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle extras = new Bundle();
        // The share screen receives the exact text on screen, units included, not the raw numbers.
        extras.putString("mSpeedValue", training.speedValue.getText().toString());
        extras.putString("mSpeedUnit", training.speedUnit.getText().toString());
        extras.putString("mDistanceUnit", training.distanceUnit.getText().toString());
        extras.putString("mDistance", training.distanceValue.getText().toString());
        extras.putString("mTimeDuration", training.timeDuration.getText().toString());
        extras.putString("mType", typeStr);
        extras.putInt("mTypeInt", typeInt);
        // These are whatever snapshotBytes holds at run time, so a snapshot that has not arrived
        // yet is not included.
        extras.putByteArray("mImageMap", training.snapshotBytes);

        intent.putExtras(extras);
        training.startActivity(intent);
    }
}
