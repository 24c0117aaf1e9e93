/*
 * Holds one int position, read through getPosition.
 */
package weather.model;

public class PositionHolder {
    private int position;

    public PositionHolder(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
