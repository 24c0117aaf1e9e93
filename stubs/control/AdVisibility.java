// Stand-in for the maker's ad library (control.AdVisibility): whether a third party has hidden the ads. It never has.
package control;

public class AdVisibility {

    public static boolean isHidden() {
        return false;
    }
}
