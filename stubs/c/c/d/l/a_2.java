// Stand-in for Firebase's component factory that hands out a fixed instance, under the name AppUtils uses.
package c.c.d.l;

import java.util.function.Function;

/** A component factory that ignores the dependency lookup and returns the instance it was given. */
public final class a_2 implements Function<Function<Class<?>, Object>, Object> {
    private final Object instance;

    public a_2(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object apply(Function<Class<?>, Object> dependencies) {
        return instance;
    }
}
