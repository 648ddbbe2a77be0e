/*
 * Chained polyline settings; unlike the library, only the points have a getter, and both caps
 * start as null rather than ButtCap.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for Google Maps' PolylineOptions: the points and look of a polyline to add to a map. */
public final class PolylineOptions {
    private final List<LatLng> mPoints = new ArrayList<>();
    private float mWidth = 10f;
    private int mColor = 0xff000000;
    private boolean mGeodesic;
    private Cap mStartCap;
    private Cap mEndCap;
    private int mJointType;

    public PolylineOptions add(LatLng... points) {
        mPoints.addAll(Arrays.asList(points));
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        mGeodesic = geodesic;
        return this;
    }

    public PolylineOptions startCap(Cap cap) {
        mStartCap = cap;
        return this;
    }

    public PolylineOptions endCap(Cap cap) {
        mEndCap = cap;
        return this;
    }

    public PolylineOptions jointType(int jointType) {
        mJointType = jointType;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
