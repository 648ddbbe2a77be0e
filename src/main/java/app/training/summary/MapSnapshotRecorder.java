package app.training.summary;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.calsanix.health.trainingnew.newtraining.DoneMapTraining;

import app.ui.material.util.AppUtils;

// Saves map snapshot to byte array on activity (used later when inserting DB)
public class MapSnapshotRecorder implements GoogleMap.SnapshotReadyCallback {

    public final DoneMapTraining training;

    public MapSnapshotRecorder(DoneMapTraining activity) {
        this.training = activity;
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        // Same effect as MapSnapshotSaver; whichever callback fires last decides the bytes saved.
        training.snapshotBytes = AppUtils.compressBitmap(snapshot);
    }
}
