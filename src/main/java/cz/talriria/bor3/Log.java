package cz.talriria.bor3;

import cz.talriria.bor3.util.Config;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application logger. Every message goes to the Android log and to every added {@link LogWriter}.
 * Debug and verbose messages of an instance can be switched off; info, warning and error messages
 * are always written.
 */
public class Log
{
    private static final CopyOnWriteArrayList<LogWriter> sWriters = new CopyOnWriteArrayList<LogWriter>();

    private final String mTag;
    private final boolean mDebug;
    private final boolean mVerbose;

    /** Debug messages follow {@link Config#LOGGING}, verbose ones {@link Config#DEBUG}. */
    public Log(String tag)
    {
        this(tag, Config.LOGGING, Config.DEBUG);
    }

    public Log(String tag, boolean debugEnabled, boolean verboseEnabled)
    {
        mTag = tag;
        mDebug = debugEnabled;
        mVerbose = verboseEnabled;
    }

    /** Adds a writer that receives every following message; adding the same writer twice has no effect. */
    public static void addLogWriter(LogWriter writer)
    {
        if (writer != null)
            sWriters.addIfAbsent(writer);
    }

    public boolean verboseEnabled()
    {
        return mVerbose;
    }

    public void v(String msg)
    {
        if (mVerbose)
            write(android.util.Log.VERBOSE, mTag, msg, null);
    }

    public void d(String msg)
    {
        if (mDebug)
            write(android.util.Log.DEBUG, mTag, msg, null);
    }

    public void i(String msg)
    {
        write(android.util.Log.INFO, mTag, msg, null);
    }

    public void i(String msg, Throwable tr)
    {
        write(android.util.Log.INFO, mTag, msg, tr);
    }

    public void w(String msg)
    {
        write(android.util.Log.WARN, mTag, msg, null);
    }

    public void w(String msg, Throwable tr)
    {
        write(android.util.Log.WARN, mTag, msg, tr);
    }

    public void e(String msg)
    {
        write(android.util.Log.ERROR, mTag, msg, null);
    }

    public void e(String msg, Throwable tr)
    {
        write(android.util.Log.ERROR, mTag, msg, tr);
    }

    /** Writes a verbose message under the given tag, whatever the instance settings. */
    public static void v(String tag, String msg)
    {
        write(android.util.Log.VERBOSE, tag, msg, null);
    }

    /** Writes a debug message under the given tag, whatever the instance settings. */
    public static void d(String tag, String msg)
    {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    private static void write(int priority, String tag, String msg, Throwable tr)
    {
        // android.util.Log rejects a null message, and callers pass e.getMessage() which may be null.
        String text = String.valueOf(msg);
        if (tr != null)
            text = text + '\n' + android.util.Log.getStackTraceString(tr);

        android.util.Log.println(priority, tag, text);

        for (LogWriter writer : sWriters)
            writer.write(priority, tag, text);
    }
}
