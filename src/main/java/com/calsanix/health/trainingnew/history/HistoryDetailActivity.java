/*
 * Shows one saved workout: the record passed in the launching intent fills the time, distance,
 * speed and unit fields, and its stored snapshot image covers the map until the live map is ready.
 * Once the map is ready, drawRoute loads the stored route blob under the record's time key and
 * draws it. zoomToRoute then fits the camera to that route. The same route is fitted again
 * whenever the zoom button is pressed. The share button sends the displayed texts, a training type
 * code and the snapshot bytes to ShareMapTrainingActivity. The MapView receives each lifecycle
 * callback because a MapView needs them passed on by its host.
 */
package com.calsanix.health.trainingnew.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.NativeAds;
import app.history.model.RouteData;
import app.history.model.TrainingRecord;
import app.storage.DbQueries;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calsanix.health.R;
import com.calsanix.health.customview.TopBarFragment;
import com.calsanix.health.customview.textcustom.NoPaddingTextView;
import com.calsanix.health.map.MapFragment;
import com.calsanix.health.share.ShareMapTrainingActivity;
import com.calsanix.health.theme.TextViewButton;
import com.calsanix.health.theme.TextViewTheme;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Serves as the top bar's back listener, which finishes the screen, and as the click listener for
 * the zoom button only. The share button has its own listener.
 */
public class HistoryDetailActivity extends Activity implements TopBarFragment.BackClickListener, View.OnClickListener {
    public MapView mapView;
    public GoogleMap map;
    public Polyline routeLine;
    public FloatingActionButton zoomButton;
    public ImageView subImageMap;
    public TextViewButton shareButton;

    public TopBarFragment topBar;
    /**
     * Deserialized from the intent extra "HIS_ITEM_CLICK_INFO" in onCreate, and read again by the
     * share listener when it is clicked.
     */
    public TrainingRecord historyItem;
    /**
     * Holds the record's dateMillis as text, which is the key drawRoute uses to load the stored
     * route blob. It stays empty if the record is missing.
     */
    public String itemId = "";
    public RelativeLayout stepContainer, speedContainer;
    public TextViewTheme kcalValue, speedValue, speedUnit;
    public NoPaddingTextView timeText, distanceText;
    public TextView distanceUnitText;

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView so the dark style
        // applies to the inflated layout. A stored STEP_THEME of 0 keeps the light theme, and any
        // other value switches to dark.
        if (DbQueries.getDbInt(getApplicationContext(), "STEP_THEME", 0) == 0)
            AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_light));
        else {
            setTheme(R.style.AppThemeDark);
            AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_dark));
        }
        // super.onCreate runs only after setTheme, because a theme set later would not reach the
        // views inflated below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_detail_ac);
        topBar = findViewById(R.id.top_bar_container);
        topBar.setListenerBackClick(this);
        zoomButton = findViewById(R.id.zoom_btn);
        zoomButton.setOnClickListener(this);
        subImageMap = findViewById(R.id.sub_img_map);
        mapView = findViewById(R.id.map_his);

        // The MapView has to receive onCreate with the same saved state before getMapAsync is
        // called, or the map never initialises.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.getUiSettings().setZoomControlsEnabled(false);
                map.setMyLocationEnabled(false);
                map.getUiSettings().setCompassEnabled(true);
                map.getUiSettings().setRotateGesturesEnabled(true);
                // The callback runs on the main thread after onCreate has returned, so itemId and
                // the snapshot image are set by then. Any failure while drawing or zooming is
                // printed and the map stays without a route.
                try {
                    drawRoute(HistoryDetailActivity.this);
                    zoomToRoute(routeLine);
                    // The snapshot image stays over the map for 3000 ms to hide the blank map
                    // while tiles and the route appear, and then it becomes invisible.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            subImageMap.setVisibility(View.INVISIBLE);
                        }
                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        stepContainer = findViewById(R.id.step_container);
        RelativeLayout kcalContainer = findViewById(R.id.kcal_container);
        speedContainer = findViewById(R.id.speed_container);

        TextViewTheme stepValue = findViewById(R.id.step_value);
        kcalValue = findViewById(R.id.kcal_value);
        speedValue = findViewById(R.id.speed_value);
        speedUnit = findViewById(R.id.speed_unit);

        timeText = findViewById(R.id.time);
        distanceText = findViewById(R.id.distance);
        distanceUnitText = findViewById(R.id.distance_unit);

        shareButton = findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the record type to a label and a code: 0 gives walking with code 0, and 1
                // gives running with code 1. Any other value, for example 5, falls to cycling with
                // code 2.
                int trainType = 0;
                String trainTypeStr = null;
                if (historyItem.type == 0) {
                    trainTypeStr = getResources().getString(R.string.walking);
                } else if (historyItem.type == 1) {
                    trainTypeStr = getResources().getString(R.string.running);
                    trainType = 1;
                } else {
                    trainTypeStr = getResources().getString(R.string.cycling);
                    trainType = 2;
                }

                Intent intent = new Intent(getApplicationContext(), ShareMapTrainingActivity.class);
                // NEW_TASK is needed because the intent is started with the application context's
                // component, not with a reference tied to this activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle extras = new Bundle();

                extras.putString("mSpeedValue", speedValue.getText().toString());
                extras.putString("mSpeedUnit", speedUnit.getText().toString());
                extras.putString("mDistanceUnit", distanceUnitText.getText().toString());
                extras.putString("mDistance", distanceText.getText().toString());
                extras.putString("mTimeDuration", timeText.getText().toString());
                extras.putString("mType", trainTypeStr);
                extras.putInt("mTypeInt", trainType);
                // The same compressed snapshot bytes shown at the top of the screen go to the
                // share screen, so that screen needs no new map capture.
                extras.putByteArray("mImageMap", historyItem.bytes);
                intent.putExtras(extras);

                startActivity(intent);
            }
        });

        // The trailing space in the pattern is a literal suffix, so 3.456 becomes "3.46 ". A
        // distance of exactly 0 is written as "0.00 " by hand, because this pattern would print "0
        // ".
        DecimalFormat decimalFormat = new DecimalFormat("#.## ");
        try {
            // If the extra is absent, historyItem is null, the next line throws
            // NullPointerException, and the catch leaves the fields at their layout defaults.
            historyItem = (TrainingRecord) getIntent().getSerializableExtra("HIS_ITEM_CLICK_INFO");
            itemId = String.valueOf(historyItem.dateMillis);
            Bitmap mapSnapshot = AppUtils.decodeBitmap(historyItem.bytes);
            subImageMap.setImageBitmap(mapSnapshot);
            timeText.setText(historyItem.durationText);
            distanceText.setText(historyItem.distance == 0 ? "0.00 " : decimalFormat.format(historyItem.distance));
            // The distance and speed units follow the record's steps field: 0 selects miles and
            // min per mile, and any other value selects km and min per km.
            distanceUnitText.setText(historyItem.steps == 0 ? getResources().getText(R.string.mile) : getResources().getText(R.string.km));
            speedUnit.setText(historyItem.steps == 0 ? getResources().getText(R.string.minpermile) : getResources().getText(R.string
                    .minperkm));
            DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");
            // The kcal field shows maxSpeed with at most one decimal and no suffix, so 7.25
            // becomes "7.2" under DecimalFormat's half-even rounding.
            kcalValue.setText(oneDecimalFormat.format(historyItem.maxSpeed));

            // The step block is always hidden and the speed block is always shown. The speed field
            // shows minSpeed in the two-decimal format.
            stepContainer.setVisibility(View.GONE);
            speedContainer.setVisibility(View.VISIBLE);
            speedValue.setText(decimalFormat.format(historyItem.minSpeed));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        TemplateView template = findViewById(R.id.my_template);
        new NativeAds(this, template);
    }

    /**
     * This is static and takes the activity explicitly. It reads the activity's itemId and map,
     * and writes routeLine, which zoomToRoute and the zoom button use afterwards.
     */
    public static void drawRoute(HistoryDetailActivity activity) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        // The blob is a Java-serialized RouteData. A read or cast failure is printed and leaves
        // mapDetail null.
        byte[] mapInfo = DbQueries.loadBlob(activity.getApplicationContext(), activity.itemId);
        RouteData mapDetail = null;
        ByteArrayInputStream bis;
        try {
            bis = new ByteArrayInputStream(mapInfo);
            ObjectInputStream is = null;
            is = new ObjectInputStream(bis);
            mapDetail = (RouteData) is.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The latitude and longitude lists are paired by index. At least two points are required,
        // because both get(0) and get(1) are read to create the polyline.
        ArrayList<Double> latList = mapDetail.latitudes;
        ArrayList<Double> lonList = mapDetail.longitudes;

        LatLng firstPointStartLine = new LatLng(latList.get(0), lonList.get(0));
        LatLng secondPointStartLine = new LatLng(latList.get(1), lonList.get(1));

        // draw start line
        activity.routeLine = MapFragment.createPathPolyline(activity, activity.map, firstPointStartLine, secondPointStartLine);

        // add points (from storage) to polyline and draw all line
        for (int i = 0; i < latList.size(); i++) {
            LatLng pointTmp = new LatLng(latList.get(i), lonList.get(i));
            points.add(pointTmp);
        }
        // setPoints replaces the two-point start segment with every stored point in order, so the
        // whole route is drawn on one polyline.
        activity.routeLine.setPoints(points);

        // add start dot for map
        LatLng startDot = new LatLng(latList.get(0), lonList.get(0));
        // A flat marker anchored at its centre (0.5, 0.5) marks the first recorded point, so the
        // dot sits exactly on the route start.
        activity.map.addMarker(new MarkerOptions()
                .position(startDot)
                .flat(true)
                .anchor(0.5f, 0.5f)
                .icon(MapFragment.createDotIcon(
                        activity.getApplicationContext(),
                        R.drawable.dot_sart_map)));
    }

    /**
     * Runs from the map-ready callback and from the zoom button. A null gpsLine throws inside the
     * outer try and is only printed.
     */
    public final void zoomToRoute(Polyline gpsLine) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            try {
                // Every polyline point is added, so the bounds enclose the whole route.
                for (int i = 0; i < gpsLine.getPoints().size(); i++) {
                    builder.include(gpsLine.getPoints().get(i));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // build() throws when no point was included, and the outer catch absorbs that. The 200
            // px padding keeps the route away from the map edges.
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
            // Bounds updates need the map's laid-out size, so the camera animates only once the
            // map reports it has loaded.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    map.animateCamera(cameraUpdate);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null checks guard lifecycle calls that could arrive before the view is bound.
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
        // mapView.onDestroy runs before super.onDestroy so the map is released while the activity
        // is still valid.
        if (mapView != null)
            mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }

    @Override
    public void onClick(View v) {
        // Only the zoom button is routed here, and it re-fits the camera to the current routeLine.
        if (v.getId() == R.id.zoom_btn) {
            zoomToRoute(routeLine);
        }
    }
}
