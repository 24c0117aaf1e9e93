/*
 * Declares the hooks HttpManager.execute calls on each attempt. The order is prepare, getUrl and
 * getCachedResult; then configure and parseResponse on a cache miss, fallbackOnError on an
 * exception, and finally finish and shouldRetry.
 */
package app.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public interface HttpRequest<T> {
    String getUrl();

    /**
     * 在HttpManager执行HTTP请求之前首先获取该结果，若不为null，则做为HTTP请求的结果直接返回
     * 可用于实现缓存。
     */
    T getCachedResult();

    /**
     * 在执行网络请求前对其调用
     */
    void prepare();

    /**
     * 在HTTP请求执行前对连接对象做一些配置。
     */
    void configure(HttpURLConnection connection) throws ProtocolException;

    /**
     * 解析网络请求的结果
     */
    T parseResponse(String url, HttpURLConnection connection) throws IOException;

    /**
     * 网络访问结束时将被调用
     */
    void finish();

    /**
     * 当请求网络结果发生异常时做补救的方法
     * 在这个方法中可以抛出异常，HttpManager不会对其进行处理。
     */
    T fallbackOnError(Exception exception);

    /**
     * 请求结束时，是否需要重新请求
     */
    boolean shouldRetry();
}
