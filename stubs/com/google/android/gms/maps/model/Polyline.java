package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' Polyline: a line on the map, keeping its points until it is removed. */
public final class Polyline {
    private final List<Polyline> mMapPolylines;
    private List<LatLng> mPoints;

    /** Made by the stand-in GoogleMap, which passes the list of polylines it holds. */
    public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
        mPoints = new ArrayList<>(options.getPoints());
        mMapPolylines = mapPolylines;
        mMapPolylines.add(this);
    }

    /** A copy: changing it changes nothing until it is passed to setPoints. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }

    public void remove() {
        mMapPolylines.remove(this);
    }
}
