/*
 * Runs an HttpRequest through a fixed lifecycle on HttpURLConnection. The order is prepare, getUrl
 * and getCachedResult, then open, configure, connect and parseResponse, which run only when the
 * cache gives null. Any exception in those steps is logged and replaced by fallbackOnError's
 * value. Each attempt ends with disconnect and finish, and then shouldRetry decides whether to
 * loop.
 */
package app.http;

import util.Logger;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager {
    private static final String TAG = "GiftHttpManager";

    /**
     * 执行HttpRequest的请求。
     *
     * @return 如果getCachedResult返回不为null的结果，则使用该结果，不再请求网络；
     * 否则，返回网络请求的结果；
     * 若请求网络时产生异常，将交由fallbackOnError方法处理，若该方法抛出异常，则不做捕获。
     * 每次请求结束后，若shouldRetry返回true，则重新请求。
     */

    public static <T> T execute(HttpRequest<T> request) {
        T result = null;
        // Each pass overwrites result, so only the last attempt's value is returned. A request
        // whose shouldRetry never returns false keeps this loop running forever.
        do {
            HttpURLConnection connection = null;
            try {
                request.prepare();
                String httpUrl = request.getUrl();
                if (Logger.DEBUG) {
                    Log.i(TAG, "loadDataFromUrl:" + httpUrl);
                }
                result = request.getCachedResult();
                if (result == null) {
                    URL url = new URL(httpUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    request.configure(connection);
                    connection.connect();
                    result = request.parseResponse(httpUrl, connection);
                }
            } catch (Exception e) {
                Logger.e(TAG, e);
                result = request.fallbackOnError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                request.finish();
            }
            if (!request.shouldRetry()) {
                break;
            }
        } while (true);
        return result;
    }

    /**
     * 以字符串形式返回请求结果。
     */
    public static String loadString(String url) {
        return execute(new DefaultHttpRequest<>(url, new StringResponseParser()));
    }
}
