/*
 * Holds one integer view resource id as a compile-time constant.
 */
package resource;

public final class ViewIds {
    public static final int viewId = 2131296859;
}
