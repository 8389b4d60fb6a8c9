package cz.talriria.bor3;

/**
 * Receiver of the messages written through {@link Log#addLogWriter(LogWriter)}.
 */
public interface LogWriter
{
    /**
     * @param priority an android.util.Log priority, e.g. android.util.Log.DEBUG
     * @param tag the tag of the logger
     * @param message the message, with the stack trace appended when one was given
     */
    void write(int priority, String tag, String message);
}
