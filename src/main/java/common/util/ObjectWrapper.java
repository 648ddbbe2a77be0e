package common.util;

import android.os.IBinder;
import android.os.Parcel;

import maps.wrapper.IObjectWrapper;

/**
 * Turns a binder read from a parcel back into an IObjectWrapper.
 */
public final class ObjectWrapper {
    private ObjectWrapper() {}

    /**
     * Reads the strong binder at the reply's position, wraps it and recycles the reply, which the
     * proxies hand over straight from the transaction.
     */
    public static IObjectWrapper readObjectWrapper(Parcel reply) {
        // The binder must be read before the reply is recycled. The caller must not use the reply
        // afterwards.
        IObjectWrapper wrapper = asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    /**
     * A binder of this process that is itself an IObjectWrapper is returned as is; any other is
     * wrapped. A null binder yields null.
     */
    public static IObjectWrapper asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A local binder that already implements IObjectWrapper is returned as the same object, so
        // identity holds within the process.
        if (iBinder instanceof IObjectWrapper) {
            return (IObjectWrapper) iBinder;
        }
        return new IObjectWrapper() {
            @Override
            public IBinder asBinder() {
                return iBinder;
            }
        };
    }
}
