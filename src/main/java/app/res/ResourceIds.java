/*
 * Holds one int resource id constant, assigned once in a static initializer.
 */
package app.res;

public final class ResourceIds {
    public static final int contentLayout;

    static {
        contentLayout = 2130969029;
    }
}
