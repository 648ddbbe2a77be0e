// Stand-in for Firebase's dependency graph key (CycleDetector's key), as far as AppUtils uses it.
package com.google.firebase.components;

/** A key of the dependency graph: an interface, and whether several components may provide it. */
public final class DependencyKey {
    private final Class<?> anInterface;
    /** Whether several components may provide the interface. */
    public final boolean set;

    /** The third argument is always null and takes no part in the key. */
    public DependencyKey(Class<?> anInterface, boolean set, Object unused) {
        this.anInterface = anInterface;
        this.set = set;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DependencyKey)) {
            return false;
        }
        DependencyKey other = (DependencyKey) o;
        return other.anInterface.equals(anInterface) && other.set == set;
    }

    @Override
    public int hashCode() {
        return anInterface.hashCode() * 31 + (set ? 1 : 0);
    }
}
