/*
 * The native engine's stand-in for LicenseInfo's native methods (Robolectric shadow): the licence
 * kept in Engine. Nothing here grants a licence or starts a trial: without Engine.premium, a
 * running trial (Engine.trialEnd in the future) or a licence in Engine.licences, the premium
 * features stay locked.
 */
package engine;

import com.brilabex.aura.license.LicenseInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LicenseInfo.class)
public class ShadowLicenseInfo {

	private static final long DAY_MS = 24L * 60L * 60L * 1000L;

	/** A trial was started and has not ended yet. */
	static boolean trialRunning() {
		return !Engine.premium && Engine.trialEnd > System.currentTimeMillis();
	}

	/** The premium features are open: bought, or in a running trial. */
	static boolean premiumOpen() {
		return Engine.premium || trialRunning();
	}

	private static boolean hasLicence(String licence) {
		return premiumOpen() || Engine.licences.contains(licence);
	}

	@Implementation
	protected static boolean nativeIsTrial() {
		return !Engine.premium;
	}

	@Implementation
	protected static boolean nativeIsTrialExpired() {
		return !premiumOpen();
	}

	@Implementation
	protected static int nativeGetTrialDays() {
		if (Engine.premium || Engine.trialEnd == 0) {
			return 0;
		}
		final long now = System.currentTimeMillis();
		if (Engine.trialEnd > now) {
			// days left, the day in progress counted
			return (int) ((Engine.trialEnd - now + DAY_MS - 1) / DAY_MS);
		}
		return -(int) ((now - Engine.trialEnd) / DAY_MS + 1);
	}

	@Implementation
	protected static boolean nativeHasTrafficLicense() {
		return hasLicence("traffic");
	}

	@Implementation
	protected static boolean nativeHasSpeedcamLicense() {
		return hasLicence("speedcam");
	}

	@Implementation
	protected static boolean nativeHasLocationShareLicense() {
		return hasLicence("locationShare");
	}

	@Implementation
	protected static boolean nativeHasFuelPricesLicense() {
		return hasLicence("fuelPrices");
	}

	@Implementation
	protected static boolean nativeIsBlackBoxAllowed() {
		return hasLicence("blackbox");
	}

	@Implementation
	protected static boolean nativeHasOsmProduct() {
		return Engine.licences.contains("osm");
	}
}
