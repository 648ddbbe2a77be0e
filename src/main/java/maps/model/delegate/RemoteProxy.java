package maps.model.delegate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for client-side proxies, the counterpart of RemoteStub. Each call's parcel starts with the
 * interface token, which the stub's onTransact enforces before it dispatches the code.
 */
public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        // Returns the remote binder itself, so writing a proxy with writeStrongInterface forwards
        // the original object and identity checks such as isSameAs still match.
        return remote;
    }

    /**
     * Returns a parcel for the call's arguments, already carrying the interface token.
     */
    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends the call and returns the reply, positioned after the no-exception header; the caller
     * reads the result and recycles the reply. The data parcel is recycled here.
     */
    protected Parcel transactForReply(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make the call synchronous: it blocks until the remote side replies.
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply.
            reply.readException();
        } finally {
            // The data parcel is recycled even when transact or readException throws.
            data.recycle();
        }
        // The caller owns the reply from here on.
        return reply;
    }

    /**
     * Sends a call that returns nothing; both parcels are recycled here.
     */
    protected void transactNoResult(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            // Both parcels are recycled whether the call succeeds or throws.
            reply.recycle();
        }
    }
}
