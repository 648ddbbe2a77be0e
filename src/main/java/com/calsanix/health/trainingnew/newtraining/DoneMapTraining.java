/*
 * Presents the summary of a just-finished training. It draws the route recorded by the app-wide
 * LocationService on a map and animates the totals from zero in a timed sequence. Values come from
 * intent extras (steps, speed) and from LocationService (distance, elapsed time, points).
 * Preferences decide whether the step or the speed block is shown and whether miles or km are
 * used. A map snapshot is captured after 5 s into snapshotBytes, and the done and share buttons
 * each take a new snapshot and launch their task 500 ms later. Leaving through back or destroy
 * resets LocationService, so the recorded session must not be needed after this screen.
 */
package com.calsanix.health.trainingnew.newtraining;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.InterstitialAds;
import app.ads.NativeAds;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.training.summary.DistanceAnimatorListener;
import app.training.summary.MapLoadedCameraMover;
import app.training.summary.MapSnapshotRecorder;
import app.training.summary.MapSnapshotSaver;
import app.training.summary.SaveTrainingStarter;
import app.training.summary.ShareLaunchTask;

import app.ui.material.util.AppUtils;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import com.calsanix.health.customview.textcustom.NoPaddingTextView;
import com.calsanix.health.map.LocationService;
import com.calsanix.health.map.MapFragment;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.TextViewButton;
import com.calsanix.health.theme.TextViewTheme;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Holds the GoogleMap, route polyline and LocationService as public fields, because the static
 * helpers and the separate callback classes take this activity as a parameter and read or write
 * them.
 */
public class DoneMapTraining extends Activity {
    public MapView mapView;
    public GoogleMap map;
    public Polyline routeLine;
    public TextViewButton doneButton;
    public TextViewTheme timeDuration, stepValue, kcalValue, speedValue, speedUnit;
    public NoPaddingTextView distanceValue;
    /**
     * Read from the FINISH_STEP and FINISH_SPEED extras and left at 0 when the intent carries no
     * extras. finishStep also feeds the calorie calculation.
     */
    public float finishStep = 0f, finishSpeed = 0f;
    /**
     * Compressed map image filled by the snapshot taken 5000 ms after creation. It stays null if
     * the map was not ready then.
     */
    public byte[] snapshotBytes;
    public TextView distanceUnit;
    public StepApp app;
    public LocationService locationService;
    public ImageView shareGoalsImage;
    public ImageView stepDone, speedDone;
    public InterstitialAds interstitialAds;
    /**
     * unitType mirrors the USER_HEIGHT_UNIT preference (0 means miles). percentComplete comes from
     * the PERCENT_COMPLETE extra.
     */
    public int unitType = 0, percentComplete = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DbQueries.getDbInt(getApplicationContext(), "STEP_THEME", 0) == 0)
            AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_light));
        else {
            setTheme(R.style.AppThemeDark);
            AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_dark));
        }
        // The theme is applied before super.onCreate and setContentView so the dark style reaches
        // the inflated views.
        super.onCreate(savedInstanceState);

        interstitialAds = new InterstitialAds(this);

        setContentView(R.layout.done_map_training);
        TemplateView template = findViewById(R.id.my_template);
        new NativeAds(this, template);

        app = (StepApp) getApplicationContext();
        locationService = app.locationService;

        // The extras are read only when a bundle exists, so a plain launch keeps the zero
        // defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            finishStep = getIntent().getFloatExtra("FINISH_STEP", 0);
            finishSpeed = getIntent().getFloatExtra("FINISH_SPEED", 0);
            percentComplete = getIntent().getIntExtra("PERCENT_COMPLETE", 0);
        }

        mapView = findViewById(R.id.map_done);
        // The map starts fully transparent and fades in after the route is drawn, hiding the blank
        // map while it loads.
        mapView.setAlpha(0f);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.getUiSettings().setZoomControlsEnabled(false);
                map.setMyLocationEnabled(false);
                map.getUiSettings().setCompassEnabled(true);
                map.getUiSettings().setRotateGesturesEnabled(true);
                try {
                    drawRoute(DoneMapTraining.this);
                    zoomToRoute(DoneMapTraining.this, routeLine);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The fade starts 2500 ms after the map is ready and lasts 500 ms, so the map is
                // fully visible about 3 s after that callback, before the 5 s snapshot.
                mapView.animate().alpha(1f).setDuration(500).setStartDelay(2500);
            }
        });

        RelativeLayout cardView = findViewById(R.id.card_done);
        doneButton = findViewById(R.id.done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is asynchronous, so the save task is posted 500 ms later to give
                // the snapshot callback time to run first. Without a map, only the delayed task
                // runs.
                if (map != null)
                    map.snapshot(new MapSnapshotSaver(DoneMapTraining.this));
                Handler handler = new Handler();
                handler.postDelayed(new SaveTrainingStarter(DoneMapTraining.this), 500);

            }
        });
        // The done button is hidden for 3500 ms, which is about when the map fade-in ends.
        doneButton.setVisibility(View.INVISIBLE);
        Handler doneButtonHandler = new Handler();
        doneButtonHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doneButton.setVisibility(View.VISIBLE);
            }
        }, 3500);

        timeDuration = findViewById(R.id.time_duration);
        stepValue = findViewById(R.id.step_value);
        kcalValue = findViewById(R.id.kcal_value);
        distanceValue = findViewById(R.id.distance_value);
        speedValue = findViewById(R.id.speed_value);
        speedUnit = findViewById(R.id.speed_unit);
        distanceUnit = findViewById(R.id.distance_unit);

        shareGoalsImage = findViewById(R.id.share_goals);
        shareGoalsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the done button: a snapshot goes to MapSnapshotRecorder, and
                // ShareLaunchTask follows after 500 ms.
                if (map != null)
                    map.snapshot(new MapSnapshotRecorder(DoneMapTraining.this));
                Handler handler = new Handler();
                handler.postDelayed(new ShareLaunchTask(DoneMapTraining.this), 500);

            }
        });

        LinearLayout stepCon = findViewById(R.id.step_con);
        LinearLayout speedCon = findViewById(R.id.speed_con);
        stepDone = findViewById(R.id.step_done);
        speedDone = findViewById(R.id.speed_done);

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // A TRAINING_TYPE of 2 swaps the step block for the speed block. Any other value keeps the
        // layout's own visibility.
        if (preferenceStore.preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), 0) == 2) {
            speedDone.setVisibility(View.VISIBLE);
            speedCon.setVisibility(View.VISIBLE);
            stepDone.setVisibility(View.GONE);
            stepCon.setVisibility(View.GONE);
        }

        unitType = PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0);
        // A unit of 0 selects miles and min per mile, and any other value selects km and min per
        // km.
        if (unitType == 0) {
            speedUnit.setText(getResources().getString(R.string.minpermile));
            distanceUnit.setText(getResources().getString(R.string.mile));
        } else {
            speedUnit.setText(getResources().getString(R.string.minperkm));
            distanceUnit.setText(getResources().getString(R.string.km));
        }

        // A zero distance is written directly as "0.00 " without animating, because the "#.## "
        // pattern would render zero as "0 ".
        if (locationService.computeDistance() != 0.0f) {
            DecimalFormat distanceFormat = new DecimalFormat("#.## ");
            animateValue(distanceValue, locationService.computeDistance(), 4200, distanceFormat);
        } else {
            distanceValue.setText("0.00 ");
        }

        // The value animations are chosen from the visibility set just above, so only the shown
        // block animates.
        if (stepCon.getVisibility() == View.VISIBLE) {
            DecimalFormat stepFormat = new DecimalFormat("# ");
            animateValue(stepValue, finishStep, 4200, stepFormat);
        }

        if (speedCon.getVisibility() == View.VISIBLE) {
            DecimalFormat speedFormat = new DecimalFormat("#.## ");
            animateValue(speedValue, finishSpeed, 4200, speedFormat);
        }

        DecimalFormat kcalFormat = new DecimalFormat("#.# ");
        // The kcal count is derived from finishStep, not from the distance, and it starts 200 ms
        // after the other values (4400 versus 4200 ms).
        animateValue(kcalValue, AppUtils.calculateCaloriesBurned(finishStep), 4400, kcalFormat);

        // The elapsed time is whole seconds from integer division. For example, 125300 ms becomes
        // 125, which formatDuration would render as "02:05 ".
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, LocationService.elapsedMillis / 1000L);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new DistanceAnimatorListener(this, timeDuration));
        // The time field is the last to animate, 4600 ms after creation, and it ends at 5100 ms.
        animator.setStartDelay(4600);
        animator.start();

        Handler snapshotHandler = new Handler();
        // The snapshot at 5000 ms comes after the map fade-in, and it returns without a capture
        // when the map never became ready.
        snapshotHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (map == null) return;
                map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        // The bitmap arrives asynchronously, so snapshotBytes stays null until
                        // this callback has run.
                        snapshotBytes = AppUtils.compressBitmap(bitmap);
                    }
                });
            }
        }, 5000);

    }

    /**
     * Static helper that builds the route from LocationService.locations and writes routeLine for
     * zoomToRoute. At least two locations are required because the last two are read with size()-2
     * and size()-1.
     */
    public static void drawRoute(DoneMapTraining training) {
        ArrayList<Location> locations = training.locationService.locations;
        // The polyline is created from the final segment, and then setPoints replaces it with the
        // full path.
        Location previousPoint = locations.get(locations.size() - 2);
        Location latestPoint = locations.get(locations.size() - 1);

        LatLng firstPolyPoint = new LatLng(previousPoint.getLatitude(), previousPoint.getLongitude());
        LatLng secondPolyPoint = new LatLng(latestPoint.getLatitude(), latestPoint.getLongitude());

        // draw start line
        training.routeLine = MapFragment.createPathPolyline(training, training.map, firstPolyPoint, secondPolyPoint);

        // add points to polyline and draw all line
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        // Every recorded Location is converted in recording order, so the drawn line follows the
        // capture sequence.
        for (int i = 0; i < training.locationService.locations.size(); i++) {
            Location next = training.locationService.locations.get(i);
            LatLng pointTmp = new LatLng(next.getLatitude(), next.getLongitude());
            points.add(pointTmp);
        }
        // After this call routeLine holds every point, which zoomToRoute reads back by index.
        training.routeLine.setPoints(points);

        // add start dot for map
        LatLng startDot = new LatLng(training.locationService.locations.get(0).getLatitude(), training.locationService.locations.get(0).getLongitude());
        training.map.addMarker(new MarkerOptions()
                .position(startDot)
                .flat(true)
                .anchor(0.5f, 0.5f)
                .icon(MapFragment.createDotIcon(
                        training.getApplicationContext(),
                        R.drawable.dot_sart_map)));
    }

    // Formats a duration in seconds as "mm:ss "
    public static String formatDuration(DoneMapTraining training, float seconds) {
        // The float is truncated, not rounded, so 59.9 s gives "00:59 ". The minutes are not
        // wrapped into hours, so 3725 s gives "62:05 ".
        int totalSeconds = (int) seconds;
        int minutes = totalSeconds / 60;
        int remainder = totalSeconds % 60;
        return String.format("%02d:%02d ", Integer.valueOf(minutes), Integer.valueOf(remainder));
    }

    /**
     * Collects the bounds of the drawn route and defers the camera move to MapLoadedCameraMover
     * until the map has loaded, because bounds updates need the map's size.
     */
    public static void zoomToRoute(DoneMapTraining training, Polyline gpsLine) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            try {
                // The loop runs over the location count while it indexes the polyline's points. If
                // the polyline has fewer points, IndexOutOfBoundsException ends the loop with the
                // points added so far.
                for (int i = 0; i < training.locationService.locations.size(); i++) {
                    builder.include(gpsLine.getPoints().get(i));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
            // build() with no included points throws IllegalStateException, and the outer catch
            // absorbs it. A null map or polyline is also caught there.
            training.map.setOnMapLoadedCallback(new MapLoadedCameraMover(training, cameraUpdate));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a TextView up from 0 to value over 500 ms after the given start delay, formatting
     * each frame with the supplied pattern. For example, a frame value of 2.5 with "#.## " shows
     * "2.5 ".
     */
    public final void animateValue(final TextView view, float value, int delay, final DecimalFormat format) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, value);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String formattedNumber = format.format(animation.getAnimatedValue());
                // The distance view must always show two decimals at zero, so the "0 " frame that
                // "#.## " produces at the start becomes "0.00 ". Other views keep "0 ".
                if (formattedNumber.equalsIgnoreCase("0 ") && view.getId() == R.id.distance_value)
                    view.setText("0.00 ");
                else
                    view.setText(formattedNumber);
            }
        });
        // Each caller passes its own start delay, which staggers the values (4200, 4400, 4600 ms)
        // after the map reveal.
        animator.setStartDelay(delay);
        animator.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The MapView needs each host lifecycle event, and the null check covers calls that arrive
        // before it is bound.
        if (mapView != null)
            mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null)
            mapView.onStop();
    }

    @Override
    public void onDestroy() {
        if (mapView != null)
            mapView.onDestroy();
        // The recorded session is cleared when the screen is destroyed, so the locations and
        // distance of this training are gone afterwards.
        locationService.reset();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back clears the session and returns to MainActivityStep with CLEAR_TOP instead of going
        // to the previous screen. finish then leads to onDestroy, which resets the service again.
        locationService.reset();
        Intent intent = new Intent(DoneMapTraining.this, MainActivityStep.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
