/*
 * A fixed-capacity stack of reusable objects. release pushes an instance and acquire pops the most
 * recent one. For example, with maxSize 2, releasing a and then b fills the pool; releasing c
 * returns false and c is not kept; acquire then returns b.
 */
package pool;

public class ObjectPool<T> {
    private final Object[] pool;
    private int size;

    public ObjectPool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException(
                    "The max pool size must be > 0".toString());
        }
        this.pool = new Object[maxSize];
    }

    private final boolean contains(T obj) {
        int size = this.size;
        for (int i = 0; i < size; ++i) {
            if (this.pool[i] == obj) return true;
        }
        return false;
    }

    public T acquire() {
        int _size = this.size;
        if (_size > 0) {
            int last = _size - 1;
            Object result = this.pool[last];
            // Clearing the slot stops the pool from keeping a reference to an object that has been
            // handed out.
            this.pool[last] = null;
            this.size = _size - 1;
            return (T) result;
        }
        return null;
    }

    public boolean release(T instance) {
        // The duplicate check compares by identity (==), so an equal but distinct object is still
        // accepted.
        if (!!contains(instance)) {
            throw new IllegalStateException("Already in the pool!".toString());
        }
        int size = this.size;
        Object[] objs = this.pool;
        // When the pool is full, the instance is not stored and false is returned.
        if (size < objs.length) {
            objs[size] = instance;
            this.size = size + 1;
            return true;
        } else {
            return false;
        }
    }
}
