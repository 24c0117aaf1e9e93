package overcast;

import cloudy.CloudyDayStyle;

/**
 * Overcast, day or night: grey clouds drifting over a grey sky.
 */
public class OvercastStyle extends CloudyDayStyle {

    public OvercastStyle() {
        super(0xFF66727F, 0xFFA7B0BA, 0xFFE4E8EC);
    }
}
