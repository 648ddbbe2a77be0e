// Stand-in for Firebase's DependencyCycleException, under the name AppUtils uses.
package c.c.d.l;

import java.util.List;

/** Thrown when component dependencies form a cycle; names the components left in it. */
public class v extends RuntimeException {
    public v(List<m<?>> components) {
        super("Dependency cycle detected: " + components);
    }
}
