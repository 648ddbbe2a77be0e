// Stand-in for Firebase's component graph node (CycleDetector's node), as far as AppUtils uses it.
package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

/** A component in the dependency graph with the links to the nodes it depends on and to its dependents. */
public final class ComponentNode {
    /** The component. */
    public final Component<?> component;
    /** The nodes this component depends on. */
    public final Set<ComponentNode> dependencies = new HashSet<>();
    /** The nodes that depend on this component. */
    public final Set<ComponentNode> dependents = new HashSet<>();

    public ComponentNode(Component<?> component) {
        this.component = component;
    }

    /** True when no node depends on this one any more. */
    public boolean isRoot() {
        return dependents.isEmpty();
    }
}
