package com.brilabex.aura.blackbox.camera.api;

import android.Manifest;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.hardware.display.DisplayManagerCompat;
import android.support.v4.view.ViewCompat;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SimpleCamera1 extends SimpleCameraImpl implements MediaRecorder.OnInfoListener
{
	private MediaRecorder mRecorder; // TODO try to free recorder when is not recording

	private Camera mCamera;
	private Camera.Parameters mCameraParameters;
	private int mCameraId;

	public SimpleCamera1(Context context, Callback callback, TextureView textureView) {
		super(context, callback, textureView);
	}

	public void surfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// Without camera permission nothing happens and no callback fires. cameraPermissionGranted
		// can trigger this again.
		if(PermissionUtils.checkPermission(mContext, Manifest.permission.CAMERA)) {
			boolean cameraInitSuccess = initCamera();
			if (!cameraInitSuccess) {
				mCallback.onCameraOpenFailed();
			} else {
				loadCameraParameters();
				disableAutoFocus();
				startCameraPreview(surfaceTexture);
			}
		}
	}

	public void surfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		setCameraPreviewAndRecorderOrientation();
	}

	/**
	 * Releases camera, called when view is going to be destroyed
	 */
	public boolean surfaceTextureDestroyed(SurfaceTexture surface) {
		// Recording stops first because the recorder holds the unlocked camera.
		if(isRecording()) {
			stopRecording();
		}
		if(mCamera != null)
		{
			mCamera.stopPreview();
			try {
				// Takes the camera back from the recorder before release. A failure here is
				// logged, and release still runs.
				mCamera.lock();
			}
			catch (RuntimeException ex) {
				CrashlyticsHelper.logException(getClass().getName(), "camera.lock", ex);
			}
			mCamera.release();
			mCamera = null;
			mCallback.onCameraClosed();
		}
		return false; // TODO maybe retun true and render using GL
	}

	/**
	 * Attempts to open default camera or front camera if there is no default one
	 */
	private boolean initCamera() {
		boolean result = true;
		if(mCamera == null)
		{
			mCameraId = getCameraId();
			// With no cameras nothing is opened, yet true is still returned. Only an exception
			// from open() reports failure.
			if(Camera.getNumberOfCameras() != 0)
			{
				try {
					mCamera = Camera.open(mCameraId);
				}
				catch (RuntimeException ex) {
					CrashlyticsHelper.logException(getClass().getName(), "getCamera", ex);
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Gets the id of the "best" camera on this device (back one if exists,
	 * front if not)
	 *
	 * @return default camera id
	 */
	public static int getCameraId() {
		int numCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < numCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		// Returns 0 when there is no back camera, and also when there are no cameras at all.
		return 0;
	}

	/**
	 * Loads camera parameters, it's required to adjust display orientation and to disable auto focus
	 */
	private void loadCameraParameters() {
		if(mCamera != null) {
			mCameraParameters = mCamera.getParameters();
		}
	}

	/**
	 * Disables auto focus, it's not required and may took some CPU and battery, we will use infinity focus
	 * @return success, false when camera is not opened or camera parameters are not available
	 */
	private boolean disableAutoFocus() {
		boolean result = false;
		if (isCameraOpened() && mCameraParameters != null) {
			List<String> focusModes = mCameraParameters.getSupportedFocusModes();
			// The preference order is infinity, then fixed, then the first supported mode.
			if(focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
				mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			} else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
				mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
			} else {
				mCameraParameters.setFocusMode(focusModes.get(0));
			}
			mCamera.setParameters(mCameraParameters);
			result = true;
		}
		return result;
	}

	/**
	 * Starts camera preview
	 */
	private void startCameraPreview(SurfaceTexture surface) {
		try {
			setCameraPreviewAndRecorderOrientation();
			if (surface != null) {
				mCamera.setPreviewTexture(surface);
				mCamera.startPreview();
			}
		} catch (IOException ioe) {
			CrashlyticsHelper.logException(getClass().getName(), "startPreview", ioe);
		}
	}

	/**
	 * Correctly sets camera preview and also recorder orientation
	 */
	private void setCameraPreviewAndRecorderOrientation() {
		// The rotation is computed from mCameraId before the camera may be reopened below.
		int rotate = calculateCameraOrientation();
		// A camera released by surfaceTextureDestroyed is reopened here on a size change. The
		// result of initCamera is ignored.
		if(mCamera == null) {
			initCamera();
			loadCameraParameters();
			disableAutoFocus();
		}
		if(mCamera != null) {
			mCamera.setDisplayOrientation(rotate);
		}
		// The orientation hint only takes effect before prepare(), so it is applied only to a
		// recorder that is not yet recording. startRecording calls this before setting
		// mIsRecording.
		if(!mIsRecording && mRecorder != null) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCameraId, info);
			mRecorder.setOrientationHint(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - rotate) % 360 : rotate);
		}
	}

	/**
	 * Calculate orientation of camera view, since we may want to record in landscape mode
	 */
	private int calculateCameraOrientation() {
		int degrees;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		Display display = getDisplay(mTextureView);
		// With no display, for example when the view is not attached, the rotation is treated as
		// 0.
		if (display == null) {
			degrees = 0;
		} else {
			degrees = getRotationDegrees(display.getRotation());
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Worked example for a front camera: orientation 270 at display rotation 0 gives
				// 270, and the mirror step turns that into 90.
				degrees = (info.orientation + degrees) % 360;
				degrees = (360 - degrees) % 360;  // compensate the mirror
			} else {  // back-facing
				// Worked example for a back camera: orientation 90 at display rotation 90 gives
				// (90-90+360)%360 = 0. Adding 360 keeps the result non-negative.
				degrees = (info.orientation - degrees + 360) % 360;
			}
		}
		return degrees;
	}

	private Display getDisplay(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return view.getDisplay();
		} else if (ViewCompat.isAttachedToWindow(view)) {
			DisplayManagerCompat displayManagerCompat = DisplayManagerCompat.getInstance(view.getContext());
			return displayManagerCompat.getDisplay(Display.DEFAULT_DISPLAY);
		}
		return null;
	}

	private static int getRotationDegrees(int displayRotation) {
		switch (displayRotation) {
			case Surface.ROTATION_0: return 0;
			case Surface.ROTATION_90: return 90;
			case Surface.ROTATION_180: return 180;
			case Surface.ROTATION_270: return 270;
			default: return 0;
		}
	}

	/**
	 * Checks if camera is initialized
	 */
	public boolean isCameraOpened() {
		return mCamera != null;
	}

	public void startRecording() {
		mRecorder = new MediaRecorder();
		setCameraPreviewAndRecorderOrientation();
		tryToDisableCameraShutterSound();
		try {
			// The camera is unlocked so MediaRecorder can use it. The setter order below, camera,
			// sources, format, encoders, output file, then prepare and start, is required by
			// MediaRecorder.
			mIsRecording = true;
			mCamera.unlock();
			setRecorder();
			String pathToVideo = getOutputFileName();
			mRecorder.setOutputFile(pathToVideo);
			addFileToList(pathToVideo, mCachedFiles);
			// Each clip lasts at most 60000 ms, one minute. onInfo then stops the clip and starts
			// a new one.
			mRecorder.setMaxDuration(60000);
			mRecorder.setOnInfoListener(this);
			prepareRecorder();
			mRecorder.start();
			// The info file is created only after the recorder has started.
			String pathToSensorData = createInfoFile();
			addFileToList(pathToSensorData, mCachedInfoFiles);
			startTicking(pathToSensorData);
			mCallback.onStartRecordingSuccess();
		} catch (RuntimeException ex) {
			CrashlyticsHelper.logException(getClass().getName(), "startRecording", ex);
			mRecorder.release();
			mRecorder = null;
			if(mCamera != null) {
				try {
					mCamera.lock();
				} catch (RuntimeException lockEx) {
					CrashlyticsHelper.logException(getClass().getName(), "camera.lock", lockEx);
				}
			}
			mIsRecording = false;
			mCallback.onStartRecordingFailed();
		}
	}

	/**
	 * From Android API: Some devices may not allow disabling camera shutter sound.
	 * If the shutter sound state cannot be set to the desired value, this method will return false.
	 */
	private void tryToDisableCameraShutterSound() {
		// enableShutterSound exists from API 17, and it is called only where the device reports
		// that the sound can be disabled.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCameraId, info);
			if(info.canDisableShutterSound) {
				try {
					mCamera.enableShutterSound(false);
				} catch (NullPointerException ex) { // TODO fix NPE
					CrashlyticsHelper.logException(getClass().getName(), "tryToDisableCameraShutterSound", ex);
				}
			}
		}
	}

	private void setRecorder() {
		mRecorder.setCamera(mCamera);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		if(mRecordSound) {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		}

		// we will try to get requested quality if available, if not = get lower
		// quality = QUALITY_480P or QUALITY_720P, also we will force mp4, h264 and aac
		CamcorderProfile profile = CamcorderProfile.get(mCameraId, getQuality(mCameraId, mVideoQuality));
		// H264 and AAC are forced whatever the profile says. The container format is kept from the
		// profile.
		profile.videoCodec = MediaRecorder.VideoEncoder.H264;
		profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
		mRecorder.setOutputFormat(profile.fileFormat);
		mRecorder.setVideoFrameRate(profile.videoFrameRate);

		List<Camera.Size> sizes = mCameraParameters.getSupportedVideoSizes();
		Camera.Size optimalSize = getBestVideoSizeForProfile(sizes, profile);
		mRecorder.setVideoSize(optimalSize.width, optimalSize.height);
		mRecorder.setVideoEncodingBitRate(profile.videoBitRate);
		mRecorder.setVideoEncoder(profile.videoCodec);
		if(mRecordSound) {
			mRecorder.setAudioEncodingBitRate(profile.audioBitRate);
			mRecorder.setAudioChannels(profile.audioChannels);
			mRecorder.setAudioSamplingRate(profile.audioSampleRate);
			mRecorder.setAudioEncoder(profile.audioCodec);
		}
	}

	/**
	 * Get proper quality to force record parameters, depending on current CamcorderProfile
	 */
	public static int getQuality(int cameraId, int requestedQuality) {
		// A negative or unsupported quality falls back to 720P, then 480P, otherwise 0
		// (CamcorderProfile.QUALITY_LOW).
		if(requestedQuality < 0 || !CamcorderProfile.hasProfile(cameraId, requestedQuality)) {
			if(CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
				requestedQuality = CamcorderProfile.QUALITY_720P;
			} else if(CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
				requestedQuality = CamcorderProfile.QUALITY_480P;
			} else {
				requestedQuality = 0;
			}
		}
		return requestedQuality;
	}

	/**
	 * Search supportedVideoSizes to find the size whose area is closest to the videoProfile frame area
	 */
	private Camera.Size getBestVideoSizeForProfile(List<Camera.Size> supportedVideoSizes, CamcorderProfile videoProfile) {
		Camera.Size optimalSize;
		if(supportedVideoSizes == null) {
			// fall back to the profile frame size when the device reports no video sizes
			CrashlyticsHelper.logError(getClass().getName(), "getSupportedVideoSizes() returned null");
			optimalSize = mCamera.new Size(videoProfile.videoFrameWidth, videoProfile.videoFrameHeight);
		} else {
			// Worked example: a 1280x720 target has area 921600. A 1280x720 size differs by 0 and
			// a 1920x1080 size by 1152000, so 1280x720 wins. On a tie the earlier entry is kept.
			// An empty list throws, and startRecording reports that throw as a failed start.
			int targetArea = videoProfile.videoFrameWidth * videoProfile.videoFrameHeight;
			optimalSize = supportedVideoSizes.get(0);
			int minDiff = Math.abs(optimalSize.width * optimalSize.height - targetArea);
			for (int i = 1; i < supportedVideoSizes.size(); i++) {
				Camera.Size size = supportedVideoSizes.get(i);
				int diff = Math.abs(size.width * size.height - targetArea);
				if (diff < minDiff) {
					minDiff = diff;
					optimalSize = size;
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Should be called as the last method - no more modification on MediaRecorder is possible
	 */
	private void prepareRecorder() {
		try {
			// A failed prepare is only logged. The following start() then throws, and
			// startRecording reports the failure.
			mRecorder.prepare();
		} catch (IOException ioe) {
			CrashlyticsHelper.logException(getClass().getName(), "prepareRecorder", ioe);
		}
	}

	private String getOutputFileName() {
		StringBuilder sb = new StringBuilder();
		sb.append("blackbox_").append(mFileNameDateFormat.format(new Date())).append(".mp4");
		return new File(getCacheDir(), sb.toString()).getAbsolutePath();
	}

	/**
	 * Adds video or info file to list of cached files, also checks and removes
	 * olders entries and deletes files
	 */
	private void addFileToList(String pathToVideo, LinkedList<String> list) {
		// Keeps at most 5 paths. Adding a sixth removes the oldest path and deletes its file.
		list.addLast(pathToVideo);
		if(list.size() > 5)
		{
			File toBeDeleted = new File(list.removeFirst());
			if(toBeDeleted.exists()) {
				toBeDeleted.delete();
			}
		}
	}

	/**
	 * Restarts recording when the maximum duration is reached
	 */
	public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopAndRestart(false);
		}
	}

	private String createInfoFile() {
		StringBuilder sb = new StringBuilder();
		sb.append("info_").append(mFileNameDateFormat.format(new Date())).append(".txt");
		return new File(getCacheDir(), sb.toString()).getAbsolutePath();
	}

	private File getCacheDir() {
		// Prefers external cache and falls back to internal cache when external storage is
		// unavailable. The directory is created if missing.
		File path = mContext.getExternalCacheDir();
		if(path == null) {
			path = mContext.getCacheDir();
		}
		if(!path.exists()) {
			path.mkdirs();
		}
		return path;
	}

	public void stopRecording() {
		stopTicking();
		// Does nothing, and sends no callback, when no recorder exists.
		if(mRecorder != null) {
			try {
				// stop() throws if no data was recorded yet. The recorder is still released after
				// that.
				mRecorder.stop();
			} catch (RuntimeException ex) {
				ex.printStackTrace(); // TODO fix RuntimeException: stop failed.
			}
			mRecorder.release();
			mRecorder = null;
			mIsRecording = false;
			mCallback.onRecordingStopped();
		}
	}

	/**
	 * Stops recording and restarts it, optionally deleting cached files first
	 */
	public void stopAndRestart(boolean clean) {
		stopRecording();
		if(clean) {
			cleanUpFiles();
		}
		try {
			if (mCamera != null) {
				// Regains access to the camera after MediaRecorder used it, before the next
				// recording starts.
				mCamera.reconnect();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		startRecording();
	}

	public void saveRecordingAndContinue() {
		// Does nothing when not recording. In that case no new recording is started.
		if(mIsRecording) {
			stopRecording();
			if(allFilesExists()) {
				moveTempFileToPublicStorage();
			}
			try {
				if (mCamera != null) {
					mCamera.reconnect();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			startRecording();
		}
	}
}
