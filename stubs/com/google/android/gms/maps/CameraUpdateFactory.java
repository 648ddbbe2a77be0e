package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdateFactory: moves to a point at a zoom level, or to the centre of
 * bounds at the largest zoom (Web Mercator, 256 dp tiles) that shows them inside the padding (pixels).
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * This stub has only two moves, while Google Maps' CameraUpdateFactory also has zoomTo,
     * newLatLng, newCameraPosition and others.
     */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                if (width == 0 || height == 0) {
                    throw new IllegalStateException(
                            "Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360.0;
                }
                double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
                double worldWidth = Math.max(1, width - 2 * padding) / density / 256.0;
                double worldHeight = Math.max(1, height - 2 * padding) / density / 256.0;
                double zoomX = lngSpan > 0 ? log2(worldWidth * 360.0 / lngSpan) : 21.0;
                double zoomY = latSpan > 0 ? log2(worldHeight * 2 * Math.PI / latSpan) : 21.0;
                float zoom = (float) Math.max(2.0, Math.min(21.0, Math.min(zoomX, zoomY)));
                // The current tilt and bearing are kept, unlike Google Maps, where a
                // newLatLngBounds move sets both to 0.
                return new CameraPosition(bounds.getCenter(), zoom, current.tilt, current.bearing);
            }
        });
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
