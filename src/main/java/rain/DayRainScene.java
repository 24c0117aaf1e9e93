/*
 * Daytime rain scene: isNight returns false, which picks the day scene and the day ripple sprite.
 */
package rain;

public class DayRainScene extends RainScene {
    @Override
    protected boolean isNight() {
        return false;
    }
}
