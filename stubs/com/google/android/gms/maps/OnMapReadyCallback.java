package com.google.android.gms.maps;

/** Stand-in for Google Maps' OnMapReadyCallback: handed the GoogleMap once it is ready. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
