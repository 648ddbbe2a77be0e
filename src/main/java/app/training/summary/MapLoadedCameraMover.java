/*
 * Waits for the map to finish loading, then animates the activity's map camera to the CameraUpdate
 * given at construction.
 */
package app.training.summary;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.calsanix.health.trainingnew.newtraining.DoneMapTraining;

// Animates the camera to the precomputed update once the map has loaded
public class MapLoadedCameraMover implements GoogleMap.OnMapLoadedCallback {

    public final CameraUpdate update;
    public final DoneMapTraining training;

    public MapLoadedCameraMover(DoneMapTraining activity, CameraUpdate update) {
        this.training = activity;
        this.update = update;
    }

    @Override
    public void onMapLoaded() {
        // Any exception from the camera call, such as a NullPointerException when training.map is
        // null, is printed and swallowed so the callback does not crash.
        try {
            training.map.animateCamera(update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
