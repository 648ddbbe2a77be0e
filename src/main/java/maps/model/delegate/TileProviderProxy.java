/*
 * Client side of a tile provider: getTile writes x, y and zoom as three ints, sends them under
 * code 1, reads the answer with ParcelUtils.readParcelable and Tile.CREATOR, and recycles the
 * reply afterwards.
 */
package maps.model.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

public final class TileProviderProxy extends RemoteProxy implements TileProviderDelegate {
    public TileProviderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    @Override
    public final Tile getTile(int x, int y, int zoom) throws RemoteException {
        Parcel data = obtainData();
        // The order x, y, zoom must match the three reads in TileProviderStub.
        data.writeInt(x);
        data.writeInt(y);
        data.writeInt(zoom);
        Parcel reply = transactForReply(1, data);
        Tile tile = ParcelUtils.readParcelable(reply, Tile.CREATOR);
        reply.recycle();
        return tile;
    }
}
