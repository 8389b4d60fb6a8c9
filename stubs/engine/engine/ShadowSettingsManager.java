/*
 * The native engine's stand-in for SettingsManager's native methods (Robolectric shadow): the
 * settings, first-run state and speed-camera data kept in Engine; "about" facts are read from the
 * device and the app. Speed-camera updates and licence checks are answered through the events the
 * engine sends.
 */
package engine;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.brilabex.aura.helper.EventReceivers.LicenseEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.settings.data.AboutEntry;
import com.brilabex.aura.settings.data.SettingsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Implements(SettingsManager.class)
public class ShadowSettingsManager {

	@Implementation
	protected static int nativeGetSettings(SettingsManager.ESettingsType type) {
		final Integer value = Engine.settings.get(type.name());
		return value == null ? 0 : value;
	}

	@Implementation
	protected static void nativeSetSettings(SettingsManager.ESettingsType type, boolean value) {
		Engine.settings.put(type.name(), value ? 1 : 0);
	}

	@Implementation
	protected static boolean nativeIsMuted() {
		return Engine.muted;
	}

	@Implementation
	protected static void nativeChangeMute() {
		Engine.muted = !Engine.muted;
	}

	@Implementation
	protected static String nativeGetSelectedLanguageIso() {
		return Engine.languageIso;
	}

	@Implementation
	protected static String nativeGetIsoByLanguageFile() {
		return Engine.voiceLanguageIso;
	}

	@Implementation
	protected static boolean nativeIsDebugEnabled() {
		return Engine.debugEnabled;
	}

	@Implementation
	protected static AboutEntry nativeGetAboutInfo() {
		final Application app = RuntimeEnvironment.getApplication();
		String versionName = "";
		String buildName = "";
		try {
			final PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			versionName = info.versionName;
			buildName = info.versionName + " (" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			// not installed: no version
		}
		final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
		final String freeRam = (memory.availMem / (1024L * 1024L)) + " MB";

		String mapVersion = "";
		for (StoreItem item : Engine.store) {
			if (item.isMap() && item.version != null && item.version.compareTo(mapVersion) > 0) {
				mapVersion = item.version;
			}
		}
		final String resolution = Engine.screenWidth + "x" + Engine.screenHeight;
		final String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The stand-in has no build of its own and draws with no OpenGL context: those fields stay empty.
		return new AboutEntry("", "", "", versionName, Engine.speedcamsVersion, buildName, freeRam, mapVersion,
				deviceId, Build.MANUFACTURER + " " + Build.MODEL, Build.MODEL, "API " + Build.VERSION.SDK_INT,
				"", "", "", "", "", "", resolution, "");
	}

	@Implementation
	protected static void nativeUpdateSpeedCams() {
		if (!Engine.online) {
			return;
		}
		NetworkEventsReceiver.onSpeedCamsUpdateStarted();
		final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		if (today.equals(Engine.speedcamsVersion)) {
			NetworkEventsReceiver.onSpeedCamsUpToDate();
		} else {
			Engine.speedcamsVersion = today;
			NetworkEventsReceiver.onSpeedCamsUpdateFinished();
		}
	}

	@Implementation
	protected static int nativeGetUpdateNumber() {
		int count = 0;
		for (StoreItem item : Engine.store) {
			if (!item.folder && item.updateAvailable) {
				count++;
			}
		}
		return count;
	}

	@Implementation
	protected static boolean[] nativeShowFirstRunWizard() {
		return new boolean[]{Engine.firstRun};
	}

	@Implementation
	protected static void nativeSetFirstRun(boolean firstRun) {
		Engine.firstRun = firstRun;
	}

	/** The services first introduce the client to the engine's servers (init client). */
	@Implementation
	protected static void nativeStartOnlineServices() {
		if (!Engine.initClientDone) {
			ShadowComponentManager.nativeRequestInitClient();
		}
	}

	@Implementation
	protected static boolean nativeIsInitClientDone() {
		return Engine.initClientDone;
	}

	@Implementation
	protected static boolean nativeCanShowMap() {
		return ShadowLicenseInfo.premiumOpen();
	}

	@Implementation
	protected static void nativeCheckLicence() {
		LicenseEventsReceiver.onLicenseUpdated();
	}

	@Implementation
	protected static void nativeSetUserMail(String email) {
		Engine.userMail = email;
	}

	@Implementation
	protected static String nativeGetHelpUrl() {
		return Engine.helpUrl;
	}
}
