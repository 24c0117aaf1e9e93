/*
 * Holds one layout resource identifier as a compile-time int constant.
 */
package resources;

public final class LayoutIds {
	public static final int layoutRes=2130968838;
}
