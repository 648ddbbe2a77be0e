/*
 * Client proxy that turns each ground overlay call into one synchronous binder transaction. Every
 * method takes a parcel from obtainData, already holding the interface token, and writes its
 * arguments in the order the stub reads them. It sends that parcel with transactNoResult when
 * nothing comes back, or with transactForReply when a value does. Getters read their value from
 * the reply and then recycle it, except getTag, whose reader recycles it. A remote failure
 * surfaces as a RemoteException from the transact helpers.
 */
package maps.model.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import common.util.ObjectWrapper;
import maps.wrapper.IObjectWrapper;

/**
 * Client proxy for a remote ground overlay. Its codes follow the circle's and polygon's layout: 1
 * remove, 2 getId, then a setter on an odd code with its getter on the next even one, isSameAs on
 * 17 followed by the int getter; RemoteStub dispatches the same numbers.
 */
public final class GroundOverlayProxy extends RemoteProxy implements GroundOverlayDelegate {
    public GroundOverlayProxy(IBinder iBinder) {
        // The descriptor goes into every call's token. A stub that checks for another name rejects
        // the call before dispatch.
        super(iBinder, "com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
    }

    @Override
    public final void remove() throws RemoteException {
        // remove sends only the token and expects nothing in the reply beyond the exception
        // header.
        transactNoResult(1, obtainData());
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transactForReply(2, obtainData());
        String result = reply.readString();
        // The reply comes from Parcel.obtain in transactForReply, so each getter must recycle it
        // once the value is read.
        reply.recycle();
        return result;
    }

    @Override
    public final void setPosition(LatLng latLng) throws RemoteException {
        Parcel data = obtainData();
        // writeParcelable sends a 1 marker followed by the point's fields, or a lone 0 marker for
        // null.
        ParcelUtils.writeParcelable(data, latLng);
        transactNoResult(3, data);
    }

    @Override
    public final LatLng getPosition() throws RemoteException {
        Parcel reply = transactForReply(4, obtainData());
        // A 0 marker in the reply gives null rather than a LatLng.
        LatLng latLng = ParcelUtils.readParcelable(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final void setHeight(float height) throws RemoteException {
        Parcel data = obtainData();
        data.writeFloat(height);
        transactNoResult(5, data);
    }

    @Override
    public final float getHeight() throws RemoteException {
        Parcel reply = transactForReply(6, obtainData());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final void setDimensions(float width, float height) throws RemoteException {
        Parcel data = obtainData();
        // Width first, then height, the order the stub reads them.
        data.writeFloat(width);
        data.writeFloat(height);
        transactNoResult(7, data);
    }

    @Override
    public final float getWidth() throws RemoteException {
        // getWidth on code 8 is the getter paired with setDimensions on code 7.
        Parcel reply = transactForReply(8, obtainData());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final void setBounds(LatLngBounds latLngBounds) throws RemoteException {
        Parcel data = obtainData();
        ParcelUtils.writeParcelable(data, latLngBounds);
        transactNoResult(9, data);
    }

    @Override
    public final LatLngBounds getBounds() throws RemoteException {
        Parcel reply = transactForReply(10, obtainData());
        // Same marker rule as getPosition: the result is null when the remote sends 0.
        LatLngBounds latLngBounds = ParcelUtils.readParcelable(reply, LatLngBounds.CREATOR);
        reply.recycle();
        return latLngBounds;
    }

    @Override
    public final void setBearing(float bearing) throws RemoteException {
        Parcel data = obtainData();
        data.writeFloat(bearing);
        transactNoResult(11, data);
    }

    @Override
    public final float getBearing() throws RemoteException {
        Parcel reply = transactForReply(12, obtainData());
        float result = reply.readFloat();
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
    public final float getZIndex() throws RemoteException {
        Parcel reply = transactForReply(14, obtainData());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel data = obtainData();
        // Booleans go as int 1 or 0 and are read back by readBoolean, where any non-zero int is
        // true.
        data.writeInt(visible ? 1 : 0);
        transactNoResult(15, data);
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel reply = transactForReply(16, obtainData());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isSameAs(GroundOverlayDelegate groundOverlayDelegate) throws RemoteException {
        Parcel data = obtainData();
        // The other overlay's binder is sent so identity is compared remotely.
        ParcelUtils.writeStrongInterface(data, groundOverlayDelegate);
        // The verdict comes back as an int read as a boolean. A null argument sends a null binder.
        Parcel reply = transactForReply(17, data);
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final int getZIndexValue() throws RemoteException {
        Parcel reply = transactForReply(18, obtainData());
        // Read as a raw int, unlike getZIndex on code 14, which reads a float.
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final void setTransparency(float transparency) throws RemoteException {
        Parcel data = obtainData();
        data.writeFloat(transparency);
        transactNoResult(19, data);
    }

    @Override
    public final float getTransparency() throws RemoteException {
        Parcel reply = transactForReply(20, obtainData());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final void setClickable(boolean clickable) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(clickable ? 1 : 0);
        transactNoResult(21, data);
    }

    @Override
    public final boolean isClickable() throws RemoteException {
        Parcel reply = transactForReply(22, obtainData());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setTag(IObjectWrapper wrapper) throws RemoteException {
        Parcel data = obtainData();
        // The tag travels as a binder, so a wrapper from ObjectWrapper.asInterface sends the
        // binder it wraps. A null tag sends a null binder.
        ParcelUtils.writeStrongInterface(data, wrapper);
        transactNoResult(23, data);
    }

    @Override
    public final IObjectWrapper getTag() throws RemoteException {
        // readObjectWrapper reads the binder and recycles the reply itself. A null binder gives
        // null, and a binder that is already an IObjectWrapper in this process comes back as is.
        return ObjectWrapper.readObjectWrapper(transactForReply(24, obtainData()));
    }

    @Override
    public final void setTag2(IObjectWrapper wrapper) throws RemoteException {
        Parcel data = obtainData();
        ParcelUtils.writeStrongInterface(data, wrapper);
        // Same payload as setTag, sent on code 25, which has no getter here.
        transactNoResult(25, data);
    }
}
