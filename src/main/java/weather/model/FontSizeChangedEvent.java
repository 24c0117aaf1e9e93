package weather.model;

/**
 * Posted when the user picks another font size, so open screens redraw their text.
 */
public class FontSizeChangedEvent {
}
