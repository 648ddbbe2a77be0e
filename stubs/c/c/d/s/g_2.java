// Stand-in for Firebase's library-version extractor (platforminfo VersionExtractor), under the name AppUtils uses.
package c.c.d.s;

/** Reads a library's version from a value of type T. */
public interface g_2<T> {
    String a(T value);
}
