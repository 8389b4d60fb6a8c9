package com.brilabex.aura.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brilabex.aura.BrilabexPreferences;
import com.brilabex.aura.utils.FileUtils;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.data.DataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the map data directory to another path on a worker thread. The caller's Messenger gets
 * what=1 after each file ({@code processed_files_count}, {@code total_files_count}) and one what=2
 * at the end ({@code move_result}, {@code move_destination}). Files are copied first; the old
 * directory is deleted only when every copy succeeded.
 */
public class MoveDataDirService extends Service {

    public static final int MSG_PROGRESS = 1;
    public static final int MSG_RESULT = 2;

    private static final String EXTRA_TARGET_PATH = "target_path";
    private static final String EXTRA_MESSENGER = "messenger";

    private Thread mWorker;

    public static void startMoveService(Context context, String targetPath, Messenger replyTo) {
        final Intent intent = new Intent(context, MoveDataDirService.class);
        intent.putExtra(EXTRA_TARGET_PATH, targetPath);
        intent.putExtra(EXTRA_MESSENGER, replyTo);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || (mWorker != null && mWorker.isAlive())) {
            return START_NOT_STICKY;
        }
        final String target = intent.getStringExtra(EXTRA_TARGET_PATH);
        final Messenger replyTo = intent.getParcelableExtra(EXTRA_MESSENGER);
        final String source = BrilabexPreferences.getDataDirPath(this);

        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean moved = move(source, target, replyTo);
                final DataManager dataManager = BorApplication.getInstance().getDataManager();
                if (dataManager != null) {
                    dataManager.refresh();
                }
                final Bundle result = new Bundle();
                result.putBoolean("move_result", moved);
                result.putString("move_destination", target);
                send(replyTo, MSG_RESULT, result);
                stopSelf(startId);
            }
        }, "MoveDataDir");
        mWorker.start();
        return START_NOT_STICKY;
    }

    private boolean move(String sourcePath, String targetPath, Messenger replyTo) {
        if (sourcePath == null || targetPath == null) {
            return false;
        }
        final File source = new File(sourcePath);
        final File target = new File(targetPath);
        if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
            return true;
        }
        if (!source.isDirectory() || target.getAbsolutePath().startsWith(source.getAbsolutePath() + File.separator)) {
            return false;
        }

        final List<File> files = new ArrayList<>();
        listFiles(source, files);
        final Bundle progress = new Bundle();
        progress.putInt("total_files_count", Math.max(files.size(), 1));
        try {
            for (int i = 0; i < files.size(); i++) {
                final File file = files.get(i);
                final File copy = new File(target, file.getAbsolutePath().substring(source.getAbsolutePath().length() + 1));
                copyFile(file, copy);
                progress.putInt("processed_files_count", i + 1);
                send(replyTo, MSG_PROGRESS, new Bundle(progress));
            }
            if (!target.isDirectory() && !target.mkdirs()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        deleteRecursively(source);
        return true;
    }

    private static void listFiles(File directory, List<File> out) {
        final File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    listFiles(child, out);
                } else {
                    out.add(child);
                }
            }
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        final File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            FileUtils.copy(in, out);
        }
        if (to.length() != from.length()) {
            throw new IOException("Incomplete copy of " + from);
        }
    }

    private static void deleteRecursively(File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static void send(Messenger replyTo, int what, Bundle data) {
        if (replyTo == null) {
            return;
        }
        final Message message = Message.obtain(null, what);
        message.setData(data);
        try {
            replyTo.send(message);
        } catch (RemoteException e) {
            // The screen that asked is gone; the move still completes.
        }
    }
}
