/*
 * Immutable wrapper around a single string key.
 */
package weather.model;

public class CityKey {
    private final String key;

    public CityKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
