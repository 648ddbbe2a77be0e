/*
 * Server side of every delegate in this package: a Binder that attaches its descriptor on
 * construction, checks it on each incoming call and routes the call by transaction code to the
 * delegate methods the subclass implements. onTransact passes system codes to Binder, enforces the
 * interface token for user codes, then calls dispatchTransaction, which picks a per-type switch by
 * the delegate interface this object implements. Each switch reads arguments in the order the
 * matching proxy writes them, calls the method, and only then writes the no-exception header and
 * any result; an unknown code returns false.
 */
package maps.model.delegate;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PatternItem;

import java.util.List;

import common.util.ObjectWrapper;
import maps.wrapper.IObjectWrapper;

public class RemoteStub extends Binder implements IInterface {
    private static InterfaceRegistry registry;

    public RemoteStub(String descriptor) {
        // attachInterface makes queryLocalInterface return this object in the asInterface helpers,
        // so a caller in the same process gets the delegate itself rather than a proxy; it also
        // sets the descriptor that onTransact enforces.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        // The stub is its own binder, so it can be written to a parcel or returned directly.
        return this;
    }

    /**
     * Carries out the codes that the proxy of the delegate this stub implements sends (CircleProxy,
     * PolygonProxy, GroundOverlayProxy, BitmapDescriptorFactoryProxy): reads the arguments in the
     * order the proxy writes them, calls the delegate, then writes the no-exception header and the
     * result. A stub with codes of its own (TileProviderStub) overrides this. Any other code
     * returns false, so Binder treats it as unknown.
     */
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The checks run in this order, so an object that implements more than one of these
        // interfaces is dispatched as the first one matched.
        if (this instanceof CircleDelegate) {
            return dispatchCircle((CircleDelegate) this, code, data, reply);
        }
        if (this instanceof PolygonDelegate) {
            return dispatchPolygon((PolygonDelegate) this, code, data, reply);
        }
        if (this instanceof GroundOverlayDelegate) {
            return dispatchGroundOverlay((GroundOverlayDelegate) this, code, data, reply);
        }
        if (this instanceof BitmapDescriptorFactoryDelegate) {
            return dispatchBitmapDescriptorFactory((BitmapDescriptorFactoryDelegate) this, code, data, reply);
        }
        return false;
    }

    /**
     * Every even code from 2 to 24 reads a value; every odd code sets or removes, except 17, which
     * compares. Getters write the header and their value and return at once, while setters break
     * out to the shared header write at the end. For example code 9 reads one int, calls
     * setStrokeColor, and the reply holds only the header.
     */
    private static boolean dispatchCircle(CircleDelegate circle, int code, Parcel data, Parcel reply) throws RemoteException {
        switch (code) {
            case 1:
                circle.remove();
                break;
            case 2: {
                // The method is called before writeNoException, so if it throws, no success header
                // has yet been written into the reply.
                String id = circle.getId();
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
            case 3:
                circle.setCenter(ParcelUtils.readParcelable(data, LatLng.CREATOR));
                break;
            case 4: {
                LatLng center = circle.getCenter();
                reply.writeNoException();
                // Written with ParcelUtils.writeParcelable so that CircleProxy.getCenter can read
                // it back with ParcelUtils.readParcelable and LatLng.CREATOR.
                ParcelUtils.writeParcelable(reply, center);
                return true;
            }
            case 5:
                circle.setRadius(data.readDouble());
                break;
            case 6: {
                double radius = circle.getRadius();
                reply.writeNoException();
                reply.writeDouble(radius);
                return true;
            }
            case 7:
                circle.setStrokeWidth(data.readFloat());
                break;
            case 8: {
                float width = circle.getStrokeWidth();
                reply.writeNoException();
                reply.writeFloat(width);
                return true;
            }
            case 9:
                circle.setStrokeColor(data.readInt());
                break;
            case 10: {
                int color = circle.getStrokeColor();
                reply.writeNoException();
                reply.writeInt(color);
                return true;
            }
            case 11:
                circle.setFillColor(data.readInt());
                break;
            case 12: {
                int color = circle.getFillColor();
                reply.writeNoException();
                reply.writeInt(color);
                return true;
            }
            case 13:
                circle.setZIndex(data.readFloat());
                break;
            case 14: {
                float zIndex = circle.getZIndex();
                reply.writeNoException();
                reply.writeFloat(zIndex);
                return true;
            }
            case 15:
                // Booleans arrive as the int 1 or 0 that the proxy writes, decoded by
                // ParcelUtils.readBoolean.
                circle.setVisible(ParcelUtils.readBoolean(data));
                break;
            case 16: {
                boolean visible = circle.isVisible();
                reply.writeNoException();
                reply.writeInt(visible ? 1 : 0);
                return true;
            }
            case 17: {
                // The other circle arrives as a binder; CircleStub.asInterface yields the circle
                // itself for one of this process, a CircleProxy otherwise, and null for a null
                // binder.
                boolean same = circle.isSameAs(CircleStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(same ? 1 : 0);
                return true;
            }
            case 18: {
                int level = circle.getZIndexLevel();
                reply.writeNoException();
                reply.writeInt(level);
                return true;
            }
            case 19:
                circle.setClickable(ParcelUtils.readBoolean(data));
                break;
            case 20: {
                boolean clickable = circle.isClickable();
                reply.writeNoException();
                reply.writeInt(clickable ? 1 : 0);
                return true;
            }
            case 21:
                // createTypedArrayList reads the count and items CircleProxy.setStrokePattern
                // writes with writeTypedList; a count of -1 gives null.
                circle.setStrokePattern(data.createTypedArrayList(PatternItem.CREATOR));
                break;
            case 22: {
                List<PatternItem> pattern = circle.getStrokePatternItems();
                reply.writeNoException();
                reply.writeTypedList(pattern);
                return true;
            }
            case 23:
                // The tag arrives as a strong binder and is wrapped back into an IObjectWrapper by
                // ObjectWrapper.asInterface.
                circle.setTag(ObjectWrapper.asInterface(data.readStrongBinder()));
                break;
            case 24: {
                IObjectWrapper tag = circle.getTag();
                reply.writeNoException();
                // Sent as a strong interface so that CircleProxy.getTag can read it with
                // ObjectWrapper.readObjectWrapper.
                ParcelUtils.writeStrongInterface(reply, tag);
                return true;
            }
            default:
                // Returning false without writing anything lets onTransact report the code as
                // unhandled.
                return false;
        }
        // A call that returns nothing answers with the header alone.
        reply.writeNoException();
        return true;
    }

    /**
     * Same layout as the circle switch, over codes 1 to 28: code 19 compares and every other odd
     * code sets, enables or removes, while every even code reads a value.
     */
    private static boolean dispatchPolygon(PolygonDelegate polygon, int code, Parcel data, Parcel reply) throws RemoteException {
        switch (code) {
            case 1:
                polygon.remove();
                break;
            case 2: {
                String id = polygon.getId();
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
            case 3:
                // A typed LatLng list built by LatLng.CREATOR, the form PolygonProxy.setPoints
                // writes with writeTypedList.
                polygon.setPoints(data.createTypedArrayList(LatLng.CREATOR));
                break;
            case 4: {
                List<LatLng> outline = polygon.getOutlinePoints();
                reply.writeNoException();
                reply.writeTypedList(outline);
                return true;
            }
            case 5:
                // readArrayList rebuilds each hole element from its type tag using
                // ParcelUtils.classLoader, so the list reaches setHoles as a raw list.
                polygon.setHoles(data.readArrayList(ParcelUtils.classLoader));
                break;
            case 6: {
                List points = polygon.getPoints();
                reply.writeNoException();
                // writeList tags each element with its type so that PolygonProxy.getPoints can
                // rebuild it with readArrayList.
                reply.writeList(points);
                return true;
            }
            case 7:
                polygon.setStrokeWidth(data.readFloat());
                break;
            case 8: {
                float width = polygon.getStrokeWidth();
                reply.writeNoException();
                reply.writeFloat(width);
                return true;
            }
            case 9:
                polygon.setStrokeJointType(data.readInt());
                break;
            case 10: {
                int jointType = polygon.getStrokeJointType();
                reply.writeNoException();
                reply.writeInt(jointType);
                return true;
            }
            case 11:
                // Code 11 sets the stroke color but code 12 reads the fill color; the stroke color
                // is read under 20 and the fill color set under 23, the same codes PolygonProxy
                // uses.
                polygon.setStrokeColor(data.readInt());
                break;
            case 12: {
                int color = polygon.getFillColor();
                reply.writeNoException();
                reply.writeInt(color);
                return true;
            }
            case 13:
                polygon.setZIndex(data.readFloat());
                break;
            case 14: {
                float zIndex = polygon.getZIndex();
                reply.writeNoException();
                reply.writeFloat(zIndex);
                return true;
            }
            case 15:
                polygon.setVisible(ParcelUtils.readBoolean(data));
                break;
            case 16: {
                boolean visible = polygon.isVisible();
                reply.writeNoException();
                reply.writeInt(visible ? 1 : 0);
                return true;
            }
            case 17:
                // Code 17 enables and code 18 reports isGeodesic, matching PolygonProxy.setEnabled
                // and isGeodesic.
                polygon.setEnabled(ParcelUtils.readBoolean(data));
                break;
            case 18: {
                boolean geodesic = polygon.isGeodesic();
                reply.writeNoException();
                reply.writeInt(geodesic ? 1 : 0);
                return true;
            }
            case 19: {
                // Resolved by asPolygon, so the comparison gets the polygon itself when the binder
                // is one of this process.
                boolean same = polygon.isSameAs(asPolygon(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(same ? 1 : 0);
                return true;
            }
            case 20: {
                int color = polygon.getStrokeColor();
                reply.writeNoException();
                reply.writeInt(color);
                return true;
            }
            case 21:
                polygon.setClickable(ParcelUtils.readBoolean(data));
                break;
            case 22: {
                boolean clickable = polygon.isClickable();
                reply.writeNoException();
                reply.writeInt(clickable ? 1 : 0);
                return true;
            }
            case 23:
                polygon.setFillColor(data.readInt());
                break;
            case 24: {
                int cap = polygon.getStrokeCap();
                reply.writeNoException();
                reply.writeInt(cap);
                return true;
            }
            case 25:
                polygon.setStrokePattern(data.createTypedArrayList(PatternItem.CREATOR));
                break;
            case 26: {
                List<PatternItem> pattern = polygon.getStrokePatternItems();
                reply.writeNoException();
                reply.writeTypedList(pattern);
                return true;
            }
            case 27:
                polygon.setTag(ObjectWrapper.asInterface(data.readStrongBinder()));
                break;
            case 28: {
                IObjectWrapper tag = polygon.getTag();
                reply.writeNoException();
                ParcelUtils.writeStrongInterface(reply, tag);
                return true;
            }
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }

    /**
     * The polygon of this process under the binder, otherwise a PolygonProxy; null for a null
     * binder (no polygon stub holds an asInterface of its own).
     */
    private static PolygonDelegate asPolygon(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolygonDelegate");
        if (localInterface instanceof PolygonDelegate) {
            return (PolygonDelegate) localInterface;
        }
        return new PolygonProxy(iBinder);
    }

    /**
     * Codes 1 to 24 follow the same pattern as the other switches, with 17 comparing; code 25 is a
     * further setter that calls setTag2.
     */
    private static boolean dispatchGroundOverlay(GroundOverlayDelegate overlay, int code, Parcel data, Parcel reply) throws RemoteException {
        switch (code) {
            case 1:
                overlay.remove();
                break;
            case 2: {
                String id = overlay.getId();
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
            case 3:
                // The position arrives through ParcelUtils.readParcelable with LatLng.CREATOR, the
                // same form getPosition answers in under code 4.
                overlay.setPosition(ParcelUtils.readParcelable(data, LatLng.CREATOR));
                break;
            case 4: {
                LatLng position = overlay.getPosition();
                reply.writeNoException();
                ParcelUtils.writeParcelable(reply, position);
                return true;
            }
            case 5:
                overlay.setHeight(data.readFloat());
                break;
            case 6: {
                float height = overlay.getHeight();
                reply.writeNoException();
                reply.writeFloat(height);
                return true;
            }
            case 7: {
                // Width is read before height, the order the proxy writes them.
                float width = data.readFloat();
                overlay.setDimensions(width, data.readFloat());
                break;
            }
            case 8: {
                float width = overlay.getWidth();
                reply.writeNoException();
                reply.writeFloat(width);
                return true;
            }
            case 9:
                // Bounds use LatLngBounds.CREATOR in both directions, under 9 to set and 10 to
                // read.
                overlay.setBounds(ParcelUtils.readParcelable(data, LatLngBounds.CREATOR));
                break;
            case 10: {
                LatLngBounds bounds = overlay.getBounds();
                reply.writeNoException();
                ParcelUtils.writeParcelable(reply, bounds);
                return true;
            }
            case 11:
                overlay.setBearing(data.readFloat());
                break;
            case 12: {
                float bearing = overlay.getBearing();
                reply.writeNoException();
                reply.writeFloat(bearing);
                return true;
            }
            case 13:
                overlay.setZIndex(data.readFloat());
                break;
            case 14: {
                float zIndex = overlay.getZIndex();
                reply.writeNoException();
                reply.writeFloat(zIndex);
                return true;
            }
            case 15:
                overlay.setVisible(ParcelUtils.readBoolean(data));
                break;
            case 16: {
                boolean visible = overlay.isVisible();
                reply.writeNoException();
                reply.writeInt(visible ? 1 : 0);
                return true;
            }
            case 17: {
                // GroundOverlayStub.asInterface gives the overlay itself, a GroundOverlayProxy, or
                // null for a null binder.
                boolean same = overlay.isSameAs(GroundOverlayStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(same ? 1 : 0);
                return true;
            }
            case 18: {
                // getZIndexValue answers with an int under 18, apart from getZIndex, which answers
                // a float under 14.
                int value = overlay.getZIndexValue();
                reply.writeNoException();
                reply.writeInt(value);
                return true;
            }
            case 19:
                overlay.setTransparency(data.readFloat());
                break;
            case 20: {
                float transparency = overlay.getTransparency();
                reply.writeNoException();
                reply.writeFloat(transparency);
                return true;
            }
            case 21:
                overlay.setClickable(ParcelUtils.readBoolean(data));
                break;
            case 22: {
                boolean clickable = overlay.isClickable();
                reply.writeNoException();
                reply.writeInt(clickable ? 1 : 0);
                return true;
            }
            case 23:
                overlay.setTag(ObjectWrapper.asInterface(data.readStrongBinder()));
                break;
            case 24: {
                IObjectWrapper tag = overlay.getTag();
                reply.writeNoException();
                ParcelUtils.writeStrongInterface(reply, tag);
                return true;
            }
            case 25:
                // Read the same way as the tag under 23 but handed to setTag2, and answered with
                // the header alone.
                overlay.setTag2(ObjectWrapper.asInterface(data.readStrongBinder()));
                break;
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }

    /**
     * Every factory call returns its descriptor as a binder handle.
     */
    private static boolean dispatchBitmapDescriptorFactory(BitmapDescriptorFactoryDelegate factory, int code, Parcel data, Parcel reply) throws RemoteException {
        // Set by each case and written once after the switch, so a new code must assign it before
        // its break.
        IObjectWrapper descriptor;
        switch (code) {
            case 1:
                // The argument type per code matches BitmapDescriptorFactoryProxy: an int for 1,
                // strings for 2, 3 and 7, none for 4, a float for 5 and a Bitmap for 6.
                descriptor = factory.fromResource(data.readInt());
                break;
            case 2:
                descriptor = factory.fromAsset(data.readString());
                break;
            case 3:
                descriptor = factory.fromFile(data.readString());
                break;
            case 4:
                descriptor = factory.getDefaultMarker();
                break;
            case 5:
                descriptor = factory.defaultMarker(data.readFloat());
                break;
            case 6:
                // The bitmap is read with ParcelUtils.readParcelable and Bitmap.CREATOR, matching
                // the proxy's ParcelUtils.writeParcelable.
                descriptor = factory.fromBitmap(ParcelUtils.readParcelable(data, Bitmap.CREATOR));
                break;
            case 7:
                descriptor = factory.fromPath(data.readString());
                break;
            default:
                return false;
        }
        reply.writeNoException();
        // Written as a strong interface, which the proxy reads back with
        // ObjectWrapper.readObjectWrapper.
        ParcelUtils.writeStrongInterface(reply, descriptor);
        return true;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // Codes above the last user transaction are handled by Binder itself
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // A system code that Binder leaves unhandled still reaches dispatchTransaction, where
            // every shown switch returns false for it.
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // enforceInterface reads the interface token at the head of the data and throws
            // SecurityException if it differs from this stub's descriptor, so arguments are read
            // only after it.
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        // Only a system code that Binder handled stops here; every user code goes on to
        // dispatchTransaction.
        if (handled) {
            return true;
        }
        // dispatchTransaction carries out the delegate's codes; TileProviderStub overrides it.
        return dispatchTransaction(code, data, reply, flags);
    }
}
