/*
 * When the map snapshot is ready, compresses the bitmap with AppUtils.compressBitmap and stores
 * the bytes in the activity's snapshotBytes, where SaveTrainingStarter and ShareLaunchTask later
 * read them.
 */
package app.training.summary;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.calsanix.health.trainingnew.newtraining.DoneMapTraining;

import app.ui.material.util.AppUtils;

// Saves map snapshot bytes on training object for later use
public class MapSnapshotSaver implements GoogleMap.SnapshotReadyCallback {
    public final DoneMapTraining training;

    public MapSnapshotSaver(DoneMapTraining activity) {
        this.training = activity;
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        training.snapshotBytes = AppUtils.compressBitmap(snapshot);
    }
}
