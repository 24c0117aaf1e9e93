package moon;

/**
 * Moon phase at one instant, counted in mean synodic months from a known new moon. Lunar days
 * follow the Chinese calendar rule in China time (GMT+8): a lunar month starts on the day that
 * holds the new moon, which is day 1, so a month has 29 or 30 days.
 */
public class MoonPhaseCalculator {
    /**
     * Mean synodic month in days.
     */
    private static final double SYNODIC_MONTH = 29.530588853;
    /**
     * The new moon of 6 January 2000, 18:14 UTC, in epoch milliseconds.
     */
    private static final long REFERENCE_NEW_MOON = 947182440000L;
    private static final long DAY_MILLIS = 86400000L;
    private static final double MONTH_MILLIS = SYNODIC_MONTH * DAY_MILLIS;
    /**
     * GMT+8 has no daylight saving time, so a fixed offset finds its midnights.
     */
    private static final long ZONE_OFFSET_MILLIS = 8 * 3600000L;

    private final double phase;
    private final double age;
    private final int cycleDays;

    public MoonPhaseCalculator(long timeMillis) {
        double lunations = (timeMillis - REFERENCE_NEW_MOON) / MONTH_MILLIS;
        phase = lunations - Math.floor(lunations);
        // The lunar month is the one under way at the end of this GMT+8 day, because a new moon
        // later on the same day already makes the whole day day 1.
        long dayEnd = startOfDay(timeMillis) + DAY_MILLIS - 1;
        double month = Math.floor((dayEnd - REFERENCE_NEW_MOON) / MONTH_MILLIS);
        long monthStart = startOfDay(REFERENCE_NEW_MOON + Math.round(month * MONTH_MILLIS));
        long nextMonthStart =
                startOfDay(REFERENCE_NEW_MOON + Math.round((month + 1) * MONTH_MILLIS));
        age = (timeMillis - monthStart) / (double) DAY_MILLIS + 1;
        cycleDays = (int) ((nextMonthStart - monthStart) / DAY_MILLIS);
    }

    private static long startOfDay(long timeMillis) {
        long days = Math.floorDiv(timeMillis + ZONE_OFFSET_MILLIS, DAY_MILLIS);
        return days * DAY_MILLIS - ZONE_OFFSET_MILLIS;
    }

    /**
     * Maps a lunar day, 1 to 30, to a phase from 1 to 8: new moon, waxing crescent, first quarter,
     * waxing gibbous, full moon, waning gibbous, last quarter and waning crescent. Any other value
     * gives -1.
     */
    public static int getPhaseIndex(int lunarDay) {
        if (lunarDay < 1 || lunarDay > 30) {
            return -1;
        }
        if (lunarDay == 1) {
            return 1;
        } else if (lunarDay <= 6) {
            return 2;
        } else if (lunarDay <= 8) {
            return 3;
        } else if (lunarDay <= 14) {
            return 4;
        } else if (lunarDay <= 16) {
            return 5;
        } else if (lunarDay <= 21) {
            return 6;
        } else if (lunarDay <= 23) {
            return 7;
        }
        return 8;
    }

    /**
     * Day of the lunar month including the fraction of the day gone, from 1.0 at the start of the
     * new moon's day; at a GMT+8 midnight it is a whole number.
     */
    public double getAge() {
        return age;
    }

    /**
     * Length of the current lunar month in days, 29 or 30.
     */
    public int getCycleDays() {
        return cycleDays;
    }

    /**
     * Lit fraction of the moon's disc, from 0 at new moon to 1 at full moon.
     */
    public double getIllumination() {
        return (1 - Math.cos(2 * Math.PI * phase)) / 2;
    }

    /**
     * Fraction of the synodic month gone since the last new moon: 0 new, 0.25 first quarter, 0.5
     * full and 0.75 last quarter.
     */
    public double getPhase() {
        return phase;
    }

    /**
     * Position in the lunar month on the lunar-day scale that getPhaseIndex takes, the same value
     * as getAge.
     */
    public double getPhaseAngle() {
        return age;
    }
}
