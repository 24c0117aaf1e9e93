package app.ui;

/**
 * currentMode is fixed at 6, so only isModeSix returns true and every other check is always false.
 */
public class StyleMode {

    public static boolean isModeTwo() {
        return StyleMode.currentMode() == 2;
    }

    public static int currentMode() {
        return 6;
    }

    public static int getMode() { return currentMode(); }

    // Mode four keeps the cards in a fixed order (its cards disable dragging).
    public static boolean isFixedLayout() { return isModeFour(); }

    // Mode six (the live style) opens the live charts from the detail rows.
    public static boolean isDetailClickEnabled() { return isModeSix(); }

    // Mode six's layout shows the degree sign in its own view, so the temperature is the bare number.
    public static boolean isNumberOnlyTemperature() { return isModeSix(); }

    public static boolean isModeZero() {
        return StyleMode.currentMode() == 0;
    }

    public static boolean isModeOne() {
        return StyleMode.currentMode() == 1;
    }

    public static boolean isModeThree() {
        return currentMode() == 3;
    }

    public static boolean isModeFour() {
        return currentMode() == 4;
    }

    public static boolean isModeFive() {
        return StyleMode.currentMode() == 5;
    }

    public static boolean isModeSix() {
        return StyleMode.currentMode() == 6;
    }
}
