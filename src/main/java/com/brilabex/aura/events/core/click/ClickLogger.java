/*
 * Writes one text line per logged event to clicks.txt in the app data directory and counts the
 * events it writes. Construct the logger, call log for each event, then call stop to close the
 * file. If the file cannot be opened, the stream stays null and both log and stop do nothing.
 */
package com.brilabex.aura.events.core.click;

import android.content.Context;

import com.brilabex.aura.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClickLogger {

    private FileOutputStream mOutputStream;
    private int mEventCount;

    public ClickLogger(Context context) {
        File file = new File(getOutputFilePath(context));

        try {
            // FileOutputStream opened this way truncates any earlier clicks.txt, so each logger
            // starts with an empty file.
            mOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void log(Event event) {
        try {
            if (mOutputStream != null) {
                // The count rises before the write, so a write that throws an IOException is still
                // counted.
                ++mEventCount;
                mOutputStream.write(event.log().getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getEventCount() {
        return mEventCount;
    }

    private static String getOutputFilePath(Context context) {
        return Utils.getDataDirPath(context) + File.separator + "clicks.txt";
    }

    /**
     * Returns false for every context.
     */
    public static boolean shouldLog(Context context) {
        return false;
    }

}
