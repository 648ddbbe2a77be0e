/*
 * Round-trips calls on circle, polygon, ground overlay, descriptor factory and tile provider
 * delegates through their proxies, with a recording delegate from RecordingDelegates at the far
 * side. Arguments must arrive intact, and answers must come back equal or, for binder-backed
 * handles, as the same object. Setters are checked by reading the recorder's fields afterwards;
 * getters are checked by writing those fields first and then reading through the proxy. One test
 * instead puts a bare Binder at the far side to pin the transaction codes the proxies send.
 */
package maps.model.delegate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each proxy is built on its stub as the IBinder, so every call goes through Binder.transact,
 * the stub's onTransact and RemoteStub.dispatchTransaction (or TileProviderStub's) to the
 * delegate, and the answer back through the reply parcel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DelegateBinderTest {

    /**
     * A double crosses a Parcel bit for bit, which is why the radius checks can use a delta of
     * 0.0.
     */
    @Test
    public void circleCentreAndRadiusReachTheStubAndComeBack() throws RemoteException {
        RecordingDelegates.Circle circle = new RecordingDelegates.Circle();
        // In-process, asInterface finds the stub under its descriptor and skips the binder.
        assertSame(circle, CircleStub.asInterface(circle));
        CircleDelegate proxy = new CircleProxy(circle);

        proxy.setCenter(new LatLng(52.52, 13.405));
        proxy.setRadius(12.75);
        assertEquals(new LatLng(52.52, 13.405), circle.center);
        assertEquals(12.75, circle.radius, 0.0);

        // Writing the fields directly, not through the proxy, means the getters below can only
        // pass if they read the values from the stub side.
        circle.center = new LatLng(-33.87, 151.21);
        circle.radius = 250.125;
        assertEquals(new LatLng(-33.87, 151.21), proxy.getCenter());
        assertEquals(250.125, proxy.getRadius(), 0.0);

        // The other circle crosses as its binder and arrives as the circle itself.
        assertTrue(proxy.isSameAs(circle));
        // A fresh circle is a different object, so the reference check in the recorder's isSameAs
        // gives false.
        assertFalse(proxy.isSameAs(new RecordingDelegates.Circle()));
    }

    @Test
    public void polygonPointsAndTagReachTheDelegateAndComeBack() throws RemoteException {
        RecordingDelegates.Polygon polygon = new RecordingDelegates.Polygon();
        PolygonDelegate proxy = new PolygonProxy(polygon);

        // Three distinct points make both order and length count in List.equals, and the outline
        // uses other values, so a getter that echoed setPoints would fail.
        List<LatLng> points = Arrays.asList(new LatLng(1, 2), new LatLng(3, 4), new LatLng(5, 6));
        proxy.setPoints(points);
        // assertEquals compares element by element, so this holds whether or not the list arrives
        // as the same object.
        assertEquals(points, polygon.points);
        polygon.outline = Arrays.asList(new LatLng(-1, -2), new LatLng(-3, -4));
        assertEquals(polygon.outline, proxy.getOutlinePoints());

        // A tag crosses as a binder reference, so the same object arrives and returns.
        RecordingDelegates.Handle tag = new RecordingDelegates.Handle();
        proxy.setTag(tag);
        assertSame(tag, polygon.tag);
        assertSame(tag, proxy.getTag());
    }

    @Test
    public void groundOverlayDimensionsPositionAndBoundsReachTheStubAndComeBack() throws RemoteException {
        RecordingDelegates.GroundOverlay overlay = new RecordingDelegates.GroundOverlay();
        GroundOverlayDelegate proxy = new GroundOverlayProxy(overlay);

        // Width and height travel in one call, and each is checked on the overlay and through its
        // own getter, so a swap inside the parcel would show.
        proxy.setDimensions(120f, 80f);
        assertEquals(120f, overlay.width, 0f);
        assertEquals(80f, overlay.height, 0f);
        assertEquals(120f, proxy.getWidth(), 0f);
        assertEquals(80f, proxy.getHeight(), 0f);

        proxy.setPosition(new LatLng(48.85, 2.35));
        assertEquals(new LatLng(48.85, 2.35), overlay.position);
        LatLngBounds bounds = new LatLngBounds(new LatLng(10, 20), new LatLng(11, 21));
        proxy.setBounds(bounds);
        assertEquals(bounds.southwest, overlay.bounds.southwest);
        assertEquals(bounds.northeast, overlay.bounds.northeast);
        LatLngBounds back = proxy.getBounds();
        assertEquals(bounds.southwest, back.southwest);
        assertEquals(bounds.northeast, back.northeast);

        // The overlay is passed as its own binder and arrives as itself, so its reference check
        // gives true.
        assertTrue(proxy.isSameAs(overlay));
    }

    @Test
    public void descriptorFactoryCallsReachTheStubAndReturnItsHandle() throws RemoteException {
        RecordingDelegates.DescriptorFactory factory = new RecordingDelegates.DescriptorFactory();
        BitmapDescriptorFactoryDelegate proxy = new BitmapDescriptorFactoryProxy(factory);

        // Every factory call returns the one Handle, and assertSame shows that it comes back
        // across the binder as the same object; argument records what each call received.
        assertSame(factory.descriptor, proxy.defaultMarker(210f));
        // argument holds a boxed Float here, so this uses Float.equals and needs the exact value.
        assertEquals(210f, factory.argument);
        assertSame(factory.descriptor, proxy.fromAsset("marker.png"));
        assertEquals("marker.png", factory.argument);
        assertSame(factory.descriptor, proxy.fromResource(0x7f080001));
        assertEquals(0x7f080001, factory.argument);
    }

    @Test
    public void colourAndFileCallsSendTheCodesOfTheRemoteNumbering() throws RemoteException {
        // A remote side that keeps each call's code and answers with an empty reply.
        final List<Integer> codes = new ArrayList<>();
        // The bare Binder records every code it receives, and writeNoException gives each proxy a
        // reply it reads as success. Nothing else is written, so the getters' results carry no
        // real value and are ignored.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                codes.add(code);
                reply.writeNoException();
                return true;
            }
        };
        // Both proxies share the one remote, so codes lists the calls of both, in the order they
        // were made.
        CircleDelegate circle = new CircleProxy(remote);
        circle.setStrokeColor(0xffff0000);
        circle.getStrokeColor();
        circle.setFillColor(0x3300ff00);
        circle.getFillColor();
        BitmapDescriptorFactoryDelegate factory = new BitmapDescriptorFactoryProxy(remote);
        factory.fromFile("marker.png");
        factory.fromPath("/sdcard/marker.png");
        // Stroke colour set and get, then fill colour set and get; a file is source 3, a path 7.
        assertEquals(Arrays.asList(9, 10, 11, 12, 3, 7), codes);
    }

    @Test
    public void tileRequestReachesTheProviderAndTheTileComesBack() throws RemoteException {
        RecordingDelegates.TileProvider provider = new RecordingDelegates.TileProvider();
        TileProviderDelegate proxy = new TileProviderProxy(provider);

        // The arguments 3, 5 and 7 come back as the tile's three data bytes, so swapped arguments
        // would show in the array.
        Tile tile = proxy.getTile(3, 5, 7);
        assertEquals(256, tile.width);
        assertEquals(256, tile.height);
        assertArrayEquals(new byte[] {3, 5, 7}, tile.data);
        // The stub's 0 marker comes back as no tile.
        assertNull(proxy.getTile(3, 5, 0));
    }
}
