package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Marker: a marker on the map, keeping its position until it is removed. */
public final class Marker {
    private final List<Marker> mMapMarkers;
    private LatLng mPosition;

    /** Made by the stand-in GoogleMap, which passes the list of markers it holds. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        mPosition = options.getPosition();
        mMapMarkers = mapMarkers;
        mMapMarkers.add(this);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        mPosition = position;
    }

    public void remove() {
        mMapMarkers.remove(this);
    }
}
