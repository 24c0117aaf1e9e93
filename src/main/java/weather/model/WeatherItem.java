package weather.model;

import com.prisario.weather.entity.City;

/**
 * Base for per-city entries. city and current are fixed once constructed. message and enabled can
 * change, and enabled starts as true.
 */
public class WeatherItem {
    private final boolean current;
    private final City city;
    private String message;
    private boolean enabled = true;

    public WeatherItem(City city, boolean current) {
        this.city = city;
        this.current = current;
    }

    public City getCity() {
        return city;
    }

    public String getMessage() {
        return message;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCurrent() {
        return current;
    }

    // Callers' names: the message carries the request tag, enabled asks for a redraw even when the
    // language is unchanged, and the constructor's flag is the success of the request.
    public String getTarget() { return message; }
    public String getRequestTag() { return message; }
    public String getKey() { return message; }
    public boolean isForce() { return enabled; }
    public boolean isSuccess() { return current; }
    public boolean isUpdated() { return current; }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
