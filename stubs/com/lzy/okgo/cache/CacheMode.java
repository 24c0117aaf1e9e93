// Stands in for OkGo 3.x com.lzy.okgo.cache.CacheMode (not on Maven Central): the cache modes the app uses.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Request only; nothing is read from or written to the cache. */
    NO_CACHE,
    /** Request; on failure answer from the cache entry of the cache key, if there is one. */
    REQUEST_FAILED_READ_CACHE,
    /** Answer from the cache entry of the cache key if there is one, else request. */
    IF_NONE_CACHE_REQUEST
}
