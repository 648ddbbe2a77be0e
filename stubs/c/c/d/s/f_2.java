// Stand-in for Firebase's library-version component type (platforminfo LibraryVersion), under the name AppUtils uses.
package c.c.d.s;

/** The interface a library's name-and-version component provides. */
public interface f_2 {
}
