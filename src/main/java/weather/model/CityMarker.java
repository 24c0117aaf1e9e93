/*
 * Empty class with no fields or methods.
 */
package weather.model;

public class CityMarker {
}
