/*
 * Declares the calls that turn a resource id, asset name, file name, path, bitmap or hue into a
 * bitmap descriptor, each returned as an IObjectWrapper handle; any of them may throw
 * RemoteException.
 */
package maps.model.delegate;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import maps.wrapper.IObjectWrapper;

public interface BitmapDescriptorFactoryDelegate extends IInterface {
    IObjectWrapper fromAsset(String assetName) throws RemoteException;

    IObjectWrapper fromFile(String fileName) throws RemoteException;

    IObjectWrapper fromBitmap(Bitmap bitmap) throws RemoteException;

    IObjectWrapper fromResource(int resourceId) throws RemoteException;

    IObjectWrapper fromPath(String path) throws RemoteException;

    IObjectWrapper defaultMarker(float hue) throws RemoteException;

    IObjectWrapper getDefaultMarker() throws RemoteException;
}
