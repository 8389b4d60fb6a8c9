package com.brilabex.aura.blackbox.camera.api;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;

import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

/**
 * Dash cam over camera API 2: the back camera (else the first one) previews into the texture view
 * with its focus at infinity where the lens allows, and records 60 s H264/AAC clips that restart
 * by themselves, keeping the last 5 clips and info files in the cache folder.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SimpleCamera2 extends SimpleCameraImpl implements MediaRecorder.OnInfoListener
{
	private static final int MAX_CACHED_FILES = 5;
	private static final int CLIP_DURATION = 60000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private HandlerThread mCameraThread;
	private Handler mCameraHandler;

	private String mCameraId;
	private CameraCharacteristics mCharacteristics;
	private CameraDevice mCameraDevice;
	private CameraCaptureSession mSession;
	private SurfaceTexture mSurfaceTexture;
	private MediaRecorder mRecorder;

	public SimpleCamera2(Context context, Callback callback, TextureView textureView) {
		super(context, callback, textureView);
	}

	@Override
	public void surfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		mSurfaceTexture = surfaceTexture;
		if (mCameraDevice != null) {
			startPreview();
			return;
		}
		// Without camera permission nothing happens; cameraPermissionGranted calls this again.
		if (!PermissionUtils.checkPermission(mContext, Manifest.permission.CAMERA)) {
			return;
		}
		startCameraThread();
		CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
		try {
			mCameraId = chooseCamera(manager);
			if (mCameraId == null) {
				mCallback.onCameraOpenFailed();
				return;
			}
			mCharacteristics = manager.getCameraCharacteristics(mCameraId);
			manager.openCamera(mCameraId, mStateCallback, mCameraHandler);
		} catch (CameraAccessException | SecurityException | IllegalArgumentException ex) {
			CrashlyticsHelper.logException(getClass().getName(), "openCamera", ex);
			mCallback.onCameraOpenFailed();
		}
	}

	@Override
	public void surfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		mSurfaceTexture = surface;
		if (mCameraDevice != null && !mIsRecording) {
			startPreview();
		}
	}

	@Override
	public boolean surfaceTextureDestroyed(SurfaceTexture surface) {
		if (isRecording()) {
			releaseRecorder();
		}
		closeSession();
		if (mCameraDevice != null) {
			mCameraDevice.close();
			mCameraDevice = null;
			mCallback.onCameraClosed();
		}
		mSurfaceTexture = null;
		stopCameraThread();
		return false;
	}

	@Override
	public boolean isCameraOpened() {
		return mCameraDevice != null;
	}

	@Override
	public void startRecording() {
		if (mCameraDevice == null || mSurfaceTexture == null) {
			mCallback.onStartRecordingFailed();
			return;
		}
		closeSession();
		try {
			mIsRecording = true;
			mRecorder = new MediaRecorder();
			String pathToVideo = new File(getCacheDir(), "blackbox_" + mFileNameDateFormat.format(new Date()) + ".mp4").getAbsolutePath();
			setRecorder(pathToVideo);
			addFileToList(pathToVideo, mCachedFiles);
			mRecorder.prepare();
		} catch (IOException | RuntimeException ex) {
			CrashlyticsHelper.logException(getClass().getName(), "startRecording", ex);
			recordingFailed();
			return;
		}

		final Surface previewSurface = previewSurface();
		final Surface recorderSurface = mRecorder.getSurface();
		try {
			mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, recorderSurface), new CameraCaptureSession.StateCallback() {
				@Override
				public void onConfigured(final CameraCaptureSession session) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mCameraDevice == null || mRecorder == null) {
								session.close();
								return;
							}
							mSession = session;
							try {
								CaptureRequest.Builder request = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
								request.addTarget(previewSurface);
								request.addTarget(recorderSurface);
								setFocus(request);
								session.setRepeatingRequest(request.build(), null, mCameraHandler);
								mRecorder.start();
							} catch (CameraAccessException | RuntimeException ex) {
								CrashlyticsHelper.logException(SimpleCamera2.class.getName(), "startRecording", ex);
								recordingFailed();
								return;
							}
							// The info file is created only after the recorder has started.
							String pathToSensorData = new File(getCacheDir(), "info_" + mFileNameDateFormat.format(new Date()) + ".txt").getAbsolutePath();
							addFileToList(pathToSensorData, mCachedInfoFiles);
							startTicking(pathToSensorData);
							mCallback.onStartRecordingSuccess();
						}
					});
				}

				@Override
				public void onConfigureFailed(CameraCaptureSession session) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							recordingFailed();
						}
					});
				}
			}, mCameraHandler);
		} catch (CameraAccessException | RuntimeException ex) {
			CrashlyticsHelper.logException(getClass().getName(), "startRecording", ex);
			recordingFailed();
		}
	}

	@Override
	public void stopRecording() {
		if (releaseRecorder()) {
			startPreview();
		}
	}

	/**
	 * Stops and releases the recorder and closes its session, without starting the preview, for
	 * callers that record again or close the camera right after. Does nothing, and sends no
	 * callback, when no recorder exists; answers whether one did.
	 */
	private boolean releaseRecorder() {
		stopTicking();
		if (mRecorder == null) {
			return false;
		}
		closeSession();
		try {
			mRecorder.stop();
		} catch (RuntimeException ex) {
			// stop() throws when no data was recorded yet; the clip is then unusable.
			CrashlyticsHelper.logException(getClass().getName(), "stopRecording", ex);
		}
		mRecorder.release();
		mRecorder = null;
		mIsRecording = false;
		mCallback.onRecordingStopped();
		return true;
	}

	@Override
	public void stopAndRestart(boolean clean) {
		releaseRecorder();
		if (clean) {
			cleanUpFiles();
		}
		startRecording();
	}

	@Override
	public void saveRecordingAndContinue() {
		// Does nothing when not recording.
		if (mIsRecording) {
			releaseRecorder();
			if (allFilesExists()) {
				moveTempFileToPublicStorage();
			}
			startRecording();
		}
	}

	/**
	 * Restarts recording when a clip reaches its maximum duration.
	 */
	@Override
	public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					stopAndRestart(false);
				}
			});
		}
	}

	private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
		@Override
		public void onOpened(final CameraDevice camera) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The texture went while the camera was opening: nothing would close it.
					if (mSurfaceTexture == null) {
						camera.close();
						return;
					}
					mCameraDevice = camera;
					mCallback.onCameraOpened();
					startPreview();
				}
			});
		}

		@Override
		public void onDisconnected(final CameraDevice camera) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					camera.close();
					if (mCameraDevice == camera) {
						mCameraDevice = null;
						mCallback.onCameraClosed();
					}
				}
			});
		}

		@Override
		public void onError(final CameraDevice camera, int error) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					camera.close();
					if (mCameraDevice == camera) {
						mCameraDevice = null;
						mCallback.onCameraClosed();
					} else {
						mCallback.onCameraOpenFailed();
					}
				}
			});
		}
	};

	private void startPreview() {
		if (mCameraDevice == null || mSurfaceTexture == null) {
			return;
		}
		closeSession();
		final Surface surface = previewSurface();
		try {
			mCameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
				@Override
				public void onConfigured(final CameraCaptureSession session) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							// A recording may have taken the camera meanwhile.
							if (mCameraDevice == null || mRecorder != null) {
								session.close();
								return;
							}
							mSession = session;
							try {
								CaptureRequest.Builder request = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
								request.addTarget(surface);
								setFocus(request);
								session.setRepeatingRequest(request.build(), null, mCameraHandler);
							} catch (CameraAccessException | RuntimeException ex) {
								CrashlyticsHelper.logException(SimpleCamera2.class.getName(), "startPreview", ex);
							}
						}
					});
				}

				@Override
				public void onConfigureFailed(CameraCaptureSession session) {
					CrashlyticsHelper.logError(SimpleCamera2.class.getName(), "preview session configuration failed");
				}
			}, mCameraHandler);
		} catch (CameraAccessException | RuntimeException ex) {
			CrashlyticsHelper.logException(getClass().getName(), "startPreview", ex);
		}
	}

	private Surface previewSurface() {
		Size previewSize = closestSize(configurationMap().getOutputSizes(SurfaceTexture.class), mTextureView.getWidth(), mTextureView.getHeight());
		if (previewSize != null) {
			mSurfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
		}
		return new Surface(mSurfaceTexture);
	}

	/**
	 * Focus at infinity when the lens can be focused by hand, else continuous video focus.
	 */
	private void setFocus(CaptureRequest.Builder request) {
		Float minFocus = mCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
		if (minFocus != null && minFocus > 0) {
			request.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
			request.set(CaptureRequest.LENS_FOCUS_DISTANCE, 0f);
		} else {
			int[] modes = mCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
			if (modes != null) {
				for (int mode : modes) {
					if (mode == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
						request.set(CaptureRequest.CONTROL_AF_MODE, mode);
					}
				}
			}
		}
	}

	/**
	 * The requested quality if the camera has it, else 720p, else 480p; H264 video and AAC sound
	 * in the profile's container, at the camera's video size closest to the profile's.
	 */
	private void setRecorder(String pathToVideo) {
		int legacyId = legacyCameraId();
		CamcorderProfile profile = CamcorderProfile.get(legacyId, SimpleCamera1.getQuality(legacyId, mVideoQuality));
		if (mRecordSound) {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		}
		mRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
		mRecorder.setOutputFormat(profile.fileFormat);
		mRecorder.setOutputFile(pathToVideo);
		mRecorder.setVideoFrameRate(profile.videoFrameRate);
		Size videoSize = closestSize(configurationMap().getOutputSizes(MediaRecorder.class), profile.videoFrameWidth, profile.videoFrameHeight);
		if (videoSize != null) {
			mRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
		} else {
			mRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
		}
		mRecorder.setVideoEncodingBitRate(profile.videoBitRate);
		mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		if (mRecordSound) {
			mRecorder.setAudioEncodingBitRate(profile.audioBitRate);
			mRecorder.setAudioChannels(profile.audioChannels);
			mRecorder.setAudioSamplingRate(profile.audioSampleRate);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		}
		mRecorder.setOrientationHint(recordingOrientation());
		mRecorder.setMaxDuration(CLIP_DURATION);
		mRecorder.setOnInfoListener(this);
	}

	private int recordingOrientation() {
		Integer sensorOrientation = mCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
		Integer facing = mCharacteristics.get(CameraCharacteristics.LENS_FACING);
		int sensor = sensorOrientation != null ? sensorOrientation : 90;
		Display display = mTextureView.getDisplay();
		int degrees = 0;
		if (display != null) {
			switch (display.getRotation()) {
				case Surface.ROTATION_90: degrees = 90; break;
				case Surface.ROTATION_180: degrees = 180; break;
				case Surface.ROTATION_270: degrees = 270; break;
				default: degrees = 0;
			}
		}
		if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
			return (sensor + degrees) % 360;
		}
		return (sensor - degrees + 360) % 360;
	}

	private void recordingFailed() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		mIsRecording = false;
		mCallback.onStartRecordingFailed();
		startPreview();
	}

	private static String chooseCamera(CameraManager manager) throws CameraAccessException {
		String[] ids = manager.getCameraIdList();
		for (String id : ids) {
			Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
			if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
				return id;
			}
		}
		return ids.length > 0 ? ids[0] : null;
	}

	/**
	 * CamcorderProfile knows the cameras by their API 1 index, which the ids of API 2 name.
	 */
	private int legacyCameraId() {
		try {
			return Integer.parseInt(mCameraId);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	private StreamConfigurationMap configurationMap() {
		return mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
	}

	/**
	 * The size whose area is closest to width x height; on a tie the earlier one.
	 */
	private static Size closestSize(Size[] sizes, int width, int height) {
		if (sizes == null || sizes.length == 0) {
			return null;
		}
		int targetArea = width * height;
		Size best = sizes[0];
		int bestDiff = Math.abs(best.getWidth() * best.getHeight() - targetArea);
		for (Size size : sizes) {
			int diff = Math.abs(size.getWidth() * size.getHeight() - targetArea);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = size;
			}
		}
		return best;
	}

	private void closeSession() {
		if (mSession != null) {
			mSession.close();
			mSession = null;
		}
	}

	private void startCameraThread() {
		if (mCameraThread == null) {
			mCameraThread = new HandlerThread("SimpleCamera2");
			mCameraThread.start();
			mCameraHandler = new Handler(mCameraThread.getLooper());
		}
	}

	private void stopCameraThread() {
		if (mCameraThread != null) {
			mCameraThread.quitSafely();
			mCameraThread = null;
			mCameraHandler = null;
		}
	}

	/**
	 * Keeps at most 5 paths; adding a sixth removes the oldest and deletes its file.
	 */
	private static void addFileToList(String path, LinkedList<String> list) {
		list.addLast(path);
		if (list.size() > MAX_CACHED_FILES) {
			new File(list.removeFirst()).delete();
		}
	}

	private File getCacheDir() {
		File path = mContext.getExternalCacheDir();
		if (path == null) {
			path = mContext.getCacheDir();
		}
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}
}
