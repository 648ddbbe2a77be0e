// Stand-in for material's ElevationOverlayProvider internals, under the names AppUtils uses.
package c.c.b.c.n;

public class a_2 {
    /** Whether the elevation overlay is enabled. */
    public boolean a;
}
