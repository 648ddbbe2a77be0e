package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Circle: a circle on the map, keeping its centre and visibility. */
public final class Circle {
    private LatLng mCenter;
    private boolean mVisible = true;

    /** Made by the stand-in GoogleMap, which passes the list of circles it holds. */
    public Circle(CircleOptions options, List<Circle> mapCircles) {
        mCenter = options.getCenter();
        mapCircles.add(this);
    }

    public void setCenter(LatLng center) {
        mCenter = center;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
