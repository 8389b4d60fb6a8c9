/*
 * Shows progress while MoveDataDirService moves the app's data directory to a target path. The
 * move does not start in onCreate: the activity waits for a local "on_destroy_finished" broadcast,
 * then hands the service the target path from its own launch intent together with a Messenger. The
 * service replies through that Messenger with progress messages, which update the bar and text,
 * and a result message. Success reopens NaviNativeActivity and finishes; failure shows a
 * retry-or-cancel dialog. Each stage is logged as one analytics event carrying a status attribute.
 */
package com.brilabex.aura.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.service.MoveDataDirService;
import com.brilabex.aura.utils.Utils;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class DataTransferActivity extends AppCompatActivity {

    /**
     * Created in onCreate and passed on every service start, so replies run in the handler on the
     * thread that created it, the main thread.
     */
    private Messenger mMessenger;
    private ProgressBar mProgressBar;
    private TextView mTvProgressText;

    /**
     * One-shot receiver: it unregisters itself after firing, so one broadcast starts the move
     * once; onDestroy unregisters again for the case where it never fired.
     */
    private BroadcastReceiver mNaviActivityOnDestroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                // The path comes from this activity's launch intent under EXTRA_INTENT, not from
                // the broadcast; with no path there is nothing to move, so the activity just
                // closes.
                String targetDataDirPath = getIntent().getStringExtra(Intent.EXTRA_INTENT);
                if(targetDataDirPath != null) {
                    MoveDataDirService.startMoveService(DataTransferActivity.this, targetDataDirPath, mMessenger);
                    trackInfinarioEvent("move started");
                } else {
                    DataTransferActivity.this.finish();
                }
                LocalBroadcastManager.getInstance(DataTransferActivity.this).unregisterReceiver(mNaviActivityOnDestroyReceiver);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_transfer);
        // Keeps the display on for as long as this screen is showing the move.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mTvProgressText = (TextView) findViewById(R.id.tv_progress_text);

        mMessenger = new Messenger(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case MoveDataDirService.MSG_PROGRESS:
                        // Integer percentage: 37 of 150 files gives 3700 / 150 = 24; a missing
                        // total defaults to 1 so the division has a nonzero divisor.
                        int processedFiles = bundle.getInt("processed_files_count", 0);
                        int totalFiles = bundle.getInt("total_files_count", 1);
                        int progress = processedFiles * 100 / totalFiles;
                        mProgressBar.setProgress(progress);
                        mTvProgressText.setText(getString(R.string.progress_moving, processedFiles, totalFiles));
                        break;

                    case MoveDataDirService.MSG_RESULT:
                        // A result message without the flag counts as a failure.
                        boolean success = bundle.getBoolean("move_result", false);
                        if(success){
                            trackInfinarioEvent("move finished");
                            Intent activityIntent = new Intent(DataTransferActivity.this, NaviNativeActivity.class);
                            // If NaviNativeActivity is already in the task, the activities above
                            // it are cleared instead of stacking a new copy.
                            activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(activityIntent);
                            DataTransferActivity.this.finish();
                        } else {
                            trackInfinarioEvent("move failed");
                            // The destination reported by the service is kept for the retry
                            // button.
                            final String strAppDir = bundle.getString("move_destination");
                            final String strMsg = Utils.getBrilabexString(DataTransferActivity.this, R.string.message_copy_error);
                            showMoveErrorDialog(strMsg, strAppDir);
                        }
                        break;

                    default:
                        super.handleMessage(msg);
                }
            }
        });

        // Registered here so the broadcast is caught even if it arrives long after the screen
        // opens.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNaviActivityOnDestroyReceiver, new IntentFilter("on_destroy_finished"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNaviActivityOnDestroyReceiver);
        super.onDestroy();
    }

    /**
     * OK resets the progress display and restarts the move to the same destination with the same
     * Messenger; both the cancel button and dismissing the dialog log the cancellation and finish
     * the activity.
     */
    private void showMoveErrorDialog(String strMsg, final String strAppDir) {
        trackInfinarioEvent("error dialog shown");
        new CustomDialogFragment.Builder(this)
                .title(getResources().getString(R.string.app_name))
                .body(strMsg)
                .positiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mProgressBar.setProgress(0);
                        mTvProgressText.setText(getString(R.string.message_pleasewait));
                        trackInfinarioEvent("move started");
                        MoveDataDirService.startMoveService(DataTransferActivity.this, strAppDir, mMessenger);
                    }
                })
                .negativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        trackInfinarioEvent("error dialog cancelled");
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        trackInfinarioEvent("error dialog cancelled");
                        finish();
                    }
                })
                .build().showAllowingStateLoss("move_error_dialog");
    }

    /**
     * Every stage goes under one event name and differs only in the "status" attribute.
     */
    private void trackInfinarioEvent(final String attribute) {
        InfinarioAnalyticsLogger.getInstance(this).track("Move data files between storages", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("status", attribute);
            }
        });
    }
}
