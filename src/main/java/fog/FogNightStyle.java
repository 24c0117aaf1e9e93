package fog;

/**
 * Fog by night: grey mist over a dark sky.
 */
public class FogNightStyle extends FogDayStyle {

    public FogNightStyle() {
        super(0xFF2B3036, 0xFF555D66, 0xFFB8BEC6);
    }
}
