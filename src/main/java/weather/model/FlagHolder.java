/*
 * Immutable holder for one boolean, read through getFlag.
 */
package weather.model;

public class FlagHolder {
    private final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
