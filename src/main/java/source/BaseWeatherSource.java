package source;

import app.weather.CacheStrategy;
import app.weather.WeatherRequestManager;

/**
 * A city lookup source: locates a city by GPS and searches cities by text. Results are posted
 * through MainThreadPoster.
 */
public abstract class BaseWeatherSource extends CacheStrategy {
    /**
     * Set while a GPS lookup runs; the two names are used by different sources.
     */
    protected boolean busy;
    protected boolean requesting;
    /**
     * When the location request started; located cities are delivered no sooner than 3 s after it.
     */
    protected long startTime;
    protected long requestStartTime;

    public BaseWeatherSource(WeatherRequestManager owner) {
        super(owner);
    }

    public void setStartTime(long time) {
        startTime = time;
        requestStartTime = time;
    }

    /**
     * A lookup in another language than English is retried once in English.
     */
    public boolean needsFallback(String language) {
        return isNotEnglish(language);
    }

    public boolean needsEnglishRetry(String language) {
        return isNotEnglish(language);
    }

    public abstract void locateByGps(String latLng, boolean useCache, String language);

    public abstract void searchByText(String text, String language);
}
