/*
 * Client side of a circle over Binder. Every call writes its arguments in order into the parcel
 * from obtainData and sends it under a fixed code: setters use transactNoResult, while getters use
 * transactForReply, read the one result from the reply and recycle it before returning. Booleans
 * go as int 1 or 0, colors and the z-index level as ints, and pattern items as typed lists. Each
 * code must equal the case for that call in RemoteStub.dispatchCircle, or the far side runs a
 * different method.
 */
package maps.model.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.ArrayList;
import java.util.List;

import common.util.ObjectWrapper;
import maps.wrapper.IObjectWrapper;

public final class CircleProxy extends RemoteProxy implements CircleDelegate {
    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel data = obtainData();
        // Written as int 1 or 0, which the stub decodes with ParcelUtils.readBoolean under code
        // 15.
        data.writeInt(visible ? 1 : 0);
        transactNoResult(15, data);
    }

    @Override
    public final void setClickable(boolean clickable) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(clickable ? 1 : 0);
        transactNoResult(19, data);
    }

    public CircleProxy(IBinder iBinder) {
        // The descriptor must equal the one CircleStub attaches, since RemoteStub.onTransact
        // enforces it on each call.
        super(iBinder, "com.google.android.gms.maps.model.internal.ICircleDelegate");
    }

    @Override
    public final LatLng getCenter() throws RemoteException {
        // The result is read before recycle, because a recycled parcel goes back to the pool and
        // must not be read again.
        Parcel reply = transactForReply(4, obtainData());
        LatLng latLng = ParcelUtils.readParcelable(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final void setStrokeColor(int color) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(color);
        transactNoResult(9, data);
    }

    @Override
    public final void setStrokeWidth(float width) throws RemoteException {
        Parcel data = obtainData();
        data.writeFloat(width);
        transactNoResult(7, data);
    }

    @Override
    public final void setCenter(LatLng latLng) throws RemoteException {
        Parcel data = obtainData();
        // Written with ParcelUtils.writeParcelable, matching the stub's ParcelUtils.readParcelable
        // with LatLng.CREATOR under code 3.
        ParcelUtils.writeParcelable(data, latLng);
        transactNoResult(3, data);
    }

    @Override
    public final float getStrokeWidth() throws RemoteException {
        Parcel reply = transactForReply(8, obtainData());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final int getStrokeColor() throws RemoteException {
        Parcel reply = transactForReply(10, obtainData());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final IObjectWrapper getTag() throws RemoteException {
        // ObjectWrapper.readObjectWrapper takes the reply directly, so this method does no recycle
        // of its own.
        return ObjectWrapper.readObjectWrapper(transactForReply(24, obtainData()));
    }

    @Override
    public final int getZIndexLevel() throws RemoteException {
        Parcel reply = transactForReply(18, obtainData());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final void setFillColor(int color) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(color);
        transactNoResult(11, data);
    }

    @Override
    public final void setTag(IObjectWrapper tag) throws RemoteException {
        Parcel data = obtainData();
        // The tag goes as a strong interface; the stub turns the binder back into an
        // IObjectWrapper with ObjectWrapper.asInterface.
        ParcelUtils.writeStrongInterface(data, tag);
        transactNoResult(23, data);
    }

    @Override
    public final int getFillColor() throws RemoteException {
        Parcel reply = transactForReply(12, obtainData());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transactForReply(2, obtainData());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final void setStrokePattern(List<PatternItem> list) throws RemoteException {
        Parcel data = obtainData();
        // writeTypedList writes the count and then each item; the stub rebuilds the list with
        // createTypedArrayList and PatternItem.CREATOR. A null list is sent as a count of -1 and
        // read back as null.
        data.writeTypedList(list);
        transactNoResult(21, data);
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel reply = transactForReply(16, obtainData());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setZIndex(float zIndex) throws RemoteException {
        Parcel data = obtainData();
        data.writeFloat(zIndex);
        transactNoResult(13, data);
    }

    @Override
    public final double getRadius() throws RemoteException {
        Parcel reply = transactForReply(6, obtainData());
        double result = reply.readDouble();
        reply.recycle();
        return result;
    }

    @Override
    public final float getZIndex() throws RemoteException {
        Parcel reply = transactForReply(14, obtainData());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final void remove() throws RemoteException {
        transactNoResult(1, obtainData());
    }

    @Override
    public final boolean isClickable() throws RemoteException {
        Parcel reply = transactForReply(20, obtainData());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isSameAs(CircleDelegate circleDelegate) throws RemoteException {
        Parcel data = obtainData();
        // The other circle goes as a binder; the stub resolves it with CircleStub.asInterface
        // before comparing, and the answer comes back as int 1 or 0.
        ParcelUtils.writeStrongInterface(data, circleDelegate);
        Parcel reply = transactForReply(17, data);
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setRadius(double radius) throws RemoteException {
        Parcel data = obtainData();
        // Radius is the only double among the circle calls; the stub reads it with readDouble
        // under code 5.
        data.writeDouble(radius);
        transactNoResult(5, data);
    }

    @Override
    public final List<PatternItem> getStrokePatternItems() throws RemoteException {
        Parcel reply = transactForReply(22, obtainData());
        // createTypedArrayList builds a new ArrayList from the count and items the stub writes
        // with writeTypedList under code 22.
        ArrayList<PatternItem> result = reply.createTypedArrayList(PatternItem.CREATOR);
        reply.recycle();
        return result;
    }
}
