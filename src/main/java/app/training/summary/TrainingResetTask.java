/*
 * Switches the training screen from the countdown into an active run. It hides the countdown,
 * pause background, start button and lock view, and shows the stop button. It removes the previous
 * route polyline and markers from the map, then resumes tracking: directly when the location
 * service is bound, or by setting startOnConnect so the resume happens once the service connects.
 * Finally it hides the start text and vibrates.
 */
package app.training.summary;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.calsanix.health.map.MapFragment;
import com.calsanix.health.trainingnew.newtraining.TrainingMapAc;

// Prepare UI state and reset some map drawings for starting training
public class TrainingResetTask implements Runnable {

    public final TrainingMapAc.CountDownListener listener;

    public TrainingResetTask(TrainingMapAc.CountDownListener listener){
        this.listener=listener;
    }

    @Override
    public void run() {
        listener.activity.countDownText.setVisibility(View.INVISIBLE);
        listener.activity.pauseBg.setVisibility(View.INVISIBLE);
        MapFragment mapFragment = listener.activity.mapFragment;
        mapFragment.startButton.setVisibility(View.INVISIBLE);
        mapFragment.stopButton.setVisibility(View.VISIBLE);
        mapFragment.lockMapView.setVisibility(View.INVISIBLE);
        // Remove previous overlays and update the location service
        if (mapFragment.runningPath != null) {
            mapFragment.runningPath.remove();
            mapFragment.runningPath = null;
        }
        for (Marker marker : mapFragment.markers) {
            marker.remove();
        }
        // When the service is already bound, it is unpaused right away.
        if (mapFragment.locationService != null) {
            mapFragment.locationService.setPaused(false);
        } else {
            // Service not bound yet: set the flag instead
            mapFragment.startOnConnect = true;
        }
        listener.activity.startText.setVisibility(View.INVISIBLE);
        listener.activity.vibrate();
    }
}
