/*
 * Sends app-language analytics through the shared InfinarioAnalyticsLogger instance obtained from
 * the stored context. One call logs a language-change event carrying the old and new language, and
 * the other refreshes the user's app-language attribute. The two calls are independent.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.analytics.providers.AppLanguageChangeInfinarioProvider;

public class AppLanguageChangeTracker {

	private final Context mContext;

	public AppLanguageChangeTracker(Context context) {
		mContext = context;
	}

	public void trackLangChanged(String oldLang, String newLang) {
		final InfinarioLoggerInterface infinarioAnalyticsLogger = InfinarioAnalyticsLogger.getInstance(mContext);
		infinarioAnalyticsLogger.track("App language changed", new AppLanguageChangeInfinarioProvider(oldLang, newLang));
	}

	public void updateUserAttrLanguageApp() {
		InfinarioAnalyticsLogger.getInstance(mContext).updateAppLanguage();
	}
}
