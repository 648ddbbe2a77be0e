package maps.model.delegate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for service-side binders. The constructor registers this object under the descriptor so
 * queryLocalInterface can return it directly.
 */
public class RemoteStub extends Binder implements IInterface {
    private static InterfaceRegistry registry;

    public RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // Codes above the last user transaction are handled by Binder itself
        if (code > 16777215) {
            // These codes are handled by Binder itself.
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // Rejects callers whose parcel does not carry this interface's descriptor token.
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled) {
            return true;
        }
        // Subclasses override dispatchTransaction to handle their own codes.
        return dispatchTransaction(code, data, reply, flags);
    }
}
