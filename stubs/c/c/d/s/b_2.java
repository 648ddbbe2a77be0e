// Stand-in for Firebase's library-version factory read from the Context (platforminfo), under the name AppUtils uses.
package c.c.d.s;

import android.content.Context;

import java.util.function.Function;

/** A component factory that makes a library's name and version, the version read from the Context dependency. */
public final class b_2 implements Function<Function<Class<?>, Object>, f_2> {
    private final String libraryName;
    private final g_2<Context> versionProvider;

    public b_2(String libraryName, g_2<Context> versionProvider) {
        this.libraryName = libraryName;
        this.versionProvider = versionProvider;
    }

    @Override
    public f_2 apply(Function<Class<?>, Object> dependencies) {
        return new c_2(libraryName, versionProvider.a((Context) dependencies.apply(Context.class)));
    }
}
