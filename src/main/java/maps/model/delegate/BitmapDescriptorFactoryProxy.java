/*
 * Client side of the bitmap-descriptor factory over Binder. Each method writes its one argument,
 * or none, into the parcel from obtainData, sends it with transactForReply under a fixed code, and
 * turns the reply into an IObjectWrapper through ObjectWrapper.readObjectWrapper. The codes must
 * match the switch in RemoteStub's dispatchBitmapDescriptorFactory: 1 resource, 2 asset, 3 file, 4
 * default marker, 5 hued marker, 6 bitmap, 7 path.
 */
package maps.model.delegate;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import common.util.ObjectWrapper;
import maps.wrapper.IObjectWrapper;

public final class BitmapDescriptorFactoryProxy extends RemoteProxy implements BitmapDescriptorFactoryDelegate {
    public BitmapDescriptorFactoryProxy(IBinder iBinder) {
        // Uses the same descriptor string that BitmapDescriptorFactoryStub attaches, which
        // RemoteStub.onTransact checks with enforceInterface on each incoming call.
        super(iBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final IObjectWrapper fromAsset(String assetName) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(assetName);
        return ObjectWrapper.readObjectWrapper(transactForReply(2, data));
    }

    @Override
    public final IObjectWrapper fromFile(String fileName) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(fileName);
        return ObjectWrapper.readObjectWrapper(transactForReply(3, data));
    }

    @Override
    public final IObjectWrapper fromBitmap(Bitmap bitmap) throws RemoteException {
        Parcel data = obtainData();
        // The bitmap goes through ParcelUtils.writeParcelable, which the stub side reads back with
        // ParcelUtils.readParcelable and Bitmap.CREATOR under code 6.
        ParcelUtils.writeParcelable(data, bitmap);
        return ObjectWrapper.readObjectWrapper(transactForReply(6, data));
    }

    @Override
    public final IObjectWrapper fromResource(int resourceId) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(resourceId);
        return ObjectWrapper.readObjectWrapper(transactForReply(1, data));
    }

    @Override
    public final IObjectWrapper fromPath(String path) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(path);
        return ObjectWrapper.readObjectWrapper(transactForReply(7, data));
    }

    @Override
    public final IObjectWrapper defaultMarker(float hue) throws RemoteException {
        Parcel data = obtainData();
        data.writeFloat(hue);
        return ObjectWrapper.readObjectWrapper(transactForReply(5, data));
    }

    @Override
    public final IObjectWrapper getDefaultMarker() throws RemoteException {
        return ObjectWrapper.readObjectWrapper(transactForReply(4, obtainData()));
    }
}
