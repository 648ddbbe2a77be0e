/*
 * Declares the ground-overlay operations carried over Binder: position, bounds, bearing, width and
 * height, transparency, z-index, visibility, clickability, tags, identity and removal.
 * RemoteStub.dispatchGroundOverlay maps transaction codes onto these methods for a local
 * implementation.
 */
package maps.model.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import maps.wrapper.IObjectWrapper;

public interface GroundOverlayDelegate extends IInterface {
    void setBearing(float bearing) throws RemoteException;

    boolean isSameAs(GroundOverlayDelegate groundOverlayDelegate) throws RemoteException;

    void setBounds(LatLngBounds latLngBounds) throws RemoteException;

    int getZIndexValue() throws RemoteException;

    void setTag(IObjectWrapper wrapper) throws RemoteException;

    LatLng getPosition() throws RemoteException;

    float getBearing() throws RemoteException;

    IObjectWrapper getTag() throws RemoteException;

    /**
     * Dispatched under code 25, separate from setTag under 23; both read the wrapper with
     * ObjectWrapper.asInterface.
     */
    void setTag2(IObjectWrapper wrapper) throws RemoteException;

    void setTransparency(float transparency) throws RemoteException;

    float getHeight() throws RemoteException;

    String getId() throws RemoteException;

    float getWidth() throws RemoteException;

    LatLngBounds getBounds() throws RemoteException;

    boolean isVisible() throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;

    void setHeight(float height) throws RemoteException;

    float getZIndex() throws RemoteException;

    /**
     * The stub reads width and then height from the parcel under code 7, so a sender must write
     * them in that order.
     */
    void setDimensions(float width, float height) throws RemoteException;

    void remove() throws RemoteException;

    void setPosition(LatLng latLng) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    boolean isClickable() throws RemoteException;

    void setClickable(boolean clickable) throws RemoteException;

    float getTransparency() throws RemoteException;
}
