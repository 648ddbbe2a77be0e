/*
 * Shows a Google map during a training session, draws the route held by a bound LocationService
 * and lets the user start and pause tracking. onCreateView starts and binds the service and builds
 * the map, the buttons and two receivers. onResume registers those receivers for the
 * "LocationUpdated" and "PredictLocation" local broadcasts, and onPause unregisters them. Each fix
 * moves the camera when followLocation allows. It then either extends the polyline through
 * updateRunningPath, which also reports the distance to the hosting TrainingMapAc, or only moves
 * the start marker. The host field must hold a TrainingMapAc before the start, stop or finish
 * buttons are pressed, since their handlers cast it.
 */
package com.calsanix.health.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.material.util.AppUtils;
import app.anim.DampedCosineInterpolator;
import app.storage.DbQueries;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calsanix.health.R;
import com.calsanix.health.trainingnew.newtraining.TrainingMapAc;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own click and long-click listener. onClick dispatches on the view id of the
 * location, finish, lock and traffic buttons, and onLongClick serves only the unlock button, the
 * one view it is registered on.
 */
@SuppressWarnings("deprecation")
public class MapFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    public static final int UNSET_VALUE = 0;
    public FragmentActivity activity;
    public View rootView;

    public MapView mapView;
    public GoogleMap googleMap;
    /**
     * followLocation lets moveCamera animate to each fix; it is cleared while an animation runs
     * and for five seconds after a user gesture. mapLocked is set by the lock button and cleared
     * by the unlock long press.
     */
    public boolean followLocation = true, mapLocked = false;
    public View lockMapView;
    public FloatingActionButton locationButton, trafficButton;
    public FloatingActionButton stopTrainingButton, startButton, stopButton;
    public FloatingActionButton openLockMapButton;
    public FloatingActionButton lockMapButton;
    public TextView lockOpenText;
    /**
     * Pending timer that restores followLocation after a gesture, or null when none is pending;
     * handler is the main-thread Handler that the timer posts back through.
     */
    public Timer blockTimer;
    public Handler handler;
    public BroadcastReceiver locationUpdateReceiver, predictLocationReceiver;
    /**
     * Null until onServiceConnected assigns it, so several callers here test for null or run
     * inside a try block.
     */
    public LocationService locationService;
    public Location lastLocation;
    public Marker startMarker;
    public Circle accuracyCircle;
    public ArrayList<Marker> markers = new ArrayList<>();
    public BitmapDescriptor startIcon;
    public Polyline runningPath;
    /**
     * Set from outside; the button handlers cast it to TrainingMapAc, so any other TrainingHost
     * fails there with ClassCastException.
     */
    public TrainingHost host;

    public interface TrainingHost {
        void onStepUpdate(float step, long time);
    }

    /**
     * Start request queued by setTrackingPaused(false) while no service is bound;
     * onServiceConnected applies it once and clears it.
     */
    public boolean startOnConnect = false;

    /**
     * Route length in metres, kept by calculateDistance. lastLocationCount is the size of the
     * service's locations list when it was last summed, so later calls can add just the newest
     * segment.
     */
    public float totalDistance = 0;
    public int lastLocationCount = 0;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public MapFragment() {
        new Handler();
    }

    // --- trạng thái bật/tắt traffic trên map
    public boolean trafficEnabled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached because the receivers, buttons and lifecycle methods use activity later; onResume
        // refreshes it.
        activity = getActivity();
        // Initialises the Maps SDK so BitmapDescriptorFactory and CameraUpdateFactory can be used,
        // which the marker and polyline helpers need even before the map itself is ready.
        MapsInitializer.initialize(getActivity());

        rootView = inflater.inflate(R.layout.activity_main_test_map, container, false);

        // Starting the service before binding keeps it alive after onDestroy unbinds. The binder
        // arrives later through serviceConnection, so locationService is still null for the rest
        // of this method.
        Intent serviceIntent = new Intent(getContext(), LocationService.class);
        activity.startService(serviceIntent);
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        lockMapView = rootView.findViewById(R.id.lock_map_view);
        lockMapButton = rootView.findViewById(R.id.lock_map_btn);
        lockMapButton.setOnClickListener(this);
        openLockMapButton = rootView.findViewById(R.id.open_lock_map_btn);
        openLockMapButton.setOnLongClickListener(this);
        lockOpenText = rootView.findViewById(R.id.lock_open_text);

        mapView = rootView.findViewById(R.id.map);
        // MapView needs every lifecycle call forwarded. This one passes the saved state, and
        // onResume, onPause, onStart, onStop, onDestroy, onLowMemory and onSaveInstanceState below
        // forward the rest.
        mapView.onCreate(savedInstanceState);
        // googleMap stays null until this callback runs, which is why the drawing, lock and
        // traffic code checks it first.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap readyMap) {
                googleMap = readyMap;

                // ẩn zoom mặc định
                googleMap.getUiSettings().setZoomControlsEnabled(false);

                // The built-in location dot is off; the start marker and the accuracy circle show
                // position instead.
                googleMap.setMyLocationEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(true);

                googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int reason) {
                        // Only a user gesture pauses following. Camera moves started by
                        // animateCamera report another reason and leave followLocation alone.
                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                            locationButton.setImageResource(R.drawable.location_in_active);
                            Log.d("slc_map", "onCameraMoveStarted after user's zoom action");
                            followLocation = false;

                            // Cancelling the previous timer makes each gesture restart the window
                            // instead of stacking tasks: gestures at 0 s and 3 s resume following
                            // at 8 s.
                            if (blockTimer != null) {
                                blockTimer.cancel();
                            }

                            // Timer runs its task on its own thread, so the task posts to this
                            // main-thread Handler and the flags change on the same thread that
                            // reads them.
                            handler = new Handler();
                            TimerTask resumeFollowTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            blockTimer = null;
                                            followLocation = true;
                                        }
                                    });
                                }
                            };
                            blockTimer = new Timer();
                            // 5000 ms after the last gesture, the map follows fixes again.
                            blockTimer.schedule(resumeFollowTask, 5000);
                            Log.d("slc_map", "start blocking auto zoom for 10 seconds");
                        }
                    }
                });
            }
        });

        locationButton = rootView.findViewById(R.id.location_btn);
        locationButton.setOnClickListener(this);

        // nút TRAFFIC
        trafficButton = rootView.findViewById(R.id.traffic_btn);
        trafficButton.setOnClickListener(this);

        stopTrainingButton = rootView.findViewById(R.id.stop_training);
        stopTrainingButton.setOnClickListener(this);

        // Handles each "LocationUpdated" broadcast, reading the fix from the "location" extra.
        locationUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                try {
                    Log.d("slc_map", " locationUpdateReceiver ");
                    final Location location = intent.getParcelableExtra("location");
                    // Kept so the location and lock buttons can re-centre on the latest fix.
                    lastLocation = location;
                    moveCamera(lastLocation);
                    // While trackingEnabled is set, each fix extends the polyline, and the marker is
                    // pinned to the first recorded point. Otherwise only the start marker follows
                    // the current fix. Any exception, including one from a service that is not yet
                    // bound, is logged and the update is skipped.
                    if (locationService.trackingEnabled) {
                        updateRunningPath(MapFragment.this, location);
                    } else {
                        updateStartMarker(location);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Predicted fixes only move the accuracy circle; they do not touch the path, the marker or
        // the camera.
        predictLocationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                Location predicted = intent.getParcelableExtra("location");
                drawAccuracyCircle(predicted);
            }
        };

        startButton = rootView.findViewById(R.id.start_button);
        stopButton = rootView.findViewById(R.id.stop_button);
        stopButton.setVisibility(View.INVISIBLE);

        // Starting tracking swaps the buttons and hides the lock overlay. It turns on updates and
        // path tracking when the service is bound, resumes training on the host and sends
        // USER_START_CLICK as a local broadcast.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startButton.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                lockMapView.setVisibility(View.INVISIBLE);

                // Unlike setTrackingPaused, no start is queued in startOnConnect when the service
                // is unbound.
                if (locationService != null) {
                    locationService.startLocationUpdates(false);
                    locationService.trackingEnabled = true;
                }

                TrainingMapAc mapActivity = (TrainingMapAc) host;
                mapActivity.resumeTraining();

                // The current daily step count becomes the baseline and the time baseline is reset
                // to 0; both are persisted under FLAG_STEP_GOAL and FLAG_TIME_GOAL.
                mapActivity.baseStep = mapActivity.stepApp.countStepService.dayStepCount;
                mapActivity.baseTime = 0;

                DbQueries.putDbFloat(mapActivity.appContext, "FLAG_STEP_GOAL", mapActivity.baseStep);
                DbQueries.putDbLong(mapActivity.appContext, "FLAG_TIME_GOAL", mapActivity.baseTime);

                // Reads back the session steps and time that the stop button saved under the
                // PAUSE_ keys, or 0 when none were saved.
                mapActivity.timeSaved = DbQueries.getDbLong(mapActivity.appContext, "PAUSE_TIME_TRAINING", 0);
                mapActivity.stepsSaved = DbQueries.getDbFloat(mapActivity.appContext, "PAUSE_STEP_TRAINING", 0);

                Intent intent =new Intent();
                intent.setAction("USER_START_CLICK");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        });

        // Pausing swaps the buttons back, shows the lock overlay and pauses training on the host.
        // It saves the session steps and time for the start button to restore, stops location
        // updates and sends USER_PAUSE_CLICK.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.INVISIBLE);
                lockMapView.setVisibility(View.VISIBLE);

                TrainingMapAc mapActivity = (TrainingMapAc) host;
                mapActivity.pauseTraining();

                DbQueries.putDbFloat(mapActivity.appContext, "PAUSE_STEP_TRAINING", mapActivity.stepsSession);
                DbQueries.putDbLong(mapActivity.appContext, "PAUSE_TIME_TRAINING", mapActivity.timeSession);

                locationService.stopLocationUpdates();

                Intent intent =new Intent();
                intent.setAction("USER_PAUSE_CLICK");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        });

        // Request code 1235 is matched in onRequestPermissionsResult, which closes the activity on
        // denial.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1235);
        }

        // The unlock button is left out because the press listener consumes every touch, which
        // would keep its long press from firing.
        attachPressAnimation(stopTrainingButton);
        attachPressAnimation(startButton);
        attachPressAnimation(stopButton);
        attachPressAnimation(locationButton);
        attachPressAnimation(trafficButton);
        attachPressAnimation(lockMapButton);

        return rootView;
    }

    /**
     * Lets the host set the paused or running state from outside. It mirrors the visibility
     * changes of the start and stop buttons but neither calls back into the host nor broadcasts.
     */
    public void setTrackingPaused(boolean paused) {
        if (paused) {
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.INVISIBLE);
            lockMapView.setVisibility(View.VISIBLE);

            // If the service is not bound yet, the wanted action is remembered in startOnConnect
            // and applied in onServiceConnected. Pausing stops the updates.
            // The else branch clears the flag, so a start queued earlier is dropped.
            if (locationService != null) {
                locationService.stopLocationUpdates();
            } else {
                startOnConnect = false;
            }
        } else {
            startButton.setVisibility(View.INVISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            lockMapView.setVisibility(View.INVISIBLE);

            if (locationService != null) {
                locationService.startLocationUpdates(false);
            } else {
                startOnConnect = true;
            }
        }
    }

    /**
     * Replaces normal touch handling: onTouch returns true for every event, so the view's own
     * click detection never runs, and a click is re-issued with callOnClick on ACTION_UP. Down
     * shrinks the button to 90% in 10 ms; up and cancel spring it back to full size over 400 ms
     * with the damped cosine curve.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void attachPressAnimation(final FloatingActionButton view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DampedCosineInterpolator elasticInterpolator = new DampedCosineInterpolator();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        view.animate()
                                .scaleX(0.9f)
                                .scaleY(0.9f)
                                .setDuration(10)
                                .setInterpolator(new LinearInterpolator());
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        view.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(400)
                                .setInterpolator(elasticInterpolator);
                        // A finger lifted off the button is no click.
                        if (event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight()) {
                            view.callOnClick();
                        }
                        break;
                    }
                    // A cancelled gesture, such as one a parent view takes over, restores the size
                    // without a click.
                    case MotionEvent.ACTION_CANCEL: {
                        view.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(400)
                                .setInterpolator(elasticInterpolator);
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * A single circle is reused for every predicted location: it is created on the first call and
     * only re-centred after that. Its radius is fixed at 20 metres and does not take the reported
     * accuracy into account. Nothing is drawn until the map is ready.
     */
    private void drawAccuracyCircle(final Location location) {
        if (googleMap == null) {
            return;
        }
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        if (accuracyCircle == null) {
            // Fill alpha 50 and stroke alpha 128 out of 255 keep the map readable beneath the same
            // green.
            accuracyCircle = googleMap.addCircle(new CircleOptions()
                    .center(position)
                    .fillColor(Color.argb(50, 30, 207, 0))
                    .strokeColor(Color.argb(128, 30, 207, 0))
                    .strokeWidth(1)
                    .radius(20));
        } else {
            accuracyCircle.setCenter(position);
        }
        accuracyCircle.setVisible(true);
    }

    /**
     * Draws the drawable into a 15 dp square ARGB bitmap for the start marker. If
     * BitmapDescriptorFactory throws NullPointerException, null is returned, and startIcon then
     * stays null, so the next updateStartMarker call tries again.
     */
    public static BitmapDescriptor createDotIcon(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        int width = AppUtils.dpToPx(context, 15);
        int height = AppUtils.dpToPx(context, 15);
        drawable.setBounds(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        try {
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Syncs the polyline with the service's locations list. The passed location is used only while
     * the list has fewer than two entries, and it is then added twice so the first segment has
     * both ends: an empty list becomes [L, L], and [A] becomes [A, L, L]. The start marker is then
     * pinned to the list's first entry, and if no polyline exists yet, one is created from the
     * last two entries.
     */
    public static void updateRunningPath(MapFragment mapFragment, Location location) {
        if (mapFragment.locationService.locations.size() <= 1) {
            mapFragment.locationService.locations.add(location);
            mapFragment.locationService.locations.add(location);
        }
        ArrayList<Location> locations = mapFragment.locationService.locations;
        mapFragment.updateStartMarker(locations.get(0));
        if (mapFragment.runningPath == null) {
            Log.d("slc_map", " runningPathPolyline = null ");
            if (locations.size() > 1) {
                Location previousLocation = locations.get(locations.size() - 2);
                Location latestLocation = locations.get(locations.size() - 1);
                LatLng previousPoint = new LatLng(previousLocation.getLatitude(), previousLocation.getLongitude());
                LatLng latestPoint = new LatLng(latestLocation.getLatitude(), latestLocation.getLongitude());
                mapFragment.runningPath = createPathPolyline(mapFragment.getContext(), mapFragment.googleMap, previousPoint, latestPoint);
            }
        }
        Log.d("slc_map", " locationList.size() = " + " " + locations.size());
        Log.d("slc_map", " runningPathPolyline.size() = " + " " + mapFragment.runningPath.getPoints().size());
        List<LatLng> points = null;

        // Nothing changes while the list and the polyline hold the same number of points.
        // Otherwise the host gets the new distance and the points are appended or rebuilt. With 5
        // fixes and 4 points, the 5th fix is appended. With 8 fixes and 5 points, or 3 fixes and 5
        // points after the list shrank, all points are rebuilt from the list.
        if (mapFragment.locationService.locations.size() != mapFragment.runningPath.getPoints().size()) {
            ((TrainingMapAc) mapFragment.getActivity()).updateInfoAfterTracking(mapFragment.calculateDistance());
            if (mapFragment.locationService.locations.size() - mapFragment.runningPath.getPoints().size() <= 1
                    && mapFragment.locationService.locations.size() >= mapFragment.runningPath.getPoints().size()) {
                if (mapFragment.locationService.locations.size() - mapFragment.runningPath.getPoints().size() == 1) {
                    Location loc = locations.get(locations.size() - 1);
                    LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
                    points = mapFragment.runningPath.getPoints();
                    points.add(latlng);
                } else {
                    return;
                }
            } else {
                points = new ArrayList<LatLng>();
                for (int i = 0; i < mapFragment.locationService.locations.size(); i++) {
                    Location loc = mapFragment.locationService.locations.get(i);
                    LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
                    points.add(latlng);
                }
            }
            // setPoints is what redraws the line with the new list.
            mapFragment.runningPath.setPoints(points);
        }
    }

    /**
     * Builds the route polyline between two points: 5 dp wide in dark_sub_color, geodesic, with a
     * round start cap, round joints and the arrow drawable tinted red as the end cap at the last
     * point. Any exception from resource lookup or the map is logged and null is returned.
     */
    public static Polyline createPathPolyline(Context context, GoogleMap googleMap, LatLng start, LatLng end) {
        try {
            BitmapDescriptor waypoint = drawableToBitmapDescriptor(context.getResources().getDrawable(
                    R.drawable.arrow_map), Color.RED);
            BitmapDescriptor waypointResize = drawableToBitmapDescriptor(context.getResources().getDrawable(
                    R.drawable.your_location_dot_map), Color.TRANSPARENT);
            int color = context.getResources().getColor(R.color.dark_sub_color);
            // In CustomCap, 20 is the stroke width in pixels that the arrow bitmap is drawn for;
            // the map scales the cap by the polyline width relative to it.
            PolylineOptions options = new PolylineOptions()
                    .width(AppUtils.dpToPx(context, 5))
                    .color(color)
                    .geodesic(true)
                    .startCap(new RoundCap())
                    .endCap(new CustomCap(waypoint, 20))
                    .jointType(JointType.ROUND)
                    .add(start, end);
            return googleMap
                    .addPolyline(options);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Renders a drawable at its intrinsic size into an ARGB bitmap. Color.TRANSPARENT means no
     * tint. Any other colour is applied with MULTIPLY, which multiplies each pixel by the colour,
     * so white parts become that colour and black stays black. The filter remains set on the
     * passed drawable.
     */
    public static BitmapDescriptor drawableToBitmapDescriptor(Drawable resource, int color) {
        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
        if (color != Color.TRANSPARENT) {
            resource.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        resource.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Returns the route length in metres, updating the running total incrementally when possible.
     * A count change of more than one in either direction re-sums every consecutive pair, and
     * exactly one new entry adds only the last segment. No change, or one entry fewer, returns the
     * total unchanged. For example, lastLocationCount 4 and size 5 adds entry 3 to entry 4, while
     * size 7 re-sums all 6 segments. The first call after the doubled first fix sees 0 against 2
     * and re-sums to 0 m.
     */
    public float calculateDistance() {
        if (locationService == null) {
            return 0f;
        }
        int difference = Math.abs(locationService.locations.size() - lastLocationCount);
        if (difference > 1) {
            lastLocationCount = locationService.locations.size();
            totalDistance = 0;
            for (int i = 1; i < locationService.locations.size(); i++) {
                Location currentPoint = new Location("this");
                currentPoint.setLatitude(locationService.locations.get(i).getLatitude());
                currentPoint.setLongitude(locationService.locations.get(i).getLongitude());
                Location previousPoint = new Location("this");
                previousPoint.setLatitude(locationService.locations.get(i - 1).getLatitude());
                previousPoint.setLongitude(locationService.locations.get(i - 1).getLongitude());
                totalDistance += previousPoint.distanceTo(currentPoint);
            }
        } else if ((locationService.locations.size() - lastLocationCount) == 1) {
            lastLocationCount = locationService.locations.size();
            Location currentPoint = new Location("this");
            currentPoint.setLatitude(locationService.locations.get(lastLocationCount - 1).getLatitude());
            currentPoint.setLongitude(locationService.locations.get(lastLocationCount - 1).getLongitude());
            Location previousPoint = new Location("this");
            previousPoint.setLatitude(locationService.locations.get(lastLocationCount - 2).getLatitude());
            previousPoint.setLongitude(locationService.locations.get(lastLocationCount - 2).getLongitude());
            totalDistance += previousPoint.distanceTo(currentPoint);
        }
        return totalDistance;
    }

    /**
     * The icon is built once and cached. While the map is not ready, no marker is made and the
     * call does nothing, so a later fix creates it. After that, the one flat, centre-anchored
     * marker is only moved.
     */
    public final void updateStartMarker(Location location) {
        LatLng start = new LatLng(location.getLatitude(), location.getLongitude());
        if (startIcon == null) {
            startIcon = createDotIcon(activity, R.drawable.dot_sart_map);
        }
        if (startMarker == null) {
            if (googleMap == null) {
                return;
            }
            startMarker = googleMap.addMarker(new MarkerOptions().position(start).flat(true).anchor(0.5f, 0.5f).icon(startIcon));
        } else {
            if (startMarker.getPosition() != start) {
                startMarker.setPosition(start);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_btn:
                // Re-enables following, so moveCamera animates to the last fix right away. If
                // anything here throws, location updates are restarted when the service is bound.
                try {
                    locationButton.setImageResource(R.drawable.location_active);
                    followLocation = true;
                    moveCamera(lastLocation);
                } catch (Exception e) {
                    if (locationService != null) {
                        locationService.startLocationUpdates(false);
                    }
                    e.printStackTrace();
                }
                break;
            case R.id.stop_training:
                // Only shows the host's finish and continue overlay; tracking and the service are
                // left as they are.
                TrainingMapAc mapActivity = (TrainingMapAc) host;
                mapActivity.finishButton.setVisibility(View.VISIBLE);
                mapActivity.continueButton.setVisibility(View.VISIBLE);
                mapActivity.pauseBg.setVisibility(View.VISIBLE);
                break;
            // Locking re-centres the map on the last fix and turns off zoom and rotate gestures
            // until the unlock button is long-pressed. Neither lock nor traffic acts before the map
            // is ready.
            case R.id.lock_map_btn:
                if (googleMap == null) {
                    break;
                }
                mapLocked = true;
                followLocation = true;
                moveCamera(lastLocation);
                lockMapView.setVisibility(View.VISIBLE);
                openLockMapButton.setVisibility(View.VISIBLE);
                lockOpenText.setVisibility(View.VISIBLE);
                googleMap.getUiSettings().setZoomGesturesEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                break;

            case R.id.traffic_btn:
                if (googleMap == null) {
                    break;
                }
                // trafficEnabled mirrors the map's traffic layer, and the icon swaps with it so
                // the button shows the current state.
                if (trafficEnabled) {
                    trafficEnabled = false;
                    googleMap.setTrafficEnabled(false);
                    trafficButton.setImageResource(R.drawable.traffic_icon);
                } else {
                    trafficEnabled = true;
                    googleMap.setTrafficEnabled(true);
                    trafficButton.setImageResource(R.drawable.traffic_active);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Animates to the fix at zoom 16.9 only while followLocation is set. The flag also guards a
     * running animation: it is cleared when an animation starts and set again on finish or cancel,
     * so fixes arriving mid-animation are skipped rather than restarting it. A null location
     * returns at once, and an exception is logged.
     */
    public final void moveCamera(Location location) {
        if (location == null) {
            return;
        }
        LatLng coord = new LatLng(location.getLatitude(), location.getLongitude());
        if (followLocation) {
            try {
                followLocation = false;
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(coord, 16.9f);
                googleMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                        followLocation = true;
                    }

                    @Override
                    public void onFinish() {
                        followLocation = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Receives the binder from bindService when the component's class name ends with
     * LocationService. Each connection turns path tracking on and applies a start queued in
     * startOnConnect. It shows the paused controls when the service reports it is not updating.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, IBinder service) {
            if (className.getClassName().endsWith("LocationService")) {
                Log.d("slc_map", "onServiceConnected");
                locationService = ((LocationService.LocalBinder) service).getService();
                locationService.trackingEnabled = true;
                if (startOnConnect) {
                    startOnConnect = false;
                    locationService.startLocationUpdates(false);
                }

                if (!locationService.locationUpdating) {
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.INVISIBLE);
                    lockMapView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The reference is cleared only when the class name is exactly "LocationService".
        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (className.getClassName().equals("LocationService")) {
                Log.d("slc_map", "onServiceDisconnected");
                locationService = null;
            }
        }
    };

    /**
     * Receivers are registered on every resume and removed in onPause, so fixes reach the map only
     * while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity = getActivity();
        LocalBroadcastManager.getInstance(activity).registerReceiver((locationUpdateReceiver), new IntentFilter("LocationUpdated"));
        LocalBroadcastManager.getInstance(activity).registerReceiver((predictLocationReceiver), new IntentFilter("PredictLocation"));
        if (mapView != null) {
            mapView.onResume();
        }
        try {
            // Updates restart only while tracking is shown as running (the start button hidden).
            // The service may not be bound yet on the first resume. The exception from the missing
            // service is logged, and updates are then started through onServiceConnected or
            // setTrackingPaused instead.
            if (startButton.getVisibility() != View.VISIBLE) {
                locationService.startLocationUpdates(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(locationUpdateReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(predictLocationReceiver);
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Tears down the MapView, then the receivers and the binding. Activity.unregisterReceiver
     * throws IllegalArgumentException for a receiver the activity does not hold; that is logged so
     * teardown goes on. Unbinding leaves the started service running.
     */
    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        try {
            if (locationUpdateReceiver != null) activity.unregisterReceiver(locationUpdateReceiver);
            if (predictLocationReceiver != null) activity.unregisterReceiver(predictLocationReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            activity.unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The null checks on mapView cover lifecycle calls that may arrive before onCreateView has
     * found it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fine location was requested, and the activity is closed if it is denied or the request
        // was cancelled.
        if (1235 == requestCode) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                activity.finish();
            }
        }
    }

    /**
     * Unlocks the map: clears mapLocked, turns zoom and rotate gestures back on and hides the
     * unlock controls. The lock overlay is hidden only while tracking runs, matching
     * setTrackingPaused, which shows it when paused. Returning true consumes the long press.
     */
    @Override
    public boolean onLongClick(View view) {
        mapLocked = false;
        if (startButton.getVisibility() != View.VISIBLE) {
            lockMapView.setVisibility(View.INVISIBLE);
        }
        openLockMapButton.setVisibility(View.INVISIBLE);
        lockOpenText.setVisibility(View.INVISIBLE);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        return true;
    }
}
