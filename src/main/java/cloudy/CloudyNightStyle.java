package cloudy;

/**
 * Cloudy night: the drifting clouds in grey over a dark blue sky.
 */
public class CloudyNightStyle extends CloudyDayStyle {

    public CloudyNightStyle() {
        super(0xFF18223A, 0xFF3A4B66, 0xFFAAB4C4);
    }
}
