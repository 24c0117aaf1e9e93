package weather.model;

/**
 * Posted when the weather icon style has changed, so pages redraw their icons.
 */
public class IconStyleEvent {
}
