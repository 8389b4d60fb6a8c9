/*
 * The native engine's stand-in for MonetizationManager's native method (Robolectric shadow): a
 * request answers with the premium offer built from the licence kept in Engine, the way the
 * engine builds it over JNI (the models' constructors are not public). With the premium licence
 * bought there is nothing to offer and loading fails.
 */
package engine;

import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.monetization.BasicMonetizationFeature;
import com.brilabex.aura.monetization.MonetizationFeature;
import com.brilabex.aura.monetization.MonetizationManager;
import com.brilabex.aura.monetization.MonetizationScreen;
import com.brilabex.aura.monetization.MonetizationScreenProduct;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

@Implements(MonetizationManager.class)
public class ShadowMonetizationManager {

	/** Premium features: title and the licence that opens each ("" = open with premium only). */
	private static final String[][] FEATURES = {
			{"Traffic information", "traffic"},
			{"Speed cameras", "speedcam"},
			{"Fuel prices", "fuelPrices"},
			{"Dash cam", "blackbox"},
			{"Location sharing", "locationShare"},
			{"Head-up display", ""},
	};

	/** The last request's source, as the engine logs it. */
	public static String lastSource;

	@Implementation
	protected static void RequestMonetization(String fromValue, boolean bval) {
		lastSource = fromValue;
		if (Engine.premium) {
			NetworkEventsReceiver.onMonetizationLoadingFailed("premium");
			return;
		}
		final boolean open = ShadowLicenseInfo.premiumOpen();
		final BasicMonetizationFeature[] features = new BasicMonetizationFeature[FEATURES.length + 1];
		final MonetizationFeature[] details = new MonetizationFeature[FEATURES.length];
		features[0] = basicFeature("Offline maps and navigation", 0);
		for (int i = 0; i < FEATURES.length; i++) {
			final boolean has = open || (!FEATURES[i][1].isEmpty() && Engine.licences.contains(FEATURES[i][1]));
			// 0 available, 2 a premium feature
			features[i + 1] = basicFeature(FEATURES[i][0], has ? 0 : 2);
			details[i] = detailFeature(FEATURES[i][0], FEATURES[i][1].isEmpty() ? "premium" : FEATURES[i][1]);
		}
		final MonetizationScreenProduct[] buttons = {
				product("Premium", "premium", true),
				product("Continue free", "", false),
		};
		final ArrayList<MonetizationScreen> screens = new ArrayList<>();
		screens.add(new MonetizationScreen("Premium", "", "Learn more", "premium_offer", true, true,
				features, buttons, details, "#0A84FF"));
		NetworkEventsReceiver.onMonetizationLoaded(screens, "Premium", open ? "Trial" : "Free");
	}

	private static BasicMonetizationFeature basicFeature(String title, int availability) {
		return construct(BasicMonetizationFeature.class, new Class<?>[]{String.class, int.class, boolean.class},
				title, availability, true);
	}

	/** A feature's details: its text is its title; it has no picture (null address). */
	private static MonetizationFeature detailFeature(String title, String trackingCode) {
		return construct(MonetizationFeature.class,
				new Class<?>[]{String.class, String.class, int.class, String.class, String.class},
				title, title, 0, null, trackingCode);
	}

	private static MonetizationScreenProduct product(String label, String productId, boolean selected) {
		return construct(MonetizationScreenProduct.class,
				new Class<?>[]{String.class, String.class, String.class, String.class, String.class, boolean.class, int.class},
				label, "", "", productId, productId.isEmpty() ? "continue_free" : productId, selected, 0);
	}

	private static <T> T construct(Class<T> type, Class<?>[] parameterTypes, Object... args) {
		return ReflectionHelpers.callConstructor(type, ClassParameter.fromComponentLists(parameterTypes, args));
	}
}
