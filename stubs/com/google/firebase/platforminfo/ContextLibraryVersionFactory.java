// Stand-in for Firebase's library-version factory read from the Context (platforminfo), as far as AppUtils uses it.
package com.google.firebase.platforminfo;

import android.content.Context;

import java.util.function.Function;

/** A component factory that makes a library's name and version, the version read from the Context dependency. */
public final class ContextLibraryVersionFactory implements Function<Function<Class<?>, Object>, LibraryVersion> {
    private final String libraryName;
    private final VersionExtractor<Context> versionExtractor;

    public ContextLibraryVersionFactory(String libraryName, VersionExtractor<Context> versionExtractor) {
        this.libraryName = libraryName;
        this.versionExtractor = versionExtractor;
    }

    @Override
    public LibraryVersion apply(Function<Class<?>, Object> dependencies) {
        return new SimpleLibraryVersion(libraryName, versionExtractor.extract((Context) dependencies.apply(Context.class)));
    }
}
