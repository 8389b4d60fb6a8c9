package com.brilabex.aura.blackbox.fragment;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brilabex.aura.blackbox.camera.SimpleCameraView;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dash camera over the map: records the road in a loop while it is open. Maximized it shows the
 * camera with the position, speed and time and its controls (save the clip, minimize, close);
 * minimized it keeps recording out of sight and the map can be used.
 */
public class BlackBoxFragment extends AbstractFragment {

	private static final int REQUEST_PERMISSIONS = 78;

	private SimpleCameraView mCameraView;
	private View mControls;
	private TextView mInfo;
	private TextView mRecordingState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_black_box, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCameraView = (SimpleCameraView) view.findViewById(R.id.blackBoxCamera);
		mControls = view.findViewById(R.id.blackBoxControls);
		mInfo = (TextView) view.findViewById(R.id.blackBoxInfo);
		mRecordingState = (TextView) view.findViewById(R.id.blackBoxRecordingState);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
		mCameraView.setRecordSound(preferences.getBoolean(getString(R.string.settings_blackbox_record_sound), false));
		mCameraView.addCallback(new SimpleCameraView.Callback() {
			@Override
			public void onCameraSurfaceTextureAvailable() {
				// Camera API 1 opens the camera at once, before this, and reports no opening.
				startRecordingIfOpened();
			}

			@Override
			public void onCameraOpened(SimpleCameraView cameraView) {
				startRecordingIfOpened();
			}

			@Override
			public void onCameraOpenFailed(SimpleCameraView cameraView) {
				if (getContext() != null) {
					SToast.makeText(getContext(), R.string.anui_blackbox_cameraFailed, Toast.LENGTH_SHORT).show();
				}
				close();
			}

			@Override
			public void onStartRecordingSuccess() {
				showRecordingState(true);
			}

			@Override
			public void onStartRecordingFailed() {
				showRecordingState(false);
			}

			@Override
			public void onRecordingStopped() {
				showRecordingState(false);
			}

			@Override
			public void updateUi(String lati, String longi, String speed, String speedUnit, String date, String time) {
				if (mInfo != null) {
					mInfo.setText(lati + " " + longi + "\n" + speed + " " + speedUnit + "\n" + date + " " + time);
				}
			}
		});

		view.findViewById(R.id.blackBoxSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCameraView.isRecording()) {
					mCameraView.saveRecordingAndContinue();
					SToast.makeText(v.getContext(), R.string.anui_blackbox_saved, Toast.LENGTH_SHORT).show();
				}
			}
		});
		view.findViewById(R.id.blackBoxMinimize).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minimize();
			}
		});
		view.findViewById(R.id.blackBoxClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		showRecordingState(false);

		String[] missing = getMissingPermissions();
		if (missing.length == 0) {
			mCameraView.cameraPermissionGranted();
			startRecordingIfOpened();
		} else {
			requestPermissions(missing, REQUEST_PERMISSIONS);
		}
	}

	private String[] getMissingPermissions() {
		List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.CAMERA);
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		if (preferences.getBoolean(getString(R.string.settings_blackbox_record_sound), false)) {
			permissions.add(Manifest.permission.RECORD_AUDIO);
		}
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		return missing.toArray(new String[missing.size()]);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSIONS || mCameraView == null) {
			return;
		}
		for (int i = 0; i < permissions.length; i++) {
			boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
			if (!granted && !Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
				// Without the camera or the storage there is nothing to record.
				close();
				return;
			}
			if (!granted) {
				mCameraView.setRecordSound(false);
			}
		}
		mCameraView.cameraPermissionGranted();
		startRecordingIfOpened();
	}

	private void startRecordingIfOpened() {
		if (mCameraView != null && mCameraView.isCameraOpened() && !mCameraView.isRecording()) {
			mCameraView.startRecording();
		}
	}

	private void showRecordingState(boolean recording) {
		if (mRecordingState != null) {
			mRecordingState.setText(ResourceManager.getCoreString(mRecordingState.getContext(),
					recording ? R.string.anui_blackbox_recording : R.string.anui_blackbox_notRecording));
		}
	}

	/** Shows the camera and its controls again (the recording goes on). */
	public void maximize() {
		if (mCameraView == null || mCameraView.isMaximized()) {
			return;
		}
		mCameraView.maximize();
		mCameraView.requestLayout();
		mControls.setVisibility(View.VISIBLE);
		mInfo.setVisibility(View.VISIBLE);
		getView().setClickable(true);
	}

	/** Hides the camera and its controls; the recording goes on and the map can be used. */
	public void minimize() {
		if (mCameraView == null || !mCameraView.isMaximized()) {
			return;
		}
		mCameraView.minimize();
		mCameraView.requestLayout();
		mControls.setVisibility(View.GONE);
		mInfo.setVisibility(View.GONE);
		getView().setClickable(false);
	}

	private void close() {
		if (mCameraView != null && mCameraView.isRecording()) {
			mCameraView.stopRecording();
		}
		if (isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mCameraView != null && mCameraView.isRecording()) {
			mCameraView.stopRecording();
		}
		mCameraView = null;
		mInfo = null;
		mRecordingState = null;
	}
}
