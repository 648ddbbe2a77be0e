/*
 * Supplies the far-side objects for DelegateBinderTest. Each one extends a stub class, or
 * RemoteStub under a descriptor string, and keeps plain fields that its setters write and its
 * getters read. A test can therefore check a call's arguments by reading a field, and a getter's
 * answer by setting one first. Members the tests do not drive have empty bodies and return zero,
 * false or null. Each isSameAs compares by reference, and the tests rely on a passed object
 * arriving as the same instance within one process.
 */
package maps.model.delegate;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Tile;

import java.util.List;

import maps.wrapper.IObjectWrapper;

/**
 * Delegates on the stub side of the binder for the tests: each keeps what a call gives it and
 * answers with what the test put into it.
 */
final class RecordingDelegates {
    /**
     * Private, because the class only groups the nested delegates and is never instantiated.
     */
    private RecordingDelegates() {}

    /** A tag or descriptor handle that lives in this process. */
    static final class Handle extends Binder implements IObjectWrapper {
        /**
         * Returns itself, so a handle written to a parcel is this very Binder; within one process
         * it reads back as the same object, which is what lets the tests' assertSame checks hold.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Records centre, radius and tag; the colour, width, pattern, z-index, visibility and click
     * members do nothing and answer zero, false or null.
     */
    static final class Circle extends CircleStub {
        LatLng center;
        double radius;
        IObjectWrapper tag;

        @Override public LatLng getCenter() { return center; }
        @Override public void setCenter(LatLng latLng) { center = latLng; }
        @Override public double getRadius() { return radius; }
        @Override public void setRadius(double radius) { this.radius = radius; }
        @Override public IObjectWrapper getTag() { return tag; }
        @Override public void setTag(IObjectWrapper tag) { this.tag = tag; }
        /**
         * Reference equality: only this circle itself, arriving back through the binder, matches.
         */
        @Override public boolean isSameAs(CircleDelegate circleDelegate) { return circleDelegate == this; }
        @Override public void setStrokeColor(int color) {}
        @Override public void setStrokeWidth(float width) {}
        @Override public float getStrokeWidth() { return 0; }
        @Override public int getStrokeColor() { return 0; }
        @Override public int getZIndexLevel() { return 0; }
        @Override public void setFillColor(int color) {}
        @Override public int getFillColor() { return 0; }
        @Override public String getId() { return null; }
        @Override public void setStrokePattern(List<PatternItem> list) {}
        @Override public boolean isVisible() { return false; }
        @Override public void setZIndex(float zIndex) {}
        @Override public float getZIndex() { return 0; }
        @Override public void remove() {}
        @Override public void setVisible(boolean visible) {}
        @Override public boolean isClickable() { return false; }
        @Override public void setClickable(boolean clickable) {}
        @Override public List<PatternItem> getStrokePatternItems() { return null; }
    }

    /** No polygon stub exists; RemoteStub under the polygon descriptor carries the calls. */
    static final class Polygon extends RemoteStub implements PolygonDelegate {
        List<LatLng> points;
        /**
         * Kept apart from points, so getOutlinePoints answers only with what a test stored and
         * never echoes setPoints.
         */
        List<LatLng> outline;
        IObjectWrapper tag;

        /**
         * Hands RemoteStub the polygon interface descriptor; the calls PolygonProxy makes in the
         * polygon test reach the methods below under it.
         */
        Polygon() {
            super("com.google.android.gms.maps.model.internal.IPolygonDelegate");
        }

        @Override public void setPoints(List<LatLng> list) { points = list; }
        @Override public List<LatLng> getOutlinePoints() { return outline; }
        @Override public void setTag(IObjectWrapper tag) { this.tag = tag; }
        @Override public IObjectWrapper getTag() { return tag; }
        @Override public void setEnabled(boolean enabled) {}
        @Override public List getPoints() { return null; }
        @Override public void setVisible(boolean visible) {}
        @Override public void setClickable(boolean clickable) {}
        @Override public boolean isSameAs(PolygonDelegate polygonDelegate) { return polygonDelegate == this; }
        @Override public void setStrokeColor(int color) {}
        @Override public void setStrokeWidth(float width) {}
        @Override public int getStrokeCap() { return 0; }
        @Override public float getStrokeWidth() { return 0; }
        @Override public int getStrokeColor() { return 0; }
        @Override public int getStrokeJointType() { return 0; }
        @Override public void setFillColor(int color) {}
        @Override public void setStrokeJointType(int jointType) {}
        @Override public int getFillColor() { return 0; }
        @Override public String getId() { return null; }
        @Override public void setStrokePattern(List<PatternItem> list) {}
        @Override public void setHoles(List list) {}
        @Override public boolean isVisible() { return false; }
        @Override public void setZIndex(float zIndex) {}
        @Override public float getZIndex() { return 0; }
        @Override public void remove() {}
        @Override public boolean isClickable() { return false; }
        @Override public boolean isGeodesic() { return false; }
        @Override public List<PatternItem> getStrokePatternItems() { return null; }
    }

    /**
     * Records dimensions, position and bounds. setDimensions writes width and height together,
     * while setHeight on its own does nothing here.
     */
    static final class GroundOverlay extends GroundOverlayStub {
        float width;
        float height;
        LatLng position;
        LatLngBounds bounds;

        @Override public void setDimensions(float width, float height) { this.width = width; this.height = height; }
        @Override public float getWidth() { return width; }
        @Override public float getHeight() { return height; }
        @Override public void setPosition(LatLng latLng) { position = latLng; }
        @Override public LatLng getPosition() { return position; }
        @Override public void setBounds(LatLngBounds latLngBounds) { bounds = latLngBounds; }
        @Override public LatLngBounds getBounds() { return bounds; }
        @Override public void setBearing(float bearing) {}
        @Override public boolean isSameAs(GroundOverlayDelegate groundOverlayDelegate) { return groundOverlayDelegate == this; }
        @Override public int getZIndexValue() { return 0; }
        @Override public void setTag(IObjectWrapper wrapper) {}
        @Override public float getBearing() { return 0; }
        @Override public IObjectWrapper getTag() { return null; }
        @Override public void setTag2(IObjectWrapper wrapper) {}
        @Override public void setTransparency(float transparency) {}
        @Override public String getId() { return null; }
        @Override public boolean isVisible() { return false; }
        @Override public void setZIndex(float zIndex) {}
        @Override public void setHeight(float height) {}
        @Override public float getZIndex() { return 0; }
        @Override public void remove() {}
        @Override public void setVisible(boolean visible) {}
        @Override public boolean isClickable() { return false; }
        @Override public void setClickable(boolean clickable) {}
        @Override public float getTransparency() { return 0; }
    }

    /** Hands out one descriptor handle and keeps the argument of the last call. */
    static final class DescriptorFactory extends BitmapDescriptorFactoryStub {
        /**
         * One handle shared by every call, so each assertion compares against the same object.
         */
        final Handle descriptor = new Handle();
        /**
         * Typed Object so it can hold a String, a boxed Float or Integer, a Bitmap or null; each
         * call overwrites it.
         */
        Object argument;

        /**
         * Used by all seven factory methods: it stores the argument, then returns the single
         * descriptor.
         */
        private IObjectWrapper answer(Object argument) {
            this.argument = argument;
            return descriptor;
        }

        @Override public IObjectWrapper fromAsset(String assetName) { return answer(assetName); }
        @Override public IObjectWrapper fromFile(String fileName) { return answer(fileName); }
        @Override public IObjectWrapper fromBitmap(Bitmap bitmap) { return answer(bitmap); }
        @Override public IObjectWrapper fromResource(int resourceId) { return answer(resourceId); }
        @Override public IObjectWrapper fromPath(String path) { return answer(path); }
        @Override public IObjectWrapper defaultMarker(float hue) { return answer(hue); }
        /**
         * With no argument to keep, the last argument is reset to null.
         */
        @Override public IObjectWrapper getDefaultMarker() { return answer(null); }
    }

    /** Answers each request with a tile whose bytes are the request's x, y and zoom; zoom 0 has none. */
    static final class TileProvider extends TileProviderStub {
        @Override
        public Tile getTile(int x, int y, int zoom) {
            // Each int is narrowed to a byte, so a value above 127 wraps (200 becomes -56), while
            // the test's 3, 5 and 7 come through unchanged.
            return zoom == 0 ? null : new Tile(256, 256, new byte[] {(byte) x, (byte) y, (byte) zoom});
        }
    }
}
