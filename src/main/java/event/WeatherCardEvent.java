package event;

/**
 * Passed to a weather card holder's onCardEvent. It carries no data.
 */
public class WeatherCardEvent {
}
