package scene;

/**
 * Interpolation helpers for scenes.
 */
public class SceneMath {

    /**
     * From start at t = 0 to end at t = 1, e.g. lerp(0.5f, 0f, 0.6f) is 0.3.
     */
    public static float lerp(float t, float start, float end) {
        return start + (end - start) * t;
    }

    public static int lerpInt(float t, int start, int end) {
        return Math.round(start + (end - start) * t);
    }
}
