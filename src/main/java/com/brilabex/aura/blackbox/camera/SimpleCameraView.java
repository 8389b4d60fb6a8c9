package com.brilabex.aura.blackbox.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brilabex.aura.blackbox.camera.api.SimpleCamera1;
import com.brilabex.aura.blackbox.camera.api.SimpleCamera2;
import com.brilabex.aura.blackbox.camera.api.SimpleCameraImpl;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.settings.data.SettingsManager;

import java.util.ArrayList;

public class SimpleCameraView extends TextureView implements TextureView.SurfaceTextureListener {

	private SimpleCameraImpl mSimpleCameraImpl;
	private CallbackBridge mCallbackBridge;
	/**
	 * Starts true. Only minimize() and maximize() change it.
	 */
	private boolean mIsMaximized = true;

	public SimpleCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SimpleCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Takes care of creating correct camera implementation (camera api 1 or 2)
	 */
	private void init(Context context) {
		// The bridge must exist before the implementation, because the implementation's
		// constructor receives it.
		mCallbackBridge = new CallbackBridge();
		// Camera API 2 is used only on Lollipop or later and only when its feature flag is on.
		// Every other case falls back to Camera API 1. Both implementations receive this view and
		// the bridge, so their events reach callbacks added through addCallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && BrilabexFeatures.FEATURE_CAMERA_API_2.isActive()) {
			mSimpleCameraImpl = new SimpleCamera2(context, mCallbackBridge, this);
			if(SettingsManager.nativeIsDebugEnabled())
				Toast.makeText(context, "Camera API 2", Toast.LENGTH_SHORT).show();
		} else {
			mSimpleCameraImpl = new SimpleCamera1(context, mCallbackBridge, this);
			if(SettingsManager.nativeIsDebugEnabled())
				Toast.makeText(context, "Camera API 1", Toast.LENGTH_SHORT).show();
		}
		// Registered only after mSimpleCameraImpl is set, because every surface callback calls
		// into it.
		setSurfaceTextureListener(this);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The camera is started before listeners hear that the surface is available.
		surfaceTextureAvailable(surface, width, height);
		mCallbackBridge.onSurfaceTextureAvailable();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		mSimpleCameraImpl.surfaceTextureSizeChanged(surface, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Listeners are told first, while the camera is still open, and then the implementation
		// stops recording and releases the camera.
		mCallbackBridge.onSurfaceTextureDestroyed();
		mSimpleCameraImpl.surfaceTextureDestroyed(surface);
		// Returning false leaves the SurfaceTexture unreleased by the view, so whoever holds it
		// must release it.
		return false; // TODO maybe return true and render using GL
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

	/**
	 * Will start camera TODO check if needed
	 */
	public void cameraPermissionGranted() {
		// If the surface already exists, for example when permission arrives after the view was
		// shown, the camera starts at once at the current view size. Otherwise
		// onSurfaceTextureAvailable starts it later.
		SurfaceTexture surfaceTexture = getSurfaceTexture();
		if (surfaceTexture != null) {
			surfaceTextureAvailable(surfaceTexture, getWidth(), getHeight());
		} else {
			setSurfaceTextureListener(this);
		}
	}

	/**
	 * Will start camera
	 */
	private void surfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		mSimpleCameraImpl.surfaceTextureAvailable(surface, width, height);
	}

	/**
	 * Check status of camera
	 */
	public boolean isCameraOpened() {
		return mSimpleCameraImpl.isCameraOpened();
	}

	public void addCallback(Callback callback) {
		mCallbackBridge.add(callback);
	}

	/**
	 * Callback used by implementation
	 */
	public static abstract class Callback{

		/**
		 * Textureview surface is available, may be used to ex. disable/enable UI
		 */
		public void onCameraSurfaceTextureAvailable() {/*empty*/}

		/**
		 * Textureview surface destroyed, may be used to ex. disable/enable UI
		 */
		public void onCameraSurfaceTextureDestroyed() {/*empty*/}

		/**
		 * Called when camera is ready
		 */
		public void onCameraOpened(SimpleCameraView cameraView) {/*empty*/}

		/**
		 * Called when camera open failed, may be used to close video
		 */
		public void onCameraOpenFailed(SimpleCameraView cameraView) {/*empty*/}

		/**
		 * Called when camera is closed, may be used to close video
		 */
		public void onCameraClosed(SimpleCameraView cameraView) {/*empty*/}

		public void onStartRecordingSuccess() {/*empty*/}

		public void onStartRecordingFailed() {/*empty*/}

		/**
		 * Called when recording is stopped
		 */
		public void onRecordingStopped() {/*empty*/}

		/**
		 * When location is updated
		 */
		public void updateUi(String lati, String longi, String speed, String speedUnit, String date, String time) {/*empty*/}
	}

	/**
	 * Forwards each implementation event to every added callback in the order they were added. A
	 * callback added twice is called twice, and callbacks are never removed.
	 */
	private class CallbackBridge implements SimpleCameraImpl.Callback {

		private final ArrayList<Callback> mCallbacks = new ArrayList<>();

		public void add(Callback callback) {
			mCallbacks.add(callback);
		}

		void onSurfaceTextureAvailable() {
			for (Callback callback : mCallbacks) {
				callback.onCameraSurfaceTextureAvailable();
			}
		}

		void onSurfaceTextureDestroyed() {
			for (Callback callback : mCallbacks) {
				callback.onCameraSurfaceTextureDestroyed();
			}
		}

		@Override
		public void onCameraOpened() {
			for (Callback callback : mCallbacks) {
				callback.onCameraOpened(SimpleCameraView.this);
			}
		}

		@Override
		public void onCameraOpenFailed() {
			for (Callback callback : mCallbacks) {
				callback.onCameraOpenFailed(SimpleCameraView.this);
			}
		}

		@Override
		public void onCameraClosed() {
			for (Callback callback : mCallbacks) {
				callback.onCameraClosed(SimpleCameraView.this);
			}
		}

		@Override
		public void onStartRecordingSuccess() {
			for (Callback callback : mCallbacks) {
				callback.onStartRecordingSuccess();
			}
		}

		@Override
		public void onStartRecordingFailed() {
			for (Callback callback : mCallbacks) {
				callback.onStartRecordingFailed();
			}
		}

		@Override
		public void onRecordingStopped() {
			for (Callback callback : mCallbacks) {
				callback.onRecordingStopped();
			}
		}

		@Override
		public void updateUi(String lati, String longi, String speed, String speedUnit, String date, String time) {
			for (Callback callback : mCallbacks) {
				callback.updateUi(lati, longi, speed, speedUnit, date, time);
			}
		}
	}

	/**
	 * Starts video recording
	 */
	public void startRecording() {
		mSimpleCameraImpl.startRecording();
	}

	/**
	 * Stops video recording
	 */
	public void stopRecording() {
		mSimpleCameraImpl.stopRecording();
	}

	/**
	 * Stops video and starts new recording
	 * @param clean Whether cached files are deleted before restarting
	 */
	public void stopAndRestart(boolean clean) {
		mSimpleCameraImpl.stopAndRestart(clean);
	}

	/**
	 * Stops recording, moves output file to public location and restarts recording
	 */
	public void saveRecordingAndContinue() {
		mSimpleCameraImpl.saveRecordingAndContinue();
	}

	/**
	 * Check if camera is recording
	 */
	public boolean isRecording() {
		return mSimpleCameraImpl.isRecording();
	}

	/**
	 * Returns desired video quality, CamcorderProfile.QUALITY_*
	 */
	public int getVideoQuality() {
		return mSimpleCameraImpl.getVideoQuality();
	}

	/**
	 * Set desired recording quality, CamcorderProfile.QUALITY_*
	 */
	public void setVideoQuality(int quality) {
		mSimpleCameraImpl.setVideoQuality(quality);
	}

	/**
	 * Sets whether sound is recorded
	 */
	public void setRecordSound(boolean recordSound) {
		mSimpleCameraImpl.setRecordSound(recordSound);
	}

	/**
	 * Returns true if all files exists
	 */
	public boolean allFilesExists() {
		return mSimpleCameraImpl.allFilesExists();
	}

	/**
	 * Deletes all files from cache
	 */
	public void cleanUpFiles() {
		mSimpleCameraImpl.cleanUpFiles();
	}

	/**
	 * Moves first video file (video + info file) from cache to public location
	 */
	public void moveTempFileToPublicStorage() {
		mSimpleCameraImpl.moveTempFileToPublicStorage();
	}

	/**
	 * Minimizes view, must be in maximize state
	 */
	public void minimize() {
		// Requires layout params, so the view must already have a parent. The params are edited in
		// place, and the new size applies on the next layout pass.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = 1;
		params.width = 1;
		mIsMaximized = false;
	}

	/**
	 * Maximize view, must be in minimized state
	 */
	public void maximize() {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mIsMaximized = true;
	}

	public boolean isMaximized() {
		return mIsMaximized;
	}
}
