// Stand-in for Firebase's DependencyCycleException.
package com.google.firebase.components;

import java.util.List;

/** Thrown when component dependencies form a cycle; names the components left in it. */
public class DependencyCycleException extends RuntimeException {
    public DependencyCycleException(List<Component<?>> components) {
        super("Dependency cycle detected: " + components);
    }
}
