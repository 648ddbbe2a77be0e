package maps.model.delegate;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reading and writing of the values the delegates' proxies and stubs exchange.
 */
public final class ParcelUtils {
    /**
     * Loader for the element classes of untyped lists (readArrayList).
     */
    public static final ClassLoader classLoader = ParcelUtils.class.getClassLoader();

    private ParcelUtils() {}

    /**
     * Booleans travel as int 1 or 0.
     */
    public static boolean readBoolean(Parcel parcel) {
        // Any nonzero value counts as true, not only 1.
        return parcel.readInt() != 0;
    }

    /**
     * Reads the 0/1 presence marker; a 0 gives null, a 1 the value the creator decodes.
     */
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        // The creator must read the fields in the order writeToParcel wrote them.
        return creator.createFromParcel(parcel);
    }

    /**
     * Writes the presence marker, then the value's own fields; null is written as a 0 marker.
     */
    public static void writeParcelable(Parcel parcel, Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        // Flags 0: a plain write, not marked as a return value.
        parcelable.writeToParcel(parcel, 0);
    }

    /**
     * Sends the interface's binder, so the other side holds a reference, not a copy.
     */
    public static void writeStrongInterface(Parcel parcel, IInterface iInterface) {
        // A null interface is sent as a null binder. ObjectWrapper.asInterface turns that back
        // into null on the other side.
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }
}
