package com.brilabex.aura.settings.fragments;

import static com.brilabex.aura.AppScreens.shown;
import static com.brilabex.aura.AppScreens.tapRow;
import static com.brilabex.aura.AppScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.MainScreen;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import device.Platform;

/**
 * The debug settings' feature switches, opened from the dashboard's menu.
 */
@RunWith(FeatureSwitchesTest.Runner.class)
public class FeatureSwitchesTest {

	/**
	 * Leaves the features' class as it was built: Robolectric would add an instance field to it,
	 * which the switch list (a row per field, read as a static boolean) cannot read. Keeping this
	 * runner out of the sandbox also makes the configuration differ from the other tests', so
	 * Robolectric gives it a sandbox of its own rather than one where the features are instrumented.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotInstrumentClass(BrilabexFeatures.class.getName())
					.doNotAcquireClass(Runner.class.getName()).build();
		}
	}

	@Before
	public void setUp() {
		AppScreens.freshDevice();
		CoreTests.installMapData();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** A switch turns its feature on, and off again. */
	@Test
	public void featureIsSwitched() {
		NaviNativeActivity main = AppScreens.openSettingsRow(R.string.feature_switches);
		View switches = shown(main, FeatureSwitchesFragment.class).getView();
		boolean before = BrilabexFeatures.FEATURE_NEW_ONLINE_MANAGE_MAPS;

		tapRow(withText(switches, "New online manage maps"));
		assertEquals(!before, BrilabexFeatures.FEATURE_NEW_ONLINE_MANAGE_MAPS);
		tapRow(withText(switches, "New online manage maps"));
		assertEquals(before, BrilabexFeatures.FEATURE_NEW_ONLINE_MANAGE_MAPS);
	}

	/** A switch also sets the feature the app reads: with traffic notifications on, boot arms the commute alarm. */
	@Test
	public void appActsOnTheSwitch() {
		NaviNativeActivity main = AppScreens.openSettingsRow(R.string.feature_switches);
		MemoManager.nativeAddPlugin(main, MainScreen.PRAGUE, "Work", MemoItem.EMemoType.memoWork);
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putBoolean(main.getString(R.string.settings_route_traffic_notifications_home_to_work), true).commit();

		RecyclerView switches = (RecyclerView) shown(main, FeatureSwitchesFragment.class).getView().findViewById(R.id.settingsRecycler);
		switches.scrollToPosition(switches.getAdapter().getItemCount() - 1);
		ShadowLooper.idleMainLooper();
		tapRow(withText(switches, "Traffic notifications"));
		Platform.deliver(main, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNotNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}
}
