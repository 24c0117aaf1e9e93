// Stand-in for the maker's app-wall library (log.LogConfig, also named tools.LogConfig): whether the library logs.
package log;

public class LogConfig {

    public static boolean isDebug() {
        return false;
    }
}
