// Stand-in for Firebase's library-version component type (platforminfo LibraryVersion), as far as AppUtils uses it.
package com.google.firebase.platforminfo;

/** The interface a library's name-and-version component provides. */
public interface LibraryVersion {
}
