/*
 * Payload-free object, created only through create.
 */
package weather.model;

public class EmptyEntry {
    private EmptyEntry() {
    }

    public static EmptyEntry create() {
        return new EmptyEntry();
    }
}
