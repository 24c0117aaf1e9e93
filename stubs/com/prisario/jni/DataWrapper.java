// Stands in for the maker's native key store (com.prisario.jni.DataWrapper). It decodes nothing and holds no real
// host or key: it answers each key with the setting of that name in /stub-server.properties, where a value ending
// in "/" is a path on the local stand-in server (server.url, overridden by the system property stub.server.url).
package com.prisario.jni;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DataWrapper {
    private static Properties settings;

    private static synchronized Properties settings() {
        if (settings == null) {
            Properties properties = new Properties();
            try (InputStream in = DataWrapper.class.getResourceAsStream("/stub-server.properties")) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read /stub-server.properties", e);
            }
            settings = properties;
        }
        return settings;
    }

    public String getValue(Context context, String key) {
        String value = settings().getProperty(key);
        if (value == null || !value.endsWith("/")) {
            return value;
        }
        String serverUrl = System.getProperty("stub.server.url", settings().getProperty("server.url"));
        return serverUrl.endsWith("/") ? serverUrl + value : serverUrl + "/" + value;
    }
}
