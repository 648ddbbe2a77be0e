// Stand-in for Firebase's component graph node (CycleDetector's node), under the names AppUtils uses.
package c.c.d.l;

import java.util.HashSet;
import java.util.Set;

/** A component in the dependency graph with the links to the nodes it depends on and to its dependents. */
public final class s {
    /** The component. */
    public final m<?> a;
    /** The nodes this component depends on. */
    public final Set<s> b = new HashSet<>();
    /** The nodes that depend on this component. */
    public final Set<s> c = new HashSet<>();

    public s(m<?> a) {
        this.a = a;
    }

    /** True when no node depends on this one any more. */
    public boolean a() {
        return c.isEmpty();
    }
}
