// Stand-in for Firebase's component definition (Component and its Builder), as far as AppUtils uses it.
package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

/**
 * A component: the interfaces it provides, the references it depends on, its type and the factory
 * that makes its instance from a lookup of its dependencies by class.
 */
public final class Component<T> {
    /** The interfaces the component provides. */
    public final Set<Class<? super T>> providedInterfaces;
    /** The references the component depends on. */
    public final Set<Dependency> dependencies;
    private final int type;
    private final Function<Function<Class<?>, Object>, ? extends T> factory;

    private Component(Set<Class<? super T>> providedInterfaces, Set<Dependency> dependencies, int type,
            Function<Function<Class<?>, Object>, ? extends T> factory) {
        this.providedInterfaces = providedInterfaces;
        this.dependencies = dependencies;
        this.type = type;
        this.factory = factory;
    }

    /** Starts a component that provides the given interface. */
    public static <T> Builder<T> builder(Class<T> anInterface) {
        Builder<T> builder = new Builder<>();
        builder.interfaces.add(anInterface);
        return builder;
    }

    /** True for a component that is the only provider of its interfaces (type 0). */
    public boolean isValue() {
        return type == 0;
    }

    public static final class Builder<T> {
        private final Set<Class<? super T>> interfaces = new HashSet<>();
        private final Set<Dependency> dependencies = new HashSet<>();
        private Function<Function<Class<?>, Object>, ? extends T> factory;
        /** The type: 0 for the only provider of its interfaces, 1 for one of a set of providers. */
        public int type;

        /** Adds a reference the component depends on. */
        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        /** Sets the factory that makes the component's instance. */
        public Builder<T> factory(Function<Function<Class<?>, Object>, ? extends T> factory) {
            this.factory = factory;
            return this;
        }

        /** Builds the component. */
        public Component<T> build() {
            return new Component<>(interfaces, dependencies, type, factory);
        }
    }
}
