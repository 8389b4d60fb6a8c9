package com.brilabex.aura.blackbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.blackbox.camera.SimpleCameraView;
import com.brilabex.aura.blackbox.fragment.BlackBoxFragment;
import com.brilabex.aura.features.BrilabexFeatures;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import device.MainScreen;
import engine.Engine;

/** The dash cam, opened from the quick menu, records the road with the back camera and shows where and how fast. */
@RunWith(RobolectricTestRunner.class)
public class DashCamTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private NaviNativeActivity main;

	@Before
	public void mainScreenOfAPhoneWithACamera() {
		Engine.reset();
		// bought
		Engine.licences.add("blackbox");
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
				ShadowCamcorderProfile.createProfile(60, 2, 1, 2, 5000000, 30, 1280, 720, 3, 96000, 44100, 1));
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		main = MainScreen.start();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	@Test
	public void recordsTheRoadWithPositionAndSpeed() {
		ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainScreen.tap(main.getWindow().getDecorView(), "Dash cam");
		BlackBoxFragment dashCam = (BlackBoxFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_black_box_tag");
		assertNotNull(dashCam);
		View screen = dashCam.getView();
		SimpleCameraView camera = (SimpleCameraView) screen.findViewById(R.id.blackBoxCamera);
		// the display gives the view its surface
		camera.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
		ShadowLooper.idleMainLooper();
		assertTrue(camera.isCameraOpened());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(camera.isRecording());
		assertEquals("Recording", text(screen, R.id.blackBoxRecordingState));
		assertTrue(text(screen, R.id.blackBoxInfo).startsWith("- -\n- km/h\n"));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(50.08745);
		fix.setLongitude(14.42067);
		fix.setSpeed(12.5f);
		fix.setAccuracy(4);
		fix.setTime(System.currentTimeMillis());
		gps.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(screen, R.id.blackBoxInfo), text(screen, R.id.blackBoxInfo).startsWith("50.08745 14.42067\n45 km/h\n"));

		screen.findViewById(R.id.blackBoxMinimize).performClick();
		assertFalse(camera.isMaximized());
		assertEquals(View.GONE, screen.findViewById(R.id.blackBoxControls).getVisibility());
		assertTrue(camera.isRecording());

		// a second tap on the quick menu item brings it back
		MainScreen.tap(main.getWindow().getDecorView(), "Dash cam");
		assertTrue(camera.isMaximized());
		screen.findViewById(R.id.blackBoxClose).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(camera.isRecording());
		assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_black_box_tag"));
	}

	/** Closing the dash cam while camera API 2 is still opening the camera leaves the camera free. */
	@Test
	public void closedWhileTheCameraOpensFreesIt() {
		BrilabexFeatures.FEATURE_CAMERA_API_2.setOverrideValue(true);
		try {
			CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
			shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
			shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
			MainScreen.tap(main.getWindow().getDecorView(), "Dash cam");
			SimpleCameraView camera = (SimpleCameraView) main.findViewById(R.id.blackBoxCamera);
			SurfaceTexture texture = new SurfaceTexture(0);
			camera.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1280, 720);
			camera.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
			// the camera thread hands on its answer before it ends
			CoreTests.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("SimpleCamera2")),
					"the camera thread does not end");
			ShadowLooper.idleMainLooper();
			assertFalse("the camera is still held", camera.isCameraOpened());
		} finally {
			BrilabexFeatures.FEATURE_CAMERA_API_2.setOverrideValue(false);
		}
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
