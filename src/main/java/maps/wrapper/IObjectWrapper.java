package maps.wrapper;

import android.os.IInterface;

/**
 * Handle to an object held on the other side of a binder, such as a tag or a bitmap descriptor.
 * It is sent as its binder (asBinder) and read back through common.util.ObjectWrapper.
 */
public interface IObjectWrapper extends IInterface {}
