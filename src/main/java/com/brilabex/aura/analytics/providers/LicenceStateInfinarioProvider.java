/*
 * Reports the current licence state and caches it. fillAttributes reads a LicenceState from
 * TrackerUtils and logs its state, plus its expiration when one is set. It then writes both values
 * to the default shared preferences under fixed keys.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.tracker.TrackerUtils;

import java.util.Map;

public class LicenceStateInfinarioProvider  implements InfinarioAnalyticsLogger.AttributeProvider  {

	/**
	 * An expiration timestamp of -1 marks a licence with no expiration; the one-argument
	 * constructor sets that value.
	 */
	public static class LicenceState {
		private final long mExpirationTimestamp;
		private final String mState;

		public LicenceState(String state) {
			this(state, -1);
		}

		public LicenceState(String state, long expirationTimestamp) {
			mState = state;
			mExpirationTimestamp = expirationTimestamp;
		}

		public String getState() {
			return mState;
		}

		long getExpirationTimestamp() {
			return mExpirationTimestamp;
		}

		boolean hasValidExpirationTimestamp() {
			return mExpirationTimestamp != -1;
		}
	}

	protected final Context mContext;

	public LicenceStateInfinarioProvider(Context context) {
		// A null context is reported through CrashlyticsHelper and kept as null; otherwise the
		// application context is stored instead of the one passed in.
		if (null == context) {
			CrashlyticsHelper.logException(LicenceStateInfinarioProvider.class.getName(),
					"nullContext", new IllegalStateException("Context is null in InfinarioProvider"));
			mContext = null;
		} else {
			mContext = context.getApplicationContext();
		}
	}

	@Override
	public void fillAttributes(Map<String, Object> map) {
		LicenceState licenceState = TrackerUtils.getLicenseState(mContext);
		map.put("license type", licenceState.getState());
		if (licenceState.hasValidExpirationTimestamp()) {
			map.put("trial expiration", licenceState.getExpirationTimestamp());
		}

		// Both values are cached on every call, a -1 expiration included; apply writes the change
		// asynchronously.
		PreferenceManager.getDefaultSharedPreferences(mContext)
						 .edit()
						 .putString("key_cached_license", licenceState.getState())
						 .putLong("key_cached_license_expiration", licenceState.getExpirationTimestamp())
						 .apply();
	}

}
