/*
 * A nearby-places entry advertising the com.tripomatic app, with a fixed title and color and an
 * open or download subtitle chosen by install state. handleClick opens the app's map at a position
 * or sends the user to the store.
 */
package com.brilabex.aura.poi.nearbypoi.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.PackageHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Locale;

public final class BrilabexTravelAd extends NearbyPoiGroup {

	private static final String BRILABEX_TRAVEL_OPEN_MAP_URI_FORMAT = "sygictravel://openMap?latitude=%f&longitude=%f";

	private final String mSubtitle;

	public BrilabexTravelAd(Context context) {
		super(
				ResourceManager.getCoreString(context, R.string.anui_poiDetail_explorePlacesOnline),
				UiUtils.getColor(context, R.color.bittersweet),
				0,
				null
		);

		final int subtitleId = PackageHelper.isPackageInstalled("com.tripomatic", context)
				? R.string.anui_poiDetail_brilabex_travel_open
				: R.string.anui_poiDetail_brilabex_travel_download;

		mSubtitle = ResourceManager.getCoreString(context, subtitleId);
	}

	@Override
	public String getSubtitle() {
		return mSubtitle;
	}

	public void handleClick(Context context, LongPosition longPosition) {
		// Checked again at click time rather than reusing the subtitle choice, so the action
		// follows the current install state.
		if (PackageHelper.isPackageInstalled("com.tripomatic", context)) {
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				// Latitude comes from getDoubleY and longitude from getDoubleX; the English locale
				// keeps a dot as decimal separator, e.g. 50.080000 rather than 50,080000.
				intent.setData(Uri.parse(String.format(Locale.ENGLISH, BRILABEX_TRAVEL_OPEN_MAP_URI_FORMAT, longPosition.getDoubleY(), longPosition.getDoubleX())));
				context.startActivity(intent);
			} catch (ActivityNotFoundException | NullPointerException e) {
				PackageHelper.openApp("com.tripomatic", context);
			}
		} else {
			PackageHelper.visitStoreForApp("com.tripomatic", context,
					"brilabex-navi", "nearby-places");
		}
	}
}
