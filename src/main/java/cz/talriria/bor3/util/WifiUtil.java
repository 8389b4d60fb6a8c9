package cz.talriria.bor3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wi-Fi helpers.
 */
public class WifiUtil {

	/** @return true if the active network is a connected Wi-Fi network. */
	@SuppressWarnings("deprecation")
	public static boolean checkWifi(Context context) {
		final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null) {
			return false;
		}
		try {
			final NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
		} catch(SecurityException e) {
			return false;
		}
	}
}
