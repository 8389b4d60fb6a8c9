package cz.talriria.bor3;

import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends each message as a text line "time priority/tag: message" to a {@link Writer} and
 * flushes it, so the file is complete even if the process dies.
 */
public class LogTextWriter implements LogWriter
{
    private static final String PRIORITIES = "??VDIWEA";

    private final Writer mWriter;
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public LogTextWriter(Writer writer)
    {
        mWriter = writer;
    }

    @Override
    public synchronized void write(int priority, String tag, String message)
    {
        final char level = (priority >= 0 && priority < PRIORITIES.length()) ? PRIORITIES.charAt(priority) : '?';
        try
        {
            mWriter.write(mTimeFormat.format(new Date()) + " " + level + "/" + tag + ": " + message + "\n");
            mWriter.flush();
        }
        catch (IOException e)
        {
            // Reporting through Log would come back here; the platform log still has the message.
            android.util.Log.w(LogTextWriter.class.getSimpleName(), "Failed to write log line", e);
        }
    }
}
