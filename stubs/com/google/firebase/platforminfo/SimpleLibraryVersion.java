// Stand-in for Firebase's library-version value (platforminfo LibraryVersion), as far as AppUtils uses it.
package com.google.firebase.platforminfo;

/** A library's name and version. */
public final class SimpleLibraryVersion implements LibraryVersion {
    private final String libraryName;
    private final String version;

    public SimpleLibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }
}
