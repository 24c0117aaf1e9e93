/*
 * Captures two values at construction and passes them to handle when run. The base handle throws
 * NullPointerException, so a subclass must override it for run to complete.
 */
package geocode;

public class BinaryArgTask<K, V> implements Runnable {
    private final K first;
    private final V second;

    public BinaryArgTask(K first, V second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        handle(first, second);
    }

    public void handle(K first, V second) {
        throw null;
    }
}
