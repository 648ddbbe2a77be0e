package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (the renderer needs Google Play services): keeps the polylines,
 * markers and circles added to it and the camera moved, draws no map, and hands out a snapshot as a
 * plain bitmap of the map view's size. Callbacks come on the main looper.
 */
public final class GoogleMap {
    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private boolean mMyLocationEnabled;
    private boolean mTrafficEnabled;
    private OnCameraMoveStartedListener mCameraMoveStartedListener;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, mPolylines);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, mMarkers);
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options, mCircles);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** Moves the camera at once; the callback hears onFinish on the main looper. */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        CameraPosition moved = update.apply(mCamera, mMapView.getWidth(), mMapView.getHeight(),
                mMapView.getResources().getDisplayMetrics().density);
        if (mCameraMoveStartedListener != null) {
            mCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        mCamera = moved;
        // The camera moves at once and onCancel is never called, unlike Google Maps, which
        // animates over time and cancels when another move interrupts.
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The flag is only stored, with no permission check, unlike Google Maps, which throws
        // SecurityException without location permission.
        mMyLocationEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mCameraMoveStartedListener = listener;
    }

    /** The map counts as loaded once its view is laid out; the callback is called once. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        // Null is ignored, so a callback posted earlier still runs, unlike Google Maps, where null
        // unsets the callback.
        if (callback == null) {
            return;
        }
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The bitmap is blank and fully transparent, unlike Google Maps, whose snapshot
                // shows the rendered map.
                callback.onSnapshotReady(Bitmap.createBitmap(Math.max(1, mMapView.getWidth()),
                        Math.max(1, mMapView.getHeight()), Bitmap.Config.ARGB_8888));
            }
        });
    }

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapLoadedCallback {

        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {

        void onSnapshotReady(Bitmap snapshot);
    }
}
