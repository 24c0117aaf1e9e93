/*
 * Field-less object obtainable only through create, as the constructor is private.
 */
package weather.model;

public class EmptyLocation {
    private EmptyLocation() {
    }

    public static EmptyLocation create() {
        return new EmptyLocation();
    }
}
