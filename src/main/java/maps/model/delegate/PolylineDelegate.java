/*
 * Declares the polyline operations carried over Binder: points, width, colors, start and end caps,
 * joint type, pattern items, z-index, visibility, clickability, a tag, identity and removal. Each
 * call may throw RemoteException.
 */
package maps.model.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.List;

import maps.wrapper.IObjectWrapper;

public interface PolylineDelegate extends IInterface {
    List<PatternItem> getPatternItems() throws RemoteException;

    void setEnabled(boolean enabled) throws RemoteException;

    void setWidth(float width) throws RemoteException;

    void setPatternItems(List<PatternItem> list) throws RemoteException;

    int getJointType() throws RemoteException;

    void setJointType(int jointType) throws RemoteException;

    void setPoints(List<LatLng> list) throws RemoteException;

    int getColor2() throws RemoteException;

    IObjectWrapper getTag() throws RemoteException;

    /**
     * Caps are passed as Cap objects, set separately for the start and the end.
     */
    void setStartCap(Cap cap) throws RemoteException;

    Cap getStartCap() throws RemoteException;

    void setEndCap(Cap cap) throws RemoteException;

    void setTag(IObjectWrapper tag) throws RemoteException;

    int getColor() throws RemoteException;

    String getId() throws RemoteException;

    float getWidth() throws RemoteException;

    /**
     * Compares this polyline with another delegate, which can be a local object or a proxy for a
     * remote one.
     */
    boolean isSameAs(PolylineDelegate polylineDelegate) throws RemoteException;

    boolean isVisible() throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;

    float getZIndex() throws RemoteException;

    Cap getEndCap() throws RemoteException;

    void setColor(int color) throws RemoteException;

    void remove() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    boolean isClickable() throws RemoteException;

    List<LatLng> getOutlinePoints() throws RemoteException;

    void setClickable(boolean clickable) throws RemoteException;

    boolean isGeodesic() throws RemoteException;
}
