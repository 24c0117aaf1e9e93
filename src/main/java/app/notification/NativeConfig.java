/*
 * Lazily created singleton that looks up string values by key through one shared DataWrapper,
 * passing the application Context from AppContext on each call.
 */
package app.notification;

import com.prisario.jni.DataWrapper;

import util.AppContext;

public class NativeConfig {
    private static volatile NativeConfig instance;
    private final DataWrapper dataWrapper = new DataWrapper();

    public static NativeConfig getInstance() {
        if (instance == null) {
            synchronized (NativeConfig.class) {
                if (instance == null) {
                    instance = new NativeConfig();
                }
            }
        }
        return instance;
    }

    private NativeConfig() {
    }

    public String getNativeValue(String key) {
        return dataWrapper.getValue(AppContext.getInstance().getContext(), key);
    }
}
