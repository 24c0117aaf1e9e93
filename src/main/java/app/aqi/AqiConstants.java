package app.aqi;

import app.notification.NativeConfig;

/**
 * 空气质量相关常量
 */
public class AqiConstants {

    /**
     * 空气质量接口地址前缀
     */
    public static final String cachePrefix = NativeConfig.getInstance().getNativeValue("003");
}
