/*
 * Shows a frameless, non-cancelable splash dialog that can appear over the lock screen and tells
 * its listener when core initialization has finished. The fragment registers for the init-core
 * callback when its view is created and unregisters when the view is destroyed. The callback posts
 * to the main thread, records completion and notifies only if the fragment is resumed. onResume
 * re-checks that record, so a completion that arrives while paused is delivered once the fragment
 * returns to the foreground.
 */
package com.brilabex.aura.views;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brilabex.aura.events.core.InitCoreListener;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.map.PositionInfo;

import cz.talriria.bor3.offlinemaps.R;

public class SplashScreenFragment extends DialogFragment implements InitCoreListener {

    public interface OnSplashScreenListener {
        void onSplashScreenDone();
    }

    private OnSplashScreenListener mListener;
    private boolean mInForeground;
    private boolean mInitCoreDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog title and frame, and making it non-cancelable keeps
        // the back key and outside taps from dismissing the splash before initialization ends.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SplashDialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration is tied to the view's lifetime and undone in onDestroyView, so callbacks
        // arrive only while a view exists.
        BrilabexHelper.registerInitCoreListener(this);
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // These flags let the splash appear over the lock screen, wake the display and keep it on
        // while shown.
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return dialog;
    }

    public void setOnSplashScreenListener(OnSplashScreenListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BrilabexHelper.unregisterInitCoreListener(this);
        // Clearing the listener means a notification posted before destruction but run afterwards
        // reaches nobody.
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mInForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInForeground = true;

        // core may have finished while the fragment was in background
        if (mListener != null && mInitCoreDone) {
            mListener.onSplashScreenDone();
        }
    }

    @Override
    public void onInitCoreDone() {
        // This runs on the callback's own thread, before the hand-off to the main thread below.
        PositionInfo.nativeDisableMapView();

        // notify on the main thread, only while the fragment is in foreground
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The flag is set on the main thread, the same thread onResume reads it on.
                mInitCoreDone = true;
                if (mListener != null && mInForeground) {
                    mListener.onSplashScreenDone();
                }
            }
        });
    }

}
