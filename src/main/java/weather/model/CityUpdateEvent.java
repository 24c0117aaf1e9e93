package weather.model;

/**
 * Posted when reverse geocoding has found the located place's names, so the city title is redrawn.
 */
public class CityUpdateEvent {
}
