// Stand-in for Firebase's component dependency reference (Dependency), as far as AppUtils uses it.
package com.google.firebase.components;

/** A component's reference to an interface it depends on. */
public final class Dependency {
    /** The interface asked for. */
    public final Class<?> anInterface;
    /** 1 asks for the one provider of the interface, 2 for the set of all its providers. */
    private final int type;
    /** 0 when the instance is handed over directly; other values add no link to the graph. */
    public final int injection;

    public Dependency(Class<?> anInterface, int type, int injection) {
        this.anInterface = anInterface;
        this.type = type;
        this.injection = injection;
    }

    /** True when the reference asks for the set of all providers. */
    public boolean isSet() {
        return type == 2;
    }
}
