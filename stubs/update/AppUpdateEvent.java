// Stand-in for the maker's app-update library (update.AppUpdateEvent): the result of an update check.
package update;

public class AppUpdateEvent {

    private final boolean available;

    public AppUpdateEvent(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
