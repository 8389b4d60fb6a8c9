package device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of Google Play services' availability check: whether the Play services app is
 * installed. Robolectric's device can't hold a Google-signed one, so the signature is not checked.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

	public static final String PACKAGE = "com.google.android.gms";

	/**
	 * Installs the Play services app on the device. Robolectric starts a new Application for each
	 * test: the Play services scheduler that an earlier one left is dropped.
	 */
	public static void install(Context context) {
		ReflectionHelpers.setStaticField(GcmNetworkManager.class, "sInstance", null);
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		packages.installPackage(info);
	}

	@Implementation
	protected int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}
}
