package weather.model;

/**
 * Posted when a location result is ready, so the city screen shows the up-to-date state.
 */
public class WeatherUpdateEvent {
}
