package cz.talriria.bor3;

import static com.brilabex.aura.CoreTests.installMapData;
import static com.brilabex.aura.CoreTests.launch;
import static cz.talriria.bor3.HostTests.application;
import static cz.talriria.bor3.HostTests.events;
import static cz.talriria.bor3.HostTests.startMainScreen;
import static device.ExitTrap.exitStatusOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.audio.AbstractMixerControl;
import cz.talriria.bor3.network.InAppServiceProxy;
import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The engine host screen: its lifecycle, keys, touches and focus, geo targets from intents,
 * the billing plumbing, the error box and quitting, screen control and the
 * audio stream.
 */
@RunWith(RobolectricTestRunner.class)
public class HostScreenTest {

	private static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

	@Before
	public void setUp() {
		CoreTests.freshDevice();
		installMapData();
	}

	@After
	public void restoreStream() {
		CoreTests.closeApp();
		AbstractMixerControl.STREAM_TYPE = AudioManager.STREAM_MUSIC;
	}

	/** A screen that stays on over the lock screen, showing the engine's view, its life told to the engine. */
	@Test
	public void hostScreenShowsTheEngineAndReportsItsLife() {
		ActivityController<NaviNativeActivity> controller = startMainScreen();
		NaviNativeActivity main = controller.get();

		int flags = main.getWindow().getAttributes().flags;
		int wanted = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		assertEquals(wanted, flags & wanted);
		assertTrue(application().getView().hasFocus());
		assertEquals(Arrays.asList(1, 3, 4), Engine.applicationStates);

		controller.pause().stop().destroy();

		assertEquals(Arrays.asList(1, 3, 4, 5, 6, 7), Engine.applicationStates);
		assertEquals(1, events(EventMessageType.BOR_APP_PAUSE).size());
		assertEquals(1, events(EventMessageType.BOR_APP_DESTROY).size());
		assertNull(application().getActivity());
	}

	/** Keys, touches and window focus go to the engine as event messages. */
	@Test
	public void inputGoesToTheEngine() {
		ActivityController<NaviNativeActivity> controller = startMainScreen();
		NaviNativeActivity main = controller.get();

		main.dispatchKeyEvent(new KeyEvent(100, 100, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0));
		main.dispatchKeyEvent(new KeyEvent(100, 150, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0));
		Bundle down = events(EventMessageType.KEY_DOWN).get(0);
		assertEquals(KeyEvent.KEYCODE_A, down.getInt("keyCode"));
		assertEquals('a', down.getInt("character"));
		assertEquals(150, events(EventMessageType.KEY_UP).get(0).getLong("eventTime"));

		main.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 120));
		main.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 120));
		List<Bundle> touches = events(EventMessageType.TOUCH_EVENT);
		assertEquals(2, touches.size());
		assertEquals(MotionEvent.ACTION_UP, touches.get(1).getInt("action"));
		assertEquals(100f, touches.get(1).getFloat("rawX"), 0f);

		controller.windowFocusChanged(false);
		List<Bundle> focus = events(EventMessageType.WINDOW_FOCUS_CHANGED);
		assertFalse(focus.get(focus.size() - 1).getBoolean("focus"));
	}

	/** A move reaches the engine only once it is more than 5 pixels from the last one sent. */
	@Test
	public void smallMovesAreNotSent() {
		NaviNativeActivity main = startMainScreen().get();

		main.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		main.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 105, 95));
		main.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 104, 106));
		main.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 108, 110));
		main.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 109.5f, 111.9f));

		List<Bundle> touches = events(EventMessageType.TOUCH_EVENT);
		assertEquals(2, touches.size());
		assertEquals(MotionEvent.ACTION_MOVE, touches.get(1).getInt("action"));
		assertEquals(106f, touches.get(1).getFloat("rawY"), 0f);
	}

	/** Touches before the engine has initialized (here: no map data yet) stay with the view. */
	@Test
	public void touchesWaitForTheEngine() {
		new File(application().getExternalFilesDirs("")[0], application().getString(R.string.default_dir)).delete();
		NaviNativeActivity main = launch().get();
		assertFalse(application().isInitialized());

		main.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));

		assertTrue(events(EventMessageType.TOUCH_EVENT).isEmpty());
	}

	/** A geo: link opened on the running app is the engine's new target, also when it asks for it. */
	@Test
	public void geoLinkBecomesTheTarget() {
		ActivityController<NaviNativeActivity> controller = startMainScreen();

		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:49.1951,16.6068")));

		assertEquals(Arrays.asList("geo:49.1951,16.6068"), Engine.geoTargets);
		assertEquals("geo:49.1951,16.6068", application().getGeoIntentString());
	}

	/** A Google Maps link gives its destination; a contact's postal address gives a query. */
	@Test
	public void mapsLinksAndContactAddressesBecomeTargets() {
		Robolectric.setupContentProvider(PostalAddresses.class, ContactsContract.AUTHORITY);
		ActivityController<NaviNativeActivity> controller = startMainScreen();

		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=Praha&daddr=Brno")));
		controller.newIntent(new Intent(Intent.ACTION_VIEW,
				Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")));

		assertEquals(Arrays.asList("geo:Brno", "geo:0,0?q=Main Street 1,Springfield"), Engine.geoTargets);
		assertEquals("geo:0,0?q=Main Street 1,Springfield", application().getGeoIntentString());
	}

	/** The engine waits for the bound store service and gets the outcome of the purchase screen. */
	@Test
	public void purchaseScreenOutcomeReachesTheRequester() throws Exception {
		StoreService store = new StoreService();
		shadowOf(application()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BILLING_BIND).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
		NaviNativeActivity main = startMainScreen().get();

		AtomicReference<IInAppBillingService> bound = new AtomicReference<>();
		Thread engine = new Thread(() -> bound.set(main.waitForBillingService()));
		engine.start();
		engine.join(5000);
		assertSame(store, bound.get());

		RecordingRequester requester = new RecordingRequester();
		PendingIntent buy = PendingIntent.getActivity(application(), 0, new Intent("com.android.vending.billing.PURCHASE"),
				PendingIntent.FLAG_IMMUTABLE);
		main.sendPurchaseIntent(buy, requester);
		int requestCode = shadowOf(main).getLastIntentSenderRequest().requestCode;
		shadowOf(main).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent());

		assertTrue(requester.completed);
		assertFalse(requester.purchased);
	}

	/** Without a store on the device the engine gets no service instead of waiting for ever. */
	@Test
	public void noStoreGivesNoService() throws Exception {
		shadowOf(application()).declareActionUnbindable(BILLING_BIND);
		NaviNativeActivity main = startMainScreen().get();

		AtomicReference<Object> bound = new AtomicReference<>("waiting");
		Thread engine = new Thread(() -> bound.set(main.waitForBillingService()));
		engine.start();
		engine.join(5000);

		assertNull(bound.get());
	}

	/** The engine's error box; closing it quits the app with code 1. */
	@Test
	public void closingTheErrorBoxQuitsTheApp() {
		NaviNativeActivity main = startMainScreen().get();

		application().printErrorMessage("Map data are damaged.");

		Intent boxIntent = shadowOf(main).getNextStartedActivity();
		MessageBoxActivity box = CoreTests.opened(Robolectric.buildActivity(MessageBoxActivity.class, boxIntent)).setup().get();
		assertEquals(application().getName(), ((TextView) box.findViewById(R.id.messageBoxTitle)).getText().toString());
		assertEquals("Map data are damaged.", ((TextView) box.findViewById(R.id.messageBoxText)).getText().toString());
		box.findViewById(R.id.messageBoxOkButton).performClick();
		assertTrue(box.isFinishing());

		Integer status = exitStatusOf(() -> shadowOf(main).receiveResult(boxIntent, shadowOf(box).getResultCode(), null));

		assertEquals(Integer.valueOf(1), status);
		assertTrue(main.isFinishing());
		assertFalse(Engine.running);
	}

	/** quitApp ends the app only with the code that fits: 0 normally, 1 once an error box is up. */
	@Test
	public void quitCodeMustFitTheErrorBox() {
		NaviNativeActivity main = startMainScreen().get();
		BorApplication app = application();

		assertNull(exitStatusOf(() -> app.quitApp(BorApplication.MESSAGE_BOX_QUIT)));
		assertFalse(main.isFinishing());

		app.printErrorMessage("Out of memory");
		assertNull(exitStatusOf(() -> app.quitApp(BorApplication.APPLICATION_QUIT)));
		assertFalse(main.isFinishing());
		assertTrue(Engine.running);

		assertEquals(Integer.valueOf(1), exitStatusOf(() -> app.quitApp(BorApplication.MESSAGE_BOX_QUIT)));
		assertTrue(main.isFinishing());
	}

	/** When the engine's main thread ends, the app quits. */
	@Test
	public void engineEndQuitsTheApp() {
		NaviNativeActivity main = startMainScreen().get();

		engineCalls(application(), "mainAppThreadFinishing");
		Integer status = exitStatusOf(ShadowLooper::idleMainLooper);

		assertEquals(Integer.valueOf(0), status);
		assertTrue(main.isFinishing());
	}

	/** The backlight the engine sets, never below 10 %, and the device's brightness it reads. */
	@Test
	public void backlightHasAFloor() {
		NaviNativeActivity main = startMainScreen().get();
		BorApplication app = application();

		app.setBacklight(0.05f);
		ShadowLooper.idleMainLooper();
		assertEquals(0.10f, main.getWindow().getAttributes().screenBrightness, 0.0001f);
		app.setBacklight(0.5f);
		ShadowLooper.idleMainLooper();
		assertEquals(0.5f, main.getWindow().getAttributes().screenBrightness, 0.0001f);

		Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
		Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		assertEquals(77, app.getBacklight());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, app.getBacklightMode());
	}

	/** Fullscreen, HUD fullscreen and orientation as the engine asks for them. */
	@Test
	public void engineControlsTheScreen() {
		Engine.iniOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		Engine.hudFlipState = 1;
		NaviNativeActivity main = startMainScreen().get();
		BorApplication app = application();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

		app.setApplicationFullscreen(true);
		app.enterHudFullscreen();
		ShadowLooper.idleMainLooper();
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		int hud = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		assertEquals(hud, main.getWindow().getDecorView().getSystemUiVisibility() & hud);
		assertEquals(1, app.getHUDFlipState());

		app.leaveHudFullscreen();
		app.setApplicationFullscreen(false);
		ShadowLooper.idleMainLooper();
		assertEquals(0, main.getWindow().getDecorView().getSystemUiVisibility() & hud);
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		engineCalls(app, "enableGSensor");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
		engineCalls(app, "disableGSensor");
		assertEquals(app.getView().getOrientation(), main.getRequestedOrientation());
	}

	/** The stream the engine chooses for its sound is the one the volume keys control. */
	@Test
	public void soundStreamFollowsTheEngine() {
		NaviNativeActivity main = startMainScreen().get();
		BorApplication app = application();
		AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);

		app.setSoundStreamType(AudioManager.STREAM_ALARM);

		assertEquals(AudioManager.STREAM_ALARM, app.getSoundStreamType());
		assertEquals(AudioManager.STREAM_ALARM, main.getVolumeControlStream());
		assertEquals(6, app.getSystemVolume());
	}

	/** Fragments on the host screen get the results of the screens they start. */
	@Test
	public void fragmentsGetTheirResults() {
		NaviNativeActivity main = startMainScreen().get();
		ResultFragment fragment = new ResultFragment();
		main.getSupportFragmentManager().beginTransaction().add(fragment, "result").commitNow();

		Intent pick = new Intent(Intent.ACTION_PICK);
		fragment.startActivityForResult(pick, 7);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picked", "Brno"));

		assertEquals(7, fragment.requestCode);
		assertEquals("Brno", fragment.data.getStringExtra("picked"));
	}

	private static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** Calls one of the application's methods that only the engine calls. */
	private static void engineCalls(BorApplication app, String method) {
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(app, method);
	}

	/** The device's contacts: one postal address row. */
	public static class PostalAddresses extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getLastPathSegment().equals("7")) {
				cursor.addRow(new Object[] { "Main Street 1\nSpringfield" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The Play Store's billing service as its binder hands it over. */
	private static final class StoreService extends Binder implements IInAppBillingService {
		StoreService() {
			attachInterface(this, "com.android.vending.billing.IInAppBillingService");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	private static final class RecordingRequester extends InAppServiceProxy {
		boolean completed;
		boolean purchased;

		@Override
		public synchronized void purchaseCompleted(boolean ok, Intent data) {
			super.purchaseCompleted(ok, data);
			completed = true;
			purchased = ok;
		}
	}

	public static class ResultFragment extends Fragment {
		int requestCode;
		Intent data;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
			this.data = data;
		}
	}
}
