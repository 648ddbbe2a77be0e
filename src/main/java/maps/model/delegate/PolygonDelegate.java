package maps.model.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.List;

import maps.wrapper.IObjectWrapper;

/**
 * Operations on a remote polygon, implemented either in-process or through a binder proxy.
 */
public interface PolygonDelegate extends IInterface {
    void setEnabled(boolean enabled) throws RemoteException;

    /**
     * Returns an untyped list, read back with ParcelUtils.classLoader.
     */
    List getPoints() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void setClickable(boolean clickable) throws RemoteException;

    /**
     * Compares identity with another polygon delegate on the remote side.
     */
    boolean isSameAs(PolygonDelegate polygonDelegate) throws RemoteException;

    void setStrokeColor(int color) throws RemoteException;

    void setStrokeWidth(float width) throws RemoteException;

    /**
     * The stroke settings are plain ints and floats sent as they are.
     */
    int getStrokeCap() throws RemoteException;

    float getStrokeWidth() throws RemoteException;

    /**
     * Sent typed as LatLng. The points come back untyped from getPoints or typed from
     * getOutlinePoints.
     */
    void setPoints(List<LatLng> list) throws RemoteException;

    int getStrokeColor() throws RemoteException;

    IObjectWrapper getTag() throws RemoteException;

    int getStrokeJointType() throws RemoteException;

    void setFillColor(int color) throws RemoteException;

    void setStrokeJointType(int jointType) throws RemoteException;

    void setTag(IObjectWrapper tag) throws RemoteException;

    int getFillColor() throws RemoteException;

    String getId() throws RemoteException;

    /**
     * PatternItem values are Parcelable; getStrokePatternItems reads them back typed.
     */
    void setStrokePattern(List<PatternItem> list) throws RemoteException;

    /**
     * Each hole is itself a list, so the holes travel as an untyped list.
     */
    void setHoles(List list) throws RemoteException;

    boolean isVisible() throws RemoteException;

    /**
     * The z-index is a float both ways.
     */
    void setZIndex(float zIndex) throws RemoteException;

    float getZIndex() throws RemoteException;

    void remove() throws RemoteException;

    boolean isClickable() throws RemoteException;

    /**
     * Returns the outline as LatLng points, decoded with LatLng.CREATOR.
     */
    List<LatLng> getOutlinePoints() throws RemoteException;

    boolean isGeodesic() throws RemoteException;

    List<PatternItem> getStrokePatternItems() throws RemoteException;
}
