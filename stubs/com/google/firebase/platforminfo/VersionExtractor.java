// Stand-in for Firebase's library-version extractor (platforminfo LibraryVersionComponent.VersionExtractor), as far as AppUtils uses it.
package com.google.firebase.platforminfo;

/** Reads a library's version from a value of type T. */
public interface VersionExtractor<T> {
    String extract(T value);
}
