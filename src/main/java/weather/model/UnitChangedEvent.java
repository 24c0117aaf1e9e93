package weather.model;

/**
 * Posted when the user changes a unit, so screens redraw their values.
 */
public class UnitChangedEvent {
}
