// Part of the local stand-in for the remote weather/air-quality APIs: the sky conditions the
// computed weather can have, with each API's own code and text for them.
package stubserver;

/**
 * Chooses a sky condition from computed weather. A precipitation chance of 45 or more gives snow
 * at or below 0 degrees, sleet up to 2, thunder from chance 85 at 18 degrees or warmer, and
 * otherwise rain graded by chance; for example, chance 70 at 10 degrees gives RAIN. Below 45,
 * humidity of 96 or more with wind under 10 gives fog, and otherwise cloud cover picks a band.
 * isPrecipitation depends on declaration order from LIGHT_RAIN onward. Each real API has far more
 * codes than these thirteen.
 */
enum Condition {
    // accu day/night icon and phrase, WWO code and text, WeatherBit code and text, OpenWeather id and text
    CLEAR(1, 33, "Sunny", "Clear", 113, "Sunny", 800, "Clear sky", 800, "clear sky"),
    MOSTLY_CLEAR(2, 34, "Mostly sunny", "Mostly clear", 116, "Partly cloudy", 801, "Few clouds", 801, "few clouds"),
    PARTLY_CLOUDY(3, 35, "Partly sunny", "Partly cloudy", 116, "Partly cloudy", 802, "Scattered clouds", 802, "scattered clouds"),
    MOSTLY_CLOUDY(6, 38, "Mostly cloudy", "Mostly cloudy", 119, "Cloudy", 803, "Broken clouds", 803, "broken clouds"),
    OVERCAST(7, 7, "Cloudy", "Cloudy", 122, "Overcast", 804, "Overcast clouds", 804, "overcast clouds"),
    FOG(11, 11, "Fog", "Fog", 248, "Fog", 741, "Fog", 741, "fog"),
    LIGHT_RAIN(14, 39, "Partly sunny w/ showers", "Partly cloudy w/ showers", 296, "Light rain", 500, "Light rain", 500, "light rain"),
    RAIN(12, 12, "Showers", "Showers", 302, "Moderate rain", 501, "Moderate rain", 501, "moderate rain"),
    HEAVY_RAIN(18, 18, "Rain", "Rain", 308, "Heavy rain", 502, "Heavy rain", 502, "heavy intensity rain"),
    THUNDER(15, 15, "Thunderstorms", "Thunderstorms", 389, "Moderate or heavy rain with thunder", 201, "Thunderstorm with rain", 201, "thunderstorm with rain"),
    SLEET(25, 25, "Sleet", "Sleet", 317, "Light sleet", 611, "Sleet", 611, "sleet"),
    LIGHT_SNOW(19, 43, "Flurries", "Mostly cloudy w/ flurries", 326, "Light snow", 600, "Light snow", 600, "light snow"),
    SNOW(22, 22, "Snow", "Snow", 332, "Moderate snow", 601, "Snow", 601, "snow");

    final int accuDayIcon;
    final int accuNightIcon;
    final String accuDayText;
    final String accuNightText;
    final int wwoCode;
    final String wwoText;
    final int weatherBitCode;
    final String weatherBitText;
    final int openWeatherId;
    final String openWeatherText;

    Condition(int accuDayIcon, int accuNightIcon, String accuDayText, String accuNightText, int wwoCode,
              String wwoText, int weatherBitCode, String weatherBitText, int openWeatherId, String openWeatherText) {
        this.accuDayIcon = accuDayIcon;
        this.accuNightIcon = accuNightIcon;
        this.accuDayText = accuDayText;
        this.accuNightText = accuNightText;
        this.wwoCode = wwoCode;
        this.wwoText = wwoText;
        this.weatherBitCode = weatherBitCode;
        this.weatherBitText = weatherBitText;
        this.openWeatherId = openWeatherId;
        this.openWeatherText = openWeatherText;
    }

    int accuIcon(boolean daylight) {
        return daylight ? accuDayIcon : accuNightIcon;
    }

    String accuText(boolean daylight) {
        return daylight ? accuDayText : accuNightText;
    }

    /** WWO says "Clear" rather than "Sunny" at night. */
    String wwoText(boolean daylight) {
        return this == CLEAR && !daylight ? "Clear" : wwoText;
    }

    boolean isPrecipitation() {
        return ordinal() >= LIGHT_RAIN.ordinal();
    }

    static Condition of(double temp, int pop, int humidity, int clouds, double wind) {
        if (pop >= 45) {
            if (temp <= 0) {
                return pop >= 75 ? SNOW : LIGHT_SNOW;
            }
            if (temp <= 2) {
                return SLEET;
            }
            if (pop >= 85 && temp >= 18) {
                return THUNDER;
            }
            return pop >= 85 ? HEAVY_RAIN : pop >= 65 ? RAIN : LIGHT_RAIN;
        }
        if (humidity >= 96 && wind < 10) {
            return FOG;
        }
        if (clouds < 12) {
            return CLEAR;
        }
        if (clouds < 35) {
            return MOSTLY_CLEAR;
        }
        if (clouds < 60) {
            return PARTLY_CLOUDY;
        }
        return clouds < 85 ? MOSTLY_CLOUDY : OVERCAST;
    }
}
