package cz.talriria.bor3.compat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

/**
 * Screen orientation helpers.
 */
public class Orientation {

	/**
	 * Gets the orientation the activity is shown in now, including the reverse ones, so it can be
	 * locked with setRequestedOrientation(). The natural orientation of the device is derived from
	 * the display rotation and the configuration orientation.
	 * @return an ActivityInfo.SCREEN_ORIENTATION_* value; SCREEN_ORIENTATION_UNSPECIFIED if the
	 *         configuration orientation is neither portrait nor landscape.
	 */
	@SuppressWarnings("deprecation")
	public static int getCurrentOrientation(Activity activity) {
		final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		final int orientation = activity.getResources().getConfiguration().orientation;

		if(orientation != Configuration.ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_LANDSCAPE) {
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}

		final boolean rotated = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270);
		final boolean portrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
		// Upright or upside down, a device shows its natural orientation; turned by 90 degrees, the other one.
		final boolean naturalPortrait = (portrait != rotated);

		if(naturalPortrait) {
			switch(rotation) {
			case Surface.ROTATION_90: return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_180: return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			case Surface.ROTATION_270: return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			default: return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		else {
			// On natural-landscape devices the platform puts portrait at 270 degrees.
			switch(rotation) {
			case Surface.ROTATION_90: return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			case Surface.ROTATION_180: return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			case Surface.ROTATION_270: return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			default: return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		}
	}
}
