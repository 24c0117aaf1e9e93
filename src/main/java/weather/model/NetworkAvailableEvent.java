package weather.model;

/**
 * Posted when a network connection becomes available, so screens waiting for data request again.
 */
public class NetworkAvailableEvent {
}
