package fenronor.pd.service;

/**
 * Kinds of log lines the service writes through AppLogger.
 */
public final class ServiceLoggingSettings {

    public enum LogType {
        GENERAL
    }
}
