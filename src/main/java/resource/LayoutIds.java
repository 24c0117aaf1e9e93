/*
 * Holds one integer layout resource id as a compile-time constant.
 */
package resource;

public final class LayoutIds {
    public static final int layoutId = 2130969350;
}
