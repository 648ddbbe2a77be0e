// Stand-in for Firebase's library-version value (platforminfo LibraryVersion), under the name AppUtils uses.
package c.c.d.s;

/** A library's name and version. */
public final class c_2 implements f_2 {
    private final String libraryName;
    private final String version;

    public c_2(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }
}
