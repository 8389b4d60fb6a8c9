/*
 * Keeps one process-wide cache of the user's home and work memo items, the route-duration results
 * computed to them, and the colors, tints and subtitle used to draw them. refreshHome and
 * refreshWork pull the items from native memo storage and drop a cached duration when an item
 * disappears or moves; updateRouteDuration stores a result only for a destination matching a
 * current item. The show flags live in default shared preferences, are read once at construction
 * and updated by the setters, while the visibility checks refresh the items and query native
 * distances on every call.
 */
package com.brilabex.aura.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.RouteDurationListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

public final class HomeWorkHelper {

	private static HomeWorkHelper sHomeWorkHelper;
	private MemoItem mHome;
	private MemoItem mWork;
	private boolean mShouldShowHome;
	private boolean mShouldShowWork;
	private RouteDurationListener.RouteDurationResult mHomeDurationResult;
	private RouteDurationListener.RouteDurationResult mWorkDurationResult;
	private final int mNoneTrafficColor, mMediumTrafficColor, mHighTrafficColor;
	private final String mTrafficDelayedSubtitle;
	private final ColorStateList mMemoSetIconBgTint, mMemoNotSetIconBgTint;
	private final int mMemoSetIconTint, mMemoNotSetIconTint;

	/**
	 * The context is used only to load preferences and resources and is not kept; the final values
	 * below are resolved once and never reloaded.
	 */
	private HomeWorkHelper(Context ctx) {
		update(ctx);

		mTrafficDelayedSubtitle = ResourceManager.getCoreString(ctx, R.string.anui_search_fts_subtitle_duration_with_delay);
		mNoneTrafficColor = UiUtils.getColor(ctx, R.color.bgTrafficNone);
		mMediumTrafficColor = UiUtils.getColor(ctx, R.color.bgTrafficMedium);
		mHighTrafficColor = UiUtils.getColor(ctx, R.color.bgTrafficHigh);

		mMemoSetIconBgTint = ColorStateList.valueOf(UiUtils.getColor(ctx, R.color.azure_radiance));
		mMemoNotSetIconBgTint = ColorStateList.valueOf(UiUtils.getColor(ctx, R.color.wild_sand));

		mMemoSetIconTint = UiUtils.getColor(ctx, R.color.white);
		mMemoNotSetIconTint = UiUtils.getColor(ctx, R.color.azure_radiance);
	}

	public static synchronized HomeWorkHelper getInstance(Context ctx) {
		if (sHomeWorkHelper == null) {
			// Building from the application context means the cached values come from it rather
			// than from whichever screen first asked.
			sHomeWorkHelper = new HomeWorkHelper(ctx.getApplicationContext());
		}
		return sHomeWorkHelper;
	}

	private void update(Context ctx) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Both flags default to true when never written.
		mShouldShowHome = sp.getBoolean("PREFERENCES_SHOULD_SHOW_HOME", true);
		mShouldShowWork = sp.getBoolean("PREFERENCES_SHOULD_SHOW_WORK", true);
	}

	public void refreshHome() {
		final MemoItem newHome = MemoManager.nativeGetHome();
		if (shouldResetDuration(mHome, newHome)) {
			mHomeDurationResult = null;
		}
		mHome = newHome;
	}

	public void refreshWork() {
		final MemoItem newWork = MemoManager.nativeGetWork();
		if (shouldResetDuration(mWork, newWork)) {
			mWorkDurationResult = null;
		}
		mWork = newWork;
	}

	/**
	 * Cases: null to null keeps; null to item resets; item to null resets; same position keeps,
	 * even if other item fields changed; different position resets.
	 */
	private boolean shouldResetDuration(MemoItem oldItem, MemoItem newItem) {
		final boolean isRemoved = newItem == null && oldItem != null;
		final boolean isChanged = newItem != null && !(oldItem != null && newItem.getLongPosition().equals(oldItem.getLongPosition()));
		return isRemoved || isChanged;
	}

	/**
	 * Home is checked first, so if home and work share a position the home result is returned;
	 * null also means nothing computed yet.
	 */
	public RouteDurationListener.RouteDurationResult getDurationResult(LongPosition destination) {
		if (isHome(destination)) {
			return mHomeDurationResult;
		} else if (isWork(destination)) {
			return mWorkDurationResult;
		}
		return null;
	}

	public MemoItem getHome() {
		return mHome;
	}

	public MemoItem getWork() {
		return mWork;
	}

	public boolean shouldShowHome() {
		refreshHome();
		// A set home ignores the preference: it shows when its distance is unknown (-1) or above
		// 1000, e.g. 500 hides it; an unset home shows only if the flag allows.
		if (mHome != null || mShouldShowHome) {
			if (mHome != null) {
				final long distance = MapControlsManager.nativeGetPointsDistance(mHome.getLongPosition());
				return distance == -1 || distance > 1000;
			}
			return true;
		}
		return false;
	}

	public boolean shouldShowWork() {
		refreshWork();
		if (mWork != null || mShouldShowWork) {
			if (mWork != null) {
				final long distance = MapControlsManager.nativeGetPointsDistance(mWork.getLongPosition());
				// Work at 2000 with home at 300 shows; with home at 5000 hides; work at -1 hides
				// when a home exists; work far with no home shows.
				if (distance == -1 || distance > 1000) {
					// Refreshing home here may also clear the cached home duration.
					refreshHome();
					if (mHome != null) {
						if (distance == -1) {
							return false;
						}
						return MapControlsManager.nativeGetPointsDistance(mHome.getLongPosition()) <= 1000;
					}
					return true;
				}
				return false;
			}
			return true;
		}
		return false;
	}

	public void setShouldShowHome(Context ctx, boolean should) {
		PreferenceManager
				.getDefaultSharedPreferences(ctx)
				.edit()
				.putBoolean("PREFERENCES_SHOULD_SHOW_HOME", should)
				.apply();

		// The in-memory flag changes immediately, while apply writes to storage asynchronously.
		mShouldShowHome = should;
	}

	public void setShouldShowWork(Context ctx, boolean should) {
		PreferenceManager
				.getDefaultSharedPreferences(ctx)
				.edit()
				.putBoolean("PREFERENCES_SHOULD_SHOW_WORK", should)
				.apply();

		mShouldShowWork = should;
	}

	public boolean isHome(LongPosition destination) {
		// Callers must pass a non-null destination whenever a home is set.
		return mHome != null && destination.equals(mHome.getLongPosition());
	}

	public boolean isWork(LongPosition destination) {
		return mWork != null && destination.equals(mWork.getLongPosition());
	}

	public void updateRouteDuration(RouteDurationListener.RouteDurationResult durationResult) {
		final LongPosition destination = durationResult.getDestination();
		if (isHome(destination)) {
			mHomeDurationResult = durationResult;
		}
		// Not an else-if, so a shared home/work position stores the result for both.
		if (isWork(destination)) {
			mWorkDurationResult = durationResult;
		}
	}

	public int getNoneTrafficColor() {
		return mNoneTrafficColor;
	}

	public int getMediumTrafficColor() {
		return mMediumTrafficColor;
	}

	public int getHighTrafficColor() {
		return mHighTrafficColor;
	}

	public String getTrafficDelayedSubtitle() {
		return mTrafficDelayedSubtitle;
	}

	public ColorStateList getMemoSetIconBgTint() {
		return mMemoSetIconBgTint;
	}

	public ColorStateList getMemoNotSetIconBgTint() {
		return mMemoNotSetIconBgTint;
	}

	public int getMemoSetIconTint() {
		return mMemoSetIconTint;
	}

	public int getMemoNotSetIconTint() {
		return mMemoNotSetIconTint;
	}
}
