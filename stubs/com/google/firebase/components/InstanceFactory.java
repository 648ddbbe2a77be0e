// Stand-in for Firebase's component factory that hands out a fixed instance, as far as AppUtils uses it.
package com.google.firebase.components;

import java.util.function.Function;

/** A component factory that ignores the dependency lookup and returns the instance it was given. */
public final class InstanceFactory implements Function<Function<Class<?>, Object>, Object> {
    private final Object instance;

    public InstanceFactory(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object apply(Function<Class<?>, Object> dependencies) {
        return instance;
    }
}
