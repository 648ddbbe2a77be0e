/*
 * Base for a local bitmap-descriptor factory: the constructor attaches the factory descriptor, and
 * RemoteStub routes incoming codes to its factory switch.
 */
package maps.model.delegate;

public abstract class BitmapDescriptorFactoryStub extends RemoteStub implements BitmapDescriptorFactoryDelegate {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    protected BitmapDescriptorFactoryStub() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
