/*
 * Base for a local ground overlay, plus asInterface, which the isSameAs dispatch uses to turn the
 * incoming binder into a delegate.
 */
package maps.model.delegate;

import android.os.IBinder;
import android.os.IInterface;

public abstract class GroundOverlayStub extends RemoteStub implements GroundOverlayDelegate {
    public static GroundOverlayDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // Returns the object itself when the binder belongs to a GroundOverlayStub in this
        // process; otherwise a GroundOverlayProxy.
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
        if (localInterface instanceof GroundOverlayDelegate) {
            return (GroundOverlayDelegate) localInterface;
        }
        return new GroundOverlayProxy(iBinder);
    }

    protected GroundOverlayStub() {
        super("com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
    }
}
