/*
 * Supplies device-state attributes to an InfinarioAnalyticsLogger: fillAttributes adds disk totals
 * and connectivity, read through TrackerUtils from the stored context. Subclasses call
 * super.fillAttributes before adding their own keys. The protected addStorageStatus helper lets
 * subclasses also report which storages have enough room.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.setuplocation.filesystemutils.Mmc;
import com.brilabex.aura.tracker.TrackerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppStateInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

	protected final Context mContext;

	public AppStateInfinarioProvider(Context context) {
		mContext = context;
	}

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		attrs.put("total space (mb)", TrackerUtils.getTotalDiskSpaceInMegabytes(mContext));
		attrs.put("free space (mb)", TrackerUtils.getFreeDiskSpaceInMegabytes(mContext));
		attrs.put("connectivity", TrackerUtils.getConnectivityType(mContext));
	}

	/**
	 * Splits storages by isStorageSufficient into two lists of lowercased type names. For example,
	 * sufficient types B and A yield "[a, b]", and an empty group yields "[]".
	 */
	protected final void addStorageStatus(Map<String, Object> attrs, ArrayList<Mmc> storageList) {
		final List<String> sufficientStorage = new ArrayList<>();
		final List<String> insufficientStorage = new ArrayList<>();
		for (Mmc storage : storageList) {
			String type = storage.getType().toString().toLowerCase();
			if (storage.isStorageSufficient()) {
				sufficientStorage.add(type);
			} else {
				insufficientStorage.add(type);
			}
		}

		// Sorting makes the logged strings independent of the order of storageList.
		Collections.sort(sufficientStorage);
		Collections.sort(insufficientStorage);

		attrs.put("storage sufficient", sufficientStorage.toString());
		attrs.put("storage insufficient", insufficientStorage.toString());
	}
}
