// Stand-in for Firebase's dependency graph key (CycleDetector's key), under the names AppUtils uses.
package c.c.d.l;

/** A key of the dependency graph: an interface, and whether several components may provide it. */
public final class t {
    private final Class<?> anInterface;
    /** Whether several components may provide the interface. */
    public final boolean b;

    /** The third argument is always null and takes no part in the key. */
    public t(Class<?> anInterface, boolean b, Object unused) {
        this.anInterface = anInterface;
        this.b = b;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof t)) {
            return false;
        }
        t other = (t) o;
        return other.anInterface.equals(anInterface) && other.b == b;
    }

    @Override
    public int hashCode() {
        return anInterface.hashCode() * 31 + (b ? 1 : 0);
    }
}
