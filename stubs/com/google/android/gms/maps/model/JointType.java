package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' JointType: how a polyline's corners are drawn. */
public final class JointType {
    public static final int ROUND = 2;

    private JointType() {
    }
}
