package device;

import java.util.Arrays;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with what its device lacks for the app's background parts: Google Play services
 * (ShadowGoogleApiAvailability), and the app's Retrofit service interfaces loaded as javac wrote
 * them (Robolectric adds a marker interface to every interface it instruments, and Retrofit refuses
 * a service interface that extends another).
 */
public class DeviceTestRunner extends RobolectricTestRunner {

	public DeviceTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotInstrumentClass("com.brilabex.aura.trafficnotifications.TomTomApi")
				.addInstrumentedClass("com.google.android.gms.common.GoogleApiAvailability")
				.build();
	}

	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		Class<?>[] shadows = super.getExtraShadows(method);
		Class<?>[] withDevice = Arrays.copyOf(shadows, shadows.length + 1);
		withDevice[shadows.length] = ShadowGoogleApiAvailability.class;
		return withDevice;
	}
}
