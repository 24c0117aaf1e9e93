package snow;

/**
 * Snow by night: the falling flakes over a dark blue-grey sky.
 */
public class SnowNightStyle extends SnowDayStyle {

    public SnowNightStyle() {
        super(0xFF1E293A, 0xFF4A5B72);
    }
}
