/*
 * An empty marker interface; RemoteStub declares a static field of this type.
 */
package maps.model.delegate;

public interface InterfaceRegistry {}
