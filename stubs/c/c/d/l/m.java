// Stand-in for Firebase's component definition (Component and its Builder), under the names AppUtils uses.
package c.c.d.l;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

/**
 * A component: the interfaces it provides, the references it depends on, its kind and the factory
 * that makes its instance from a lookup of its dependencies by class.
 */
public final class m<T> {
    /** The interfaces the component provides. */
    public final Set<Class<? super T>> a;
    /** The references the component depends on. */
    public final Set<u> b;
    private final int kind;
    private final Function<Function<Class<?>, Object>, ? extends T> factory;

    private m(Set<Class<? super T>> a, Set<u> b, int kind,
            Function<Function<Class<?>, Object>, ? extends T> factory) {
        this.a = a;
        this.b = b;
        this.kind = kind;
        this.factory = factory;
    }

    /** Starts a component that provides the given interface. */
    public static <T> b_2<T> a(Class<T> anInterface) {
        b_2<T> builder = new b_2<>();
        builder.interfaces.add(anInterface);
        return builder;
    }

    /** True for a component that is the only provider of its interfaces (kind 0). */
    public boolean b() {
        return kind == 0;
    }

    public static final class b_2<T> {
        private final Set<Class<? super T>> interfaces = new HashSet<>();
        private final Set<u> dependencies = new HashSet<>();
        private Function<Function<Class<?>, Object>, ? extends T> factory;
        /** The kind: 0 for the only provider of its interfaces, 1 for one of a set of providers. */
        public int d;

        /** Adds a reference the component depends on. */
        public b_2<T> a(u dependency) {
            dependencies.add(dependency);
            return this;
        }

        /** Sets the factory that makes the component's instance. */
        public b_2<T> d(Function<Function<Class<?>, Object>, ? extends T> factory) {
            this.factory = factory;
            return this;
        }

        /** Builds the component. */
        public m<T> b() {
            return new m<>(interfaces, dependencies, d, factory);
        }
    }
}
