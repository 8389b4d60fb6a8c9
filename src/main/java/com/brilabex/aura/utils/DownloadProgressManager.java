/*
 * Tracks a batch of map components being installed and drives one Android progress notification
 * with id 1 from component callbacks, while logging "started" and "finished" analytics events. The
 * constructor or add() registers entries by id in the installing map and logs a start event.
 * onDownloadProgressUpdated averages the progress of every entry into one percentage.
 * onInstallFinished records titles, and once every registered entry is installed, downloadFinished
 * logs the finish, turns the notification into a dismissable completion message and clears both
 * maps, so the next add starts a fresh batch. Notification objects exist only when the app's
 * launch PendingIntent is non-null.
 */
package com.brilabex.aura.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.ComponentsListener;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.tracker.TrackerUtils;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadProgressManager implements ComponentsListener {

	/**
	 * Every entry of the current batch, keyed by id; entries stay here after they install, so
	 * batch counts and progress averages cover the whole batch.
	 */
	private ArrayMap<String, ComponentEntry> mInstallingSimpleArrayMap = new ArrayMap<>();
	/**
	 * Id to title of batch entries already installed; when its size matches the installing map's
	 * size, the batch is complete.
	 */
	private ArrayMap<String, String> mInstalledMaps = new ArrayMap<>();
	private boolean mShowProgressInfo;
	private Context mContext;
	private String mDownloadProgressMsg;
	private String mProgressMsg;
	private String mTitleWithMap;
	private String mTitleWithCount;
	private String mDownloadCompletedMsg;
	private String mDownloadingMsg;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private NotificationCompat.BigTextStyle mBigTextStyle;
	/**
	 * Zero means no batch timer is running; it is set by the first start event of a batch and
	 * reset in downloadFinished.
	 */
	private long mStartMapDownloadTime = 0;
	private String mInfinarioEvent;
	/**
	 * Accumulated across add calls, reduced on uninstall, and reported through
	 * TrackerUtils.bytesToMegabytes in the finish event.
	 */
	private long mDownloadSize = 0;

	public DownloadProgressManager(Context context, List<ComponentEntry> entriesToInstall, boolean showProgressInfo, String infinarioEvent, long downloadSize) {
        mContext = context;
		if (entriesToInstall != null) {
			addInstallItems(entriesToInstall, infinarioEvent, downloadSize);
			// The flag is applied only when a list is given; otherwise it keeps its default of
			// false.
			mShowProgressInfo = showProgressInfo;
		}
		// Without a launch intent, mBuilder and mNotificationManager stay null, and every
		// notification step below is skipped.
		final PendingIntent contentIntent = GuiUtils.getPackageLaunchPendingIntent(context);
		if (contentIntent != null) {
			mProgressMsg = ResourceManager.getCoreString(context, R.string.anui_settings_info_progress_notification_msg_progress);
			mTitleWithMap = ResourceManager.getCoreString(context, R.string.anui_settings_info_progress_notification_title_map);
			mTitleWithCount = ResourceManager.getCoreString(context, R.string.anui_settings_info_progress_notification_title_count);
			mDownloadCompletedMsg = ResourceManager.getCoreString(context, R.string.anui_settings_info_progress_notification_complete_msg);
			mDownloadProgressMsg = ResourceManager.getCoreString(context, R.string.anui_settings_info_progress_notification_msg);
			mDownloadingMsg = ResourceManager.getCoreString(context, R.string.anui_frw_downloading);
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(context);
			mBigTextStyle = new NotificationCompat.BigTextStyle();
			final String contentText = getProgressMsgText(0);
			mBuilder.setContentTitle(mDownloadProgressMsg)
					.setStyle(mBigTextStyle.bigText(contentText))
					.setContentText(contentText)
					.setColor(UiUtils.getColor(context, R.color.azure_radiance))
					.setContentIntent(contentIntent)
					.setAutoCancel(false)
					.setSmallIcon(R.drawable.notification_icon);
		}
	}

	@Override
	public void onInstallFinished(String id) {
		// Ids outside the current batch are ignored.
		if (mInstallingSimpleArrayMap.containsKey(id)) {
			ComponentEntry mapEntry = mInstallingSimpleArrayMap.get(id);
			TrackerUtils.addInstalledMapToPrefs(mContext, mapEntry.getRegion());
			mInstalledMaps.put(id, mapEntry.getTitle());
			// With a batch of 3, the third distinct finish makes the sizes 3 and 3 and triggers
			// downloadFinished; a repeated finish for the same id only overwrites its title and
			// does not count twice.
			if (mInstalledMaps.size() == mInstallingSimpleArrayMap.size()) {
				downloadFinished();
			}
		}
	}

	/**
	 * Returns the entries not yet installed, in the installing map's key order.
	 */
	public List<ComponentEntry> getInstallingItems() {
		final List<ComponentEntry> entries = new ArrayList<>();
		for (String mapKey : mInstallingSimpleArrayMap.keySet()) {
			if (!mInstalledMaps.containsKey(mapKey)) {
				entries.add(mInstallingSimpleArrayMap.get(mapKey));
			}
		}
		return entries;
	}

	@Override
	public void onDownloadProgressUpdated(String id, Short progress, Long total, Long downloaded) {
		final ComponentEntry installingMapEntry = mInstallingSimpleArrayMap.get(id);
		// A callback that repeats the stored percentage does nothing; the new value is stored
		// before the builder check, so averages stay correct even without a notification.
		if (installingMapEntry != null && !progress.equals(installingMapEntry.getProgress())) {
			installingMapEntry.setProgress(progress);
			if (mBuilder == null) {
				return;
			}
			double actualProgressSize = 0;
			for (int i = 0; i < mInstallingSimpleArrayMap.size(); i++) {
				actualProgressSize += (double) mInstallingSimpleArrayMap.valueAt(i).getProgress();
			}
			// Installed entries still contribute their last stored progress; for example, two
			// entries at 100 and 50 give 150 / 200 * 100 = 75.
			final int totalProgress = (int) Math.round((actualProgressSize / (mInstallingSimpleArrayMap.size() * 100)) * 100);
			mBuilder.setProgress(100, totalProgress, false);
			if (mShowProgressInfo) {
				if (mInstallingSimpleArrayMap.size() == 1) {
					mBuilder.setContentTitle(String.format(mTitleWithMap, mInstallingSimpleArrayMap.valueAt(0).getTitle()));
				}
				else {
					// Passes the installed count plus one and the batch size; for example, with 1
					// of 3 installed it passes 2 and 3, plus the title of the entry reporting
					// progress.
					mBuilder.setContentTitle(String.format(mTitleWithCount, mInstalledMaps.size() + 1, mInstallingSimpleArrayMap.size(), installingMapEntry.getTitle()));
				}
			}
			else {
				mBuilder.setContentTitle(mDownloadingMsg);
			}
			final String contentText = getProgressMsgText(totalProgress);
			mBuilder.setContentText(contentText);
			mBuilder.setStyle(mBigTextStyle.bigText(contentText));
			// Every method uses notification id 1, so each call replaces the same notification.
			mNotificationManager.notify(1, mBuilder.build());
		}
	}

	@Override
	public void onUninstallFinished(String id) {
		if (mInstallingSimpleArrayMap.containsKey(id)) {
			// Removing the entry shrinks the batch and takes its size out of the running total.
			final ComponentEntry removedEntry = mInstallingSimpleArrayMap.remove(id);
			mDownloadSize -= removedEntry.getComponentSize();
			// An installed entry also loses its title, so both map sizes stay comparable.
			// Otherwise, if every remaining entry is already installed (batch of 2 with one
			// installed, the pending one uninstalled: 1 equals 1), the notification is cancelled
			// without a finish event.
			if (mInstalledMaps.containsKey(id)) {
				mInstalledMaps.remove(id);
			}
			else if (mInstalledMaps.size() == mInstallingSimpleArrayMap.size() && mNotificationManager != null) {
				mNotificationManager.cancel(1);
			}
		}
	}

	@Override
	public void onInstallWaiting(String id) {
		//nothing to do here
	}

	@Override
	public void onMapAdded(OfflineMapEntry mapAdded) {
		//nothing to do here
	}

	public void clearNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(1);
		}
	}

	public void add(List<ComponentEntry> entriesToInstall, boolean showProgressInfo, String infinarioEvent, long downloadSize) {
		// An empty batch means the previous notification may still show the completion state, so
		// the builder is reset to a 0% progress notification that cannot be dismissed by tapping.
		if (mBuilder != null && mInstallingSimpleArrayMap.size() == 0) {
			final String contentText = getProgressMsgText(0);
			mBuilder.setAutoCancel(false).setProgress(100, 0, false).setContentTitle(mDownloadProgressMsg)
					.setContentText(contentText).setStyle(mBigTextStyle.bigText(contentText));
		}
		addInstallItems(entriesToInstall, infinarioEvent, downloadSize);
		mShowProgressInfo = showProgressInfo;

		if (mBuilder != null) {
			// Posted at once so the new batch is visible before the first progress callback;
			// mNotificationManager is set whenever mBuilder is.
			mNotificationManager.notify(1, mBuilder.build());
		}
	}

	@Override
	public void onListLoaded(ArrayList<StoreEntry> list, Boolean isUpdateRequired) {
        //nothing to do here
	}

    @Override
    public void onStoreMessage(String msg) {
        //nothing to do here
    }

    @Override
	public void onConnectionChanged(Boolean hasConnection) {
		//nothing to do here
	}

	private void downloadFinished() {
		final Set<String> countryIDs = new HashSet<>();
		for (final ComponentEntry componentEntry : mInstallingSimpleArrayMap.values()) {
			countryIDs.add(componentEntry.getId());
		}

		//TRACK EVENT : Map download finished
		if (!countryIDs.isEmpty()) {
			// Duration and size are copied to locals, so the provider sees these values even after
			// the fields are reset below.
			final long duration = (System.currentTimeMillis() - mStartMapDownloadTime) / 1000;
			final long totalSize = mDownloadSize;
			InfinarioAnalyticsLogger.getInstance(mContext).track(mInfinarioEvent, new AppStateInfinarioProvider(mContext) {
				@Override
				public void fillAttributes(Map<String, Object> attributes) {
					super.fillAttributes(attributes);
					attributes.put("status", "finished");
					attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(totalSize));
					attributes.put("country ids", countryIDs.toArray(new String[countryIDs.size()]));
					attributes.put("duration (s)", duration);
				}
			});
		}

		mStartMapDownloadTime = 0;
		mDownloadSize = 0;
		// Titles are collected here because both maps are cleared at the end of this method.
		final String downloadedTitles = getFinishedMapsTitles();
		if (mBuilder != null) {
			mBuilder.setContentTitle(mDownloadCompletedMsg)
					.setContentText(downloadedTitles)
					.setStyle(mBigTextStyle.bigText(downloadedTitles))
					.setProgress(0, 0, false).setAutoCancel(true);

			mNotificationManager.notify(1, mBuilder.build());
		}
		// Clearing both maps makes the next add start a new batch: its size total restarts and the
		// builder is reset.
		mInstallingSimpleArrayMap.clear();
		mInstalledMaps.clear();
	}

	private String getFinishedMapsTitles() {
		// Titles follow the index order of mInstalledMaps and are joined with ", ".
		final String[] names = new String[mInstalledMaps.size()];
		for (int i = 0; i < mInstalledMaps.size(); i++) {
			names[i] = mInstalledMaps.valueAt(i);
		}
		return TextUtils.join(", ", names);
	}

	private String getProgressMsgText(int progress) {
		return String.format(mProgressMsg, progress);
	}

	private void addInstallItems(List<ComponentEntry> entriesToInstall, String infinarioEvent, long downloadSize) {
		// A new batch restarts the size; otherwise sizes accumulate, so adding 100 and then 50
		// during one batch gives 150.
		if (mInstallingSimpleArrayMap.isEmpty()) {
			mDownloadSize = 0;
		}
		// The latest call's event name replaces any earlier one and is also used for the finish
		// event.
		mInfinarioEvent = infinarioEvent;
		mDownloadSize += downloadSize;
		final Set<String> countryIDs = new HashSet<>();
		for (ComponentEntry entry : entriesToInstall) {
			// A duplicate id replaces the earlier entry without growing the batch, though its size
			// is still added.
			mInstallingSimpleArrayMap.put(entry.getId(), entry);
			countryIDs.add(entry.getId());
		}

		//TRACK EVENT : Map download begin
		if (!countryIDs.isEmpty()) {
			// The timer keeps the time of the first non-empty add in the batch.
			if (mStartMapDownloadTime == 0) {
				mStartMapDownloadTime = System.currentTimeMillis();
			}

			InfinarioAnalyticsLogger.getInstance(mContext).track(infinarioEvent, new AppStateInfinarioProvider(mContext) {
				@Override
				public void fillAttributes(Map<String, Object> attributes) {
					super.fillAttributes(attributes);
					attributes.put("status", "started");
					// The start event reports only this call's size, not the accumulated total.
					attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(downloadSize));
					attributes.put("country ids", countryIDs.toArray(new String[countryIDs.size()]));
				}
			});
		}
	}
}
