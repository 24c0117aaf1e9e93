/*
 * Keeps a static list of icon configurations, seeded with the default one, and hands IconResolver
 * the one chosen by the stored style index.
 */
package app.ui;

import app.icon.DefaultIconConfig;
import icon.IconResolver;

import app.iconset.IconConfig;

import java.util.ArrayList;
import java.util.List;

public class ProviderRegistry {
    private static final List<IconConfig> providers = new ArrayList<>();

    public static List<IconConfig> getProviders() {
        return providers;
    }

    /**
     * 根据当前主题样式索引刷新 IconResolver 的图标提供者。
     * 从 AppPreferences 读取当前索引，在 providers 列表范围内做边界保护后调用 setConfig。
     */
    public static void refreshProvider() {
        int currentIdx = AppPreferences.getInstance().getWeatherStyleIndex();
        IconResolver resolver = IconResolver.getInstance();
        // With only the default config, index 3 and index -2 both clamp to 0. The list must hold
        // at least one entry, or get(-1) throws.
        resolver.setConfig(providers.get(Math.min(providers.size() - 1, Math.max(0, currentIdx))));
    }

    static {
        // 默认图标配置
        providers.add(new DefaultIconConfig());
    }

}
