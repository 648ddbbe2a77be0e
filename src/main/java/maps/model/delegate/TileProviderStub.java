/*
 * Server side of a tile provider: it replaces RemoteStub's per-type dispatch with a single code,
 * 1, which reads x, y and zoom, asks the subclass's getTile and writes the tile, or a marker for
 * none, into the reply.
 */
package maps.model.delegate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

public abstract class TileProviderStub extends RemoteStub implements TileProviderDelegate {
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        // Java evaluates arguments left to right, so the three reads give x, y and zoom in the
        // order TileProviderProxy writes them.
        Tile tile = getTile(data.readInt(), data.readInt(), data.readInt());
        reply.writeNoException();
        // A leading 0/1 marks whether a tile follows
        if (tile == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE flags the write as a method's return value.
            tile.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        return true;
    }

    public TileProviderStub() {
        super("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    public static TileProviderDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
        if (localInterface instanceof TileProviderDelegate) {
            return (TileProviderDelegate) localInterface;
        }
        return new TileProviderProxy(iBinder);
    }
}
