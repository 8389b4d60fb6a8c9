package com.brilabex.aura.blackbox.camera.api;

import android.Manifest;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.utils.FileUtils;
import com.brilabex.aura.utils.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Common part of the dash cam implementations (camera API 1 and 2): recording state, the cached
 * clip and info files, and the ticking that writes the position and speed into the info file of
 * the running clip once a second and shows them through the callback.
 */
public abstract class SimpleCameraImpl
{
	/**
	 * Events of the implementation, forwarded by SimpleCameraView to its own callbacks.
	 */
	public interface Callback {
		void onCameraOpened();

		void onCameraOpenFailed();

		void onCameraClosed();

		void onStartRecordingSuccess();

		void onStartRecordingFailed();

		void onRecordingStopped();

		void updateUi(String lati, String longi, String speed, String speedUnit, String date, String time);
	}

	private static final long TICK_PERIOD = 1000;
	private static final String PUBLIC_FOLDER = "Blackbox";

	protected final Context mContext;
	protected final Callback mCallback;
	protected final TextureView mTextureView;

	protected boolean mIsRecording;
	protected boolean mRecordSound;
	/**
	 * CamcorderProfile.QUALITY_*; -1 lets the implementation pick 720p, else 480p.
	 */
	protected int mVideoQuality = -1;
	protected final DateFormat mFileNameDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
	/**
	 * Paths of the last clips and of their info files, oldest first.
	 */
	protected final LinkedList<String> mCachedFiles = new LinkedList<>();
	protected final LinkedList<String> mCachedInfoFiles = new LinkedList<>();

	private final Handler mTickHandler = new Handler(Looper.getMainLooper());
	private final DateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
	private final DateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
	private FileWriter mInfoWriter;
	private Location mLastLocation;

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLastLocation = location;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			tick();
			mTickHandler.postDelayed(this, TICK_PERIOD);
		}
	};

	public SimpleCameraImpl(Context context, Callback callback, TextureView textureView) {
		mContext = context;
		mCallback = callback;
		mTextureView = textureView;
	}

	public abstract void surfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);

	public abstract void surfaceTextureSizeChanged(SurfaceTexture surface, int width, int height);

	public abstract boolean surfaceTextureDestroyed(SurfaceTexture surface);

	public abstract boolean isCameraOpened();

	public abstract void startRecording();

	public abstract void stopRecording();

	public abstract void stopAndRestart(boolean clean);

	public abstract void saveRecordingAndContinue();

	public boolean isRecording() {
		return mIsRecording;
	}

	public int getVideoQuality() {
		return mVideoQuality;
	}

	public void setVideoQuality(int quality) {
		mVideoQuality = quality;
	}

	public void setRecordSound(boolean recordSound) {
		mRecordSound = recordSound;
	}

	/**
	 * Starts writing a line "date;time;latitude;longitude;speed km/h" to the info file each second
	 * while the clip records, and shows the same values through the callback.
	 */
	protected void startTicking(String infoFilePath) {
		stopTicking();
		try {
			mInfoWriter = new FileWriter(infoFilePath, true);
		} catch (IOException ex) {
			CrashlyticsHelper.logException(getClass().getName(), "startTicking", ex);
		}
		if (PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			try {
				mLastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TICK_PERIOD, 0, mLocationListener, Looper.getMainLooper());
			} catch (SecurityException | IllegalArgumentException ex) {
				CrashlyticsHelper.logException(getClass().getName(), "requestLocationUpdates", ex);
			}
		}
		mTickHandler.post(mTick);
	}

	protected void stopTicking() {
		mTickHandler.removeCallbacks(mTick);
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(mLocationListener);
		if (mInfoWriter != null) {
			try {
				mInfoWriter.close();
			} catch (IOException ex) {
				CrashlyticsHelper.logException(getClass().getName(), "stopTicking", ex);
			}
			mInfoWriter = null;
		}
	}

	private void tick() {
		Date now = new Date();
		String date = mDateFormat.format(now);
		String time = mTimeFormat.format(now);
		Location location = mLastLocation;
		String lati = location != null ? String.format(Locale.US, "%.5f", location.getLatitude()) : "-";
		String longi = location != null ? String.format(Locale.US, "%.5f", location.getLongitude()) : "-";
		// Location speed is in m/s.
		String speed = location != null && location.hasSpeed() ? String.format(Locale.US, "%.0f", location.getSpeed() * 3.6f) : "-";
		if (mInfoWriter != null) {
			try {
				mInfoWriter.write(date + ";" + time + ";" + lati + ";" + longi + ";" + speed + "\n");
				mInfoWriter.flush();
			} catch (IOException ex) {
				CrashlyticsHelper.logException(getClass().getName(), "tick", ex);
			}
		}
		mCallback.updateUi(lati, longi, speed, "km/h", date, time);
	}

	/**
	 * True when there is at least one clip and every cached clip and info file still exists.
	 */
	public boolean allFilesExists() {
		if (mCachedFiles.isEmpty() || mCachedInfoFiles.isEmpty()) {
			return false;
		}
		for (String path : mCachedFiles) {
			if (!new File(path).exists()) {
				return false;
			}
		}
		for (String path : mCachedInfoFiles) {
			if (!new File(path).exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Deletes every cached clip and info file.
	 */
	public void cleanUpFiles() {
		for (String path : mCachedFiles) {
			new File(path).delete();
		}
		for (String path : mCachedInfoFiles) {
			new File(path).delete();
		}
		mCachedFiles.clear();
		mCachedInfoFiles.clear();
	}

	/**
	 * Moves the oldest cached clip and its info file to Movies/Blackbox of the shared storage,
	 * where the gallery finds them.
	 */
	public void moveTempFileToPublicStorage() {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), PUBLIC_FOLDER);
		if (!folder.exists() && !folder.mkdirs()) {
			CrashlyticsHelper.logError(getClass().getName(), "Cannot create " + folder);
			return;
		}
		if (!mCachedFiles.isEmpty()) {
			File video = moveFile(new File(mCachedFiles.removeFirst()), folder);
			if (video != null) {
				MediaScannerConnection.scanFile(mContext, new String[]{video.getAbsolutePath()}, null, null);
			}
		}
		if (!mCachedInfoFiles.isEmpty()) {
			moveFile(new File(mCachedInfoFiles.removeFirst()), folder);
		}
	}

	private File moveFile(File file, File folder) {
		File target = new File(folder, file.getName());
		if (file.renameTo(target)) {
			return target;
		}
		// Another file system: copy, then delete the cached file.
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(file);
			out = new FileOutputStream(target);
			FileUtils.copy(in, out);
		} catch (IOException ex) {
			CrashlyticsHelper.logException(getClass().getName(), "moveTempFileToPublicStorage", ex);
			target.delete();
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		file.delete();
		return target;
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
				// nothing left to do
			}
		}
	}
}
