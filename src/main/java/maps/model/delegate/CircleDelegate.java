/*
 * Declares the circle operations carried over Binder: center, radius, stroke and fill colors,
 * stroke width and pattern, z-index, visibility, clickability, a tag, identity and removal.
 * CircleProxy implements it by sending transaction codes, and RemoteStub.dispatchCircle maps the
 * same codes back onto a local implementation.
 */
package maps.model.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.List;

import maps.wrapper.IObjectWrapper;

public interface CircleDelegate extends IInterface {
    LatLng getCenter() throws RemoteException;

    void setStrokeColor(int color) throws RemoteException;

    void setStrokeWidth(float width) throws RemoteException;

    void setCenter(LatLng latLng) throws RemoteException;

    float getStrokeWidth() throws RemoteException;

    int getStrokeColor() throws RemoteException;

    IObjectWrapper getTag() throws RemoteException;

    /**
     * Answered with an int under its own code, 18, apart from getZIndex, which answers a float
     * under 14.
     */
    int getZIndexLevel() throws RemoteException;

    void setFillColor(int color) throws RemoteException;

    void setTag(IObjectWrapper tag) throws RemoteException;

    int getFillColor() throws RemoteException;

    String getId() throws RemoteException;

    void setStrokePattern(List<PatternItem> list) throws RemoteException;

    boolean isVisible() throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;

    double getRadius() throws RemoteException;

    float getZIndex() throws RemoteException;

    void remove() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    boolean isClickable() throws RemoteException;

    /**
     * On the receiving side the other circle comes through CircleStub.asInterface, so a null
     * binder arrives here as null.
     */
    boolean isSameAs(CircleDelegate circleDelegate) throws RemoteException;

    void setClickable(boolean clickable) throws RemoteException;

    void setRadius(double radius) throws RemoteException;

    List<PatternItem> getStrokePatternItems() throws RemoteException;
}
