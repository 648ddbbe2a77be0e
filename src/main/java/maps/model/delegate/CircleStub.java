/*
 * Base for a local circle, and the converter from a binder to a CircleDelegate that the circle
 * dispatch uses for isSameAs.
 */
package maps.model.delegate;

import android.os.IBinder;
import android.os.IInterface;

public abstract class CircleStub extends RemoteStub implements CircleDelegate {
    public static CircleDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // Finds the circle itself when the binder belongs to a CircleStub of this process, whose
        // constructor attached this descriptor; otherwise wraps it in a CircleProxy.
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
        if (localInterface instanceof CircleDelegate) {
            return (CircleDelegate) localInterface;
        }
        return new CircleProxy(iBinder);
    }

    protected CircleStub() {
        super("com.google.android.gms.maps.model.internal.ICircleDelegate");
    }
}
