/*
 * Collects search-screen state through its setters and voice-search callbacks, then reports screen
 * entry and exit, query timing, result taps, voice search and POI panel events to the analytics
 * logger. Each event builds an anonymous attribute provider that reads the tracker's fields inside
 * fillAttributes, so the values sent are those held when the payload is filled. searchStart resets
 * the typed length, and the voice length stored by voiceSearchExit is compared with it to tell a
 * spoken query from an edited one.
 */
package com.brilabex.aura.search.fts;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;

import java.util.Map;

public class FtsAnalyticsTracker
{
	private final Context mContext;

	private String mSource;
	private boolean mHasMapInstalled;

	/**
	 * Length of the typed query. Zero means nothing was searched, and a value equal to
	 * mVoiceSearchSize means the text came unchanged from voice input.
	 */
	private int mSearchSize;
	/**
	 * Length of the last voice result, set only by voiceSearchExit; it is zero when no voice
	 * search happened or the result was blank.
	 */
	private int mVoiceSearchSize;
	/**
	 * Start time of the current query, read by searchingStop; searchingStart must run first or the
	 * duration is measured from zero.
	 */
	private long mSearchStartingTime;

	private boolean mScrolled;

	private boolean mHasHistory;

	public FtsAnalyticsTracker(Context context)
	{
		mContext = context;
	}

	public void setSource(String source)
	{
		mSource = source;
	}

	public void setMapInstalled(boolean hasMapInstalled)
	{
		mHasMapInstalled = hasMapInstalled;
	}

	public void setScrolled(boolean scrolled)
	{
		mScrolled = scrolled;
	}

	public void setSearchSize(int textSize)
	{
		this.mSearchSize = textSize;
	}

	public void setHasHistory(boolean hasHistory)
	{
		this.mHasHistory = hasHistory;
	}

	public void searchStart()
	{
		// Resets the typed length so the exit event reports searched as no until setSearchSize is
		// called again.
		mSearchSize = 0;

		InfinarioAnalyticsLogger.getInstance(mContext).track("Search screen", new SimpleRouteInfoInfinarioProvider() {
			@Override
			public void fillAttributes(Map<String, Object> payload)
			{
				super.fillAttributes(payload);
				payload.put("action", "enter");
				if (mSource != null) payload.put("source", mSource);
				payload.put("has maps", mHasMapInstalled ? "yes" : "no");
			}
		});
	}

	public void searchExit(String exit)
	{
		InfinarioAnalyticsLogger.getInstance(mContext).track("Search screen", new SimpleRouteInfoInfinarioProvider() {
			@Override
			public void fillAttributes(Map<String, Object> payload)
			{
				super.fillAttributes(payload);
				payload.put("action", "exit");
				payload.put("exit", exit);
				payload.put("searched", mSearchSize > 0 ? "yes" : "no");
				payload.put("history shown", mHasHistory ? "yes" : "no");
			}
		});

		// add voice search info, if it occurred
		if (mVoiceSearchSize > 0)
		{
			// Reports the follow-up to a voice query: searched when the typed length still equals
			// the voice length, and edit when they differ, for example 6 against 9.
			InfinarioAnalyticsLogger.getInstance(mContext).track("Voice search", new InfinarioAnalyticsLogger.AttributeProvider() {
				@Override
				public void fillAttributes(Map<String, Object> payload)
				{
					payload.put("post action", mVoiceSearchSize == mSearchSize ? "searched" : "edit");
				}
			});
		}
	}

	public void searchingStart()
	{
		mSearchStartingTime = System.currentTimeMillis();
	}

	public void searchingStop()
	{
		InfinarioAnalyticsLogger.getInstance(mContext).track("Searching", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> payload)
			{
				payload.put("action", "search");
				payload.put("number of characters written", mSearchSize);
				payload.put("time to load suggestions (ms)", System.currentTimeMillis() - mSearchStartingTime);
			}
		});
	}

	public void onResultClicked(final int position, final int countOfResults, final String searchCategory)
	{
		InfinarioAnalyticsLogger.getInstance(mContext).track("Searching", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> payload)
			{
				final String type;
				// Classifies the query. A voice length of 5 with a typed length of 5 gives speak,
				// a typed length of 7 gives write, and a typed length of 0 gives none.
				if ((mVoiceSearchSize > 0) && (mVoiceSearchSize == mSearchSize)) {
					type = "speak";
				}
				else if(mSearchSize > 0) {
					type = "write";
				}
				else {
					type = "none";
				}

				payload.put("search position", "main");
				// Position 0 is sent as the string 1 - enter; other positions become a 1-based
				// rank, so position 2 is sent as 3.
				payload.put("rank of tapped suggestion", (position == 0 ? "1 - enter" : position + 1));
				payload.put("number of suggestions", countOfResults);
				payload.put("category of tapped suggestion", searchCategory);
				payload.put("scrolled", mScrolled ? "yes" : "no");
				payload.put("type", type);
				payload.put("action", "tap");
			}
		});
	}

	public void voiceSearchStart()
	{
		InfinarioAnalyticsLogger.getInstance(mContext).track("Voice search", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> payload)
			{
				payload.put("action", "enter");
			}
		});
	}

	public void voiceSearchExit(final int size)
	{
		// Stored before tracking so that later exit, tap and clear events can compare against it.
		mVoiceSearchSize = size;
		InfinarioAnalyticsLogger.getInstance(mContext).track("Voice search", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> payload)
			{
				payload.put("action", "exit");
				payload.put("result", mVoiceSearchSize > 0 ? "success" : "blank");
				payload.put("number of chars", mVoiceSearchSize);
			}
		});
	}

	public void poiPanelClicked(final String poiPanelName)
	{
		if (poiPanelName == null) return;

		InfinarioAnalyticsLogger.getInstance(mContext).track("POI panel", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> payload)
			{
				payload.put("category enter", poiPanelName);
			}
		});
	}

	public void clearButtonClicked()
	{
		// Reports a delete follow-up only when a voice length has been recorded.
		if (mVoiceSearchSize != 0) {
			InfinarioAnalyticsLogger.getInstance(mContext).track("Voice search", new InfinarioAnalyticsLogger.AttributeProvider() {
				@Override
				public void fillAttributes(Map<String, Object> payload)
				{
					payload.put("post action", "delete");
				}
			});
		}
	}
}
