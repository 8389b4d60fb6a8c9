package com.brilabex.aura.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cz.talriria.bor3.data.DataManager;
import cz.talriria.bor3.util.FileUtil;

/**
 * File system helpers of the storage choice, and the stream copy of the file moves; the space and
 * removable-storage checks are the host's ({@link FileUtil}, {@link DataManager}).
 */
public final class FileUtils {

    private static final String WRITE_TEST_FILE = ".writetest";

    private FileUtils() {
    }

    /**
     * Creates the directory if needed and writes and deletes a test file in it.
     */
    public static boolean checkWriteAccess(String path) {
        if (path == null) {
            return false;
        }
        final File directory = new File(path);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return false;
        }
        final File testFile = new File(directory, WRITE_TEST_FILE);
        try {
            if (testFile.exists() && !testFile.delete()) {
                return false;
            }
            return testFile.createNewFile() && testFile.delete();
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /**
     * @throws IllegalArgumentException if the path is null or its file system cannot be read
     */
    public static long getAvailableBytes(String path) throws IllegalArgumentException {
        return FileUtil.getAvailableBytes(path);
    }

    public static boolean isFileOnRemovableStorage(File file) {
        return DataManager.isFileOnRemovableStorage(file);
    }

    /**
     * @return the path of the primary shared storage
     */
    public static String getExternalPathStorage() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Writes all that is left in the input to the output; opening and closing both is the caller's.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        final byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
