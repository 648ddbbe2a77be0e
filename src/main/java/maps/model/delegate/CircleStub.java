package maps.model.delegate;

import android.os.IBinder;
import android.os.IInterface;

public abstract class CircleStub extends RemoteStub implements CircleDelegate {
    /**
     * Returns the local circle when the binder is in this process, otherwise a CircleProxy. A null
     * binder yields null.
     */
    public static CircleDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
        if (queryLocalInterface instanceof CircleDelegate) {
            return (CircleDelegate) queryLocalInterface;
        }
        return new CircleProxy(iBinder);
    }

    protected CircleStub() {
        super("com.google.android.gms.maps.model.internal.ICircleDelegate");
    }
}
