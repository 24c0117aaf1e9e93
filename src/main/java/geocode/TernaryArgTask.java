/*
 * Captures three values at construction and passes them to handle when run. The base handle throws
 * NullPointerException, so a subclass must override it for run to finish normally.
 */
package geocode;

public class TernaryArgTask<K, V, T> implements Runnable {
    private final K first;
    private final V second;
    private final T third;

    public TernaryArgTask(K first, V second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        handle(first, second, third);
    }

    public void handle(K first, V second, T third) {
        throw null;
    }
}
