// Stand-in for Firebase's component dependency reference (Dependency), under the names AppUtils uses.
package c.c.d.l;

/** A component's reference to an interface it depends on. */
public final class u {
    /** The interface asked for. */
    public final Class<?> a;
    /** 1 asks for the one provider of the interface, 2 for the set of all its providers. */
    private final int type;
    /** 0 when the instance is handed over directly; other values add no link to the graph. */
    public final int c_4;

    public u(Class<?> a, int type, int c_4) {
        this.a = a;
        this.type = type;
        this.c_4 = c_4;
    }

    /** True when the reference asks for the set of all providers. */
    public boolean a() {
        return type == 2;
    }
}
