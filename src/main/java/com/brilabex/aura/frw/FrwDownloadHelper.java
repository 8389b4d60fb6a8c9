/*
 * Tracks one batch of map installs started through ComponentManager, turning each map's progress
 * and finish events from ComponentEventsReceiver into one overall percentage and one finish signal
 * for registered FrwDownloadListener objects. startFrwDownload resets the batch state, registers
 * this object for component events and then starts the native install. It must run before any
 * callback arrives, because it creates the progress map the callbacks read. Overall progress is
 * the plain mean of the per-map percentages, and analytics gets a "Map download" event with status
 * "started" and later "finished". destroy stops event delivery and drops every listener.
 */
package com.brilabex.aura.frw;

import android.support.v4.util.SimpleArrayMap;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.interfaces.ComponentsListener;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.tracker.TrackerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FrwDownloadHelper implements ComponentsListener {
	private NaviNativeActivity mActivity = null;
	/**
	 * Listeners may be added or removed while callbacks iterate, so the loops below lock the set
	 * itself, as synchronizedSet requires for iteration.
	 */
	private final Set<FrwDownloadListener> mListeners = Collections.synchronizedSet(new HashSet<FrwDownloadListener>());
	private long mDownloadTimestampStart;
	private String[] mInstallIds = null;
	/**
	 * Stays -1 until a batch starts; it holds the caller's byte total, which analytics reports in
	 * megabytes.
	 */
	private long mTotalSize = -1;
	/**
	 * Maps each id to its last percentage; its keys also decide which ids belong to the current
	 * batch.
	 */
	private SimpleArrayMap<String, Short> mInstallMapProgress = null;
	private int mInstalled = 0;
	/**
	 * Keeps a repeated finish callback for the same id from raising mInstalled twice.
	 */
	private final Set<String> mFinishedIds = new HashSet<>();

	public FrwDownloadHelper(NaviNativeActivity activity) {
		mActivity = activity;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public String[] getInstallIds() {
		return mInstallIds;
	}

	public void startFrwDownload(Object[][] installMaps, Object[][] uninstallMaps, long totalSize) {
		mTotalSize = totalSize;
		mInstallIds = null;
		mInstallMapProgress = new SimpleArrayMap<>();
		mInstalled = 0;
		mFinishedIds.clear();

		final ArrayList<ComponentEntry> entriesToInstall = new ArrayList<>();
		// Each row of installMaps is read as [0] id String, [1] int and [2] String; a row with
		// other types fails its cast with ClassCastException.
		mInstallIds = new String[installMaps.length];
		for (int i = 0; i < installMaps.length; i++) {
			String id = (String) installMaps[i][0];
			mInstallIds[i] = id;
			entriesToInstall.add(new ComponentEntry(id, (String) installMaps[i][2], (int) installMaps[i][1]));
			mInstallMapProgress.put(id, (short) 0);
		}

		// Registering before nativeInstall means events raised as soon as installation starts are
		// already received.
		registerToCore();
		ComponentManager.nativeInstall(installMaps, uninstallMaps);

		if (mActivity != null) {
			mActivity.registerDownloadProgressNotification(entriesToInstall, false, "FRW Map download", totalSize);
			// The start timestamp and start event are recorded only when the batch has at least
			// one map.
			if (mInstallIds.length > 0) {
				mDownloadTimestampStart = System.currentTimeMillis();
				InfinarioAnalyticsLogger.getInstance(mActivity).track("Map download", new AppStateInfinarioProvider(mActivity) {
					@SuppressWarnings("Unboxing")
					@Override
					public void fillAttributes(Map<String, Object> attributes) {
						super.fillAttributes(attributes);
						attributes.put("status", "started");
						attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(mTotalSize));
						attributes.put("country ids", mInstallIds);
					}
				});
			}
		}
	}

	public void registerFrwDownloadListener(FrwDownloadListener listener) {
		mListeners.add(listener);
	}

	public void unregisterFrwDownloadListener(FrwDownloadListener listener) {
		mListeners.remove(listener);
	}

	public void destroy() {
		unregisterFromCore();
		mListeners.clear();
	}

	private void registerToCore() {
		ComponentEventsReceiver.registerEventsListener(this);
	}

	private void unregisterFromCore() {
		ComponentEventsReceiver.unregisterEventsListener(this);
	}

	@Override
	public void onInstallFinished(final String id) {
		// Counts each id of this batch once; other ids and repeated callbacks are ignored.
		if (!mInstallMapProgress.containsKey(id) || !mFinishedIds.add(id)) {
			return;
		}
		++mInstalled;
		if (isDownloadFinished()) {
			// Whole seconds, truncated: 95400 ms gives 95.
			final long duration = (System.currentTimeMillis() - mDownloadTimestampStart) / 1000;
			InfinarioAnalyticsLogger.getInstance(mActivity).track("Map download", new AppStateInfinarioProvider(mActivity) {
				@SuppressWarnings("Unboxing")
				@Override
				public void fillAttributes(Map<String, Object> attributes) {
					super.fillAttributes(attributes);
					attributes.put("status", "finished");
					attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(mTotalSize));
					attributes.put("country ids", mInstallIds);
					attributes.put("duration (s)", duration);
				}
			});
			// Listeners hear this at most once per batch, because after the last id finishes every
			// id is in mFinishedIds and later callbacks return early.
			synchronized (mListeners) {
				for (FrwDownloadListener listener : mListeners) {
					listener.onFrwDownloadFinish();
				}
			}
		}
	}

	@Override
	public void onInstallWaiting(String id) {
	}

	@Override
	public void onListLoaded(ArrayList<StoreEntry> list, Boolean fromCache) {
	}

	@Override
	public void onUninstallFinished(String id) {
		// An uninstall is not expected during this flow; it is reported to Crashlytics as a
		// non-fatal exception and otherwise ignored.
		CrashlyticsHelper.logException("FrwFragment", "Uninstall in frw?", new IllegalStateException("Uninstall in frw"));
	}

	@Override
	public void onStoreMessage(String message) {
	}

	@Override
	public void onMapAdded(OfflineMapEntry entry) {
	}

	@Override
	public void onConnectionChanged(Boolean connected) {
	}

	@Override
	public void onDownloadProgressUpdated(String id, Short progress, Long total, Long current) {
		// put returns the previous value. Repeated values are skipped so listeners only hear
		// changes. Ids outside this batch are ignored.
		if (!mInstallMapProgress.containsKey(id)) {
			return;
		}
		if (!progress.equals(mInstallMapProgress.put(id, progress))) {
			double actualProgressSize = 0;
			for (int i = 0; i < mInstallMapProgress.size(); i++) {
				actualProgressSize += mInstallMapProgress.valueAt(i);
			}
			// The divisor is never zero here, since the id was found in the map. Example: three
			// maps at 100, 50 and 0 sum to 150, and 150 / 300 * 100 gives 50.
			final int totalProgress = (int) Math.round(actualProgressSize / (mInstallMapProgress.size() * 100) * 100);

			synchronized (mListeners) {
				for (FrwDownloadListener listener : mListeners) {
					listener.onFrwDownloadProgressUpdate(totalProgress);
				}
			}
		}
	}

	public boolean isDownloadFinished() {
		// With no maps this is true at once. Only finish callbacks for ids in the batch raise the
		// count.
		return mInstalled >= mInstallMapProgress.size();
	}

	public int getDownloadProgress() {
		double actualProgressSize = 0;
		for (int i = 0; i < mInstallMapProgress.size(); i++) {
			actualProgressSize += mInstallMapProgress.valueAt(i);
		}
		// For an empty batch the divisor is 0, so 0.0 / 0 is NaN, and Math.round(NaN) returns 0.
		return (int) Math.round(actualProgressSize / (mInstallMapProgress.size() * 100) * 100);
	}

	/**
	 * Callbacks run while the listener set's lock is held, on the thread that delivers component
	 * events.
	 */
	public interface FrwDownloadListener {
		void onFrwDownloadFinish();

		void onFrwDownloadProgressUpdate(int progress);
	}
}
