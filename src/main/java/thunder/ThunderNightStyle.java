package thunder;

/**
 * Thunderstorm by night: the flashes over a near black sky.
 */
public class ThunderNightStyle extends ThunderDayStyle {

    public ThunderNightStyle() {
        super(0xFF10141C, 0xFF343B4A, 0xFF8A94A4);
    }
}
