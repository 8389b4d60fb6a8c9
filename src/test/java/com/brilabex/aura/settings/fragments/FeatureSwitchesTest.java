package com.brilabex.aura.settings.fragments;

import static com.brilabex.aura.AppScreens.shown;
import static com.brilabex.aura.AppScreens.tapRow;
import static com.brilabex.aura.AppScreens.withText;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.generated.features.BrilabexFeatures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import cz.talriria.bor3.offlinemaps.R;

/**
 * The debug settings' feature switches (G J7), opened from the dashboard's menu.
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
		AppScreens.closeApp();
	}

	/** G J7: a switch turns its feature on, and off again. */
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
}
