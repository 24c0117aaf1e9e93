/*
 * Holds one string resource identifier as a compile-time int constant.
 */
package resources;

public final class StringIds {
   public static final int stringRes = 2131821299;
}
