package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' RoundCap: a semicircle at a polyline's end. */
public final class RoundCap extends Cap {
}
