/*
 * Client side of a polygon over Binder. Each call writes its arguments into the parcel from
 * obtainData and sends it under a fixed code, with transactNoResult for setters and
 * transactForReply for getters, which read one result and recycle the reply. Outline points and
 * pattern items travel as typed lists, while holes and getPoints travel as untyped lists whose
 * elements carry their own type tags. Each code must match the case in RemoteStub.dispatchPolygon;
 * the color codes are not neighbouring pairs (11 sets stroke, 20 reads it; 23 sets fill, 12 reads
 * it).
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

public final class PolygonProxy extends RemoteProxy implements PolygonDelegate {
    @Override
    public final void setEnabled(boolean enabled) throws RemoteException {
        Parcel data = obtainData();
        // Sent as int 1 or 0 under code 17; the stub passes ParcelUtils.readBoolean of it to
        // setEnabled.
        data.writeInt(enabled ? 1 : 0);
        transactNoResult(17, data);
    }

    @Override
    public final List getPoints() throws RemoteException {
        Parcel reply = transactForReply(6, obtainData());
        // readArrayList rebuilds each element from its type tag, loading classes through
        // ParcelUtils.classLoader; the stub writes this list with writeList under code 6, so the
        // result is a raw list.
        ArrayList result = reply.readArrayList(ParcelUtils.classLoader);
        reply.recycle();
        return result;
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(visible ? 1 : 0);
        transactNoResult(15, data);
    }

    @Override
    public final void setClickable(boolean clickable) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(clickable ? 1 : 0);
        transactNoResult(21, data);
    }

    public PolygonProxy(IBinder iBinder) {
        // The descriptor matches the one the stub side checks with enforceInterface and the one
        // RemoteStub.asPolygon looks up.
        super(iBinder, "com.google.android.gms.maps.model.internal.IPolygonDelegate");
    }

    @Override
    public final boolean isSameAs(PolygonDelegate polygonDelegate) throws RemoteException {
        Parcel data = obtainData();
        // The stub resolves this binder with asPolygon, so a polygon of its own process is
        // compared directly and any other becomes a PolygonProxy.
        ParcelUtils.writeStrongInterface(data, polygonDelegate);
        Parcel reply = transactForReply(19, data);
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setStrokeColor(int color) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(color);
        transactNoResult(11, data);
    }

    @Override
    public final void setStrokeWidth(float width) throws RemoteException {
        Parcel data = obtainData();
        data.writeFloat(width);
        transactNoResult(7, data);
    }

    @Override
    public final int getStrokeCap() throws RemoteException {
        Parcel reply = transactForReply(24, obtainData());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final float getStrokeWidth() throws RemoteException {
        Parcel reply = transactForReply(8, obtainData());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final void setPoints(List<LatLng> list) throws RemoteException {
        Parcel data = obtainData();
        // writeTypedList writes a count and then each LatLng; the stub rebuilds them with
        // createTypedArrayList and LatLng.CREATOR under code 3. A null list goes as a count of -1.
        data.writeTypedList(list);
        transactNoResult(3, data);
    }

    @Override
    public final int getStrokeColor() throws RemoteException {
        Parcel reply = transactForReply(20, obtainData());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final IObjectWrapper getTag() throws RemoteException {
        // Code 28 answers with a strong binder, which ObjectWrapper.readObjectWrapper turns into a
        // wrapper; this method does no recycle of its own.
        return ObjectWrapper.readObjectWrapper(transactForReply(28, obtainData()));
    }

    @Override
    public final int getStrokeJointType() throws RemoteException {
        Parcel reply = transactForReply(10, obtainData());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final void setFillColor(int color) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(color);
        transactNoResult(23, data);
    }

    @Override
    public final void setStrokeJointType(int jointType) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(jointType);
        // The joint type is an int, set under code 9 and read back under 10 by getStrokeJointType.
        transactNoResult(9, data);
    }

    @Override
    public final void setTag(IObjectWrapper tag) throws RemoteException {
        Parcel data = obtainData();
        ParcelUtils.writeStrongInterface(data, tag);
        transactNoResult(27, data);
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
        data.writeTypedList(list);
        transactNoResult(25, data);
    }

    @Override
    public final void setHoles(List list) throws RemoteException {
        Parcel data = obtainData();
        // writeList tags each element with its type, so any list whose elements Parcel can write
        // is accepted; the stub reads it with readArrayList and ParcelUtils.classLoader.
        data.writeList(list);
        transactNoResult(5, data);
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
        Parcel reply = transactForReply(22, obtainData());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final List<LatLng> getOutlinePoints() throws RemoteException {
        Parcel reply = transactForReply(4, obtainData());
        // Unlike getPoints, this reads a typed list, so every element comes back as a LatLng built
        // by LatLng.CREATOR.
        ArrayList<LatLng> result = reply.createTypedArrayList(LatLng.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isGeodesic() throws RemoteException {
        Parcel reply = transactForReply(18, obtainData());
        // The stub writes isGeodesic as int 1 or 0 under code 18.
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final List<PatternItem> getStrokePatternItems() throws RemoteException {
        Parcel reply = transactForReply(26, obtainData());
        // Pattern items come back as a new ArrayList rebuilt from the typed list the stub writes
        // under code 26.
        ArrayList<PatternItem> result = reply.createTypedArrayList(PatternItem.CREATOR);
        reply.recycle();
        return result;
    }
}
