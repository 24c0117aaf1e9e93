// Stands in for OkGo 3.x com.lzy.okgo.utils.HttpUtils.createUrlFromParams: appends encoded query parameters to a URL.
// Callers use four names for it.
package net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class UrlBuilder {

    public static String createUrl(String url, Map<String, List<String>> params) {
        // A null or empty map gives the URL back unchanged here, while OkGo's method reads the map
        // without a null check and fails on null.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') >= 0 ? '&' : '?');
        try {
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    public static String build(String url, Map<String, List<String>> params) {
        return createUrl(url, params);
    }

    public static String buildUrl(String url, Map<String, List<String>> params) {
        return createUrl(url, params);
    }

    public static String appendParams(String url, Map<String, List<String>> params) {
        return createUrl(url, params);
    }
}
