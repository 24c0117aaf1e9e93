// Stands in for OkGo 3.x com.lzy.okgo.cache.CacheEntity: one cached, converted response body and when it was stored.
package com.lzy.okgo.cache;

import java.io.Serializable;

public class CacheEntity<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final T data;
    /** When the entry was stored, in ms since the epoch. */
    private final long time;

    public CacheEntity(String key, T data, long time) {
        this.key = key;
        this.data = data;
        this.time = time;
    }

    public T getData() {
        return data;
    }
}
