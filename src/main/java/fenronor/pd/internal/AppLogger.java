package fenronor.pd.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.util.Log;

/**
 * The module's log: one line per call, the arguments joined by spaces, tagged with the log type.
 */
public final class AppLogger {
    private static AppLogger instance;

    private AppLogger() {
    }

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public void log(ServiceLoggingSettings.LogType type, Object... args) {
        StringBuilder line = new StringBuilder();
        for (Object arg : args) {
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(arg);
        }
        Log.i(type.name(), line.toString());
    }
}
