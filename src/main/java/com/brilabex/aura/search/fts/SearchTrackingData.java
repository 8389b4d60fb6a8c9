/*
 * Realm-stored record of one search: the text typed, the result picked and where it sat in the
 * list, plus later facts about the route and navigation that followed. The package-private
 * constructor captures the search-time fields, and package-private setters add the navigation
 * outcome afterwards. Getters and toString expose the record. The app version name is looked up
 * once and shared by every later instance.
 */
package com.brilabex.aura.search.fts;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.utils.RealmString;
import com.brilabex.aura.utils.Utils;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchTrackingData extends RealmObject
{
	/**
	 * One static formatter serves every instance; the pattern gives milliseconds and a time-zone
	 * offset after the seconds.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat DATE_ISO8601_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
	/**
	 * Process-wide cache filled on the first construction that takes a Context, so the version
	 * lookup runs only once.
	 */
	private static String sAppVersion;

	private Date mTimestamp;
	private String mInputString;

	private String mResultTitle;
	private String mResultType;
	private String mResultSource;
	/**
	 * Country code of the picked result; setData overwrites it only when it is given a non-null
	 * value.
	 */
	private String mResultISO;

	/**
	 * Result coordinates are stored as separate ints because the record keeps only simple fields
	 * and lists, not a LongPosition.
	 */
	private int mResultPositionX;
	private int mResultPositionY;
	/**
	 * Index of the picked row in the result list.
	 */
	private int mAdapterPosition;
	private String mAppVersion;

	private int mActualPositionX;
	private int mActualPositionY;
	private boolean mHasRoute;
	@SuppressWarnings("FieldCanBeLocal")
	private RealmList<RealmString> mMapISOs;
	private String mMapVersion;
	private boolean mWantsLocationData;
	private boolean mIsNavigating;
	private String mRouteFinishReason;
	/**
	 * End position stays at LongPosition.Invalid until both setters are called, so an unset end
	 * can be told apart from a real coordinate.
	 */
	private int mEndPositionX;
	private int mEndPositionY;

	/**
	 * Defaults make a new record mean "no end point, no location wish, not navigating, reason
	 * unknown" until the setters change them.
	 */
	public SearchTrackingData()
	{
		// empty constructor is needed due to realm
		mEndPositionX = LongPosition.Invalid.getX();
		mEndPositionY = LongPosition.Invalid.getY();
		mWantsLocationData = false;
		mIsNavigating = false;
		mRouteFinishReason = "unknown";
	}

	/**
	 * Sets the same defaults as the no-argument constructor without calling it, then copies the
	 * search-time values; position must be non-null because its X and Y are read at once.
	 */
	SearchTrackingData(Context context, Date timestamp, String inputString, String resultTitle, String resultType, String searchSource, String resultISO, LongPosition position, int adapterPosition)
	{
		mEndPositionX = LongPosition.Invalid.getX();
		mEndPositionY = LongPosition.Invalid.getY();
		mWantsLocationData = false;
		mIsNavigating = false;
		mRouteFinishReason = "unknown";
		mTimestamp = timestamp;
		mInputString = inputString;
		mResultTitle = resultTitle;
		mResultType = resultType;
		mResultSource = searchSource;
		mResultISO = resultISO;
		mResultPositionX = position.getX();
		mResultPositionY = position.getY();
		mAdapterPosition = adapterPosition;
		// The Context is used only on the first call; later instances reuse the cached name.
		if(sAppVersion == null)
		{
			 sAppVersion = Utils.getAppVersionName(context);
		}
		mAppVersion = sAppVersion;
	}

	/**
	 * Replaces the map ISO list instead of appending to it; mapISOs must be non-null, and each
	 * string becomes a RealmString in the same order.
	 */
	private void setData(String resultISO, long actualPosition, boolean hasRoute, String[] mapISOs, String mapVersion)
	{
		// A null ISO keeps the value set in the constructor.
		if(resultISO != null)
		{
			mResultISO = resultISO;
		}

		// actualPosition is a packed long that LongPosition splits into X and Y.
		LongPosition longPosition = new LongPosition(actualPosition);
		mActualPositionX = longPosition.getX();
		mActualPositionY = longPosition.getY();
		mHasRoute = hasRoute;

		mMapISOs = new RealmList<>();
		for (String iso : mapISOs)
		{
			mMapISOs.add(new RealmString(iso));
		}
		mMapVersion = mapVersion;
	}

	void setWantsLocationData(boolean wantsLocationData)
	{
		mWantsLocationData = wantsLocationData;
	}

	void setNavigating(boolean navigating)
	{
		mIsNavigating = navigating;
	}

	public String getRouteFinishReason()
	{
		return mRouteFinishReason;
	}

	void setRouteFinishReason(String routeFinishReason)
	{
		mRouteFinishReason = routeFinishReason;
	}

	void setEndPositionX(int endPositionX)
	{
		mEndPositionX = endPositionX;
	}

	void setEndPositionY(int endPositionY)
	{
		mEndPositionY = endPositionY;
	}

	@Override
	public String toString()
	{
		return "SearchTrackingData{" +
				"Timestamp='" + mTimestamp +
				"', InputString='" + mInputString +
				"', ResultTitle='" + mResultTitle +
				"', ResultType='" + mResultType +
				"', ResultSource='" + mResultSource +
				"', ResultPositionX=" + mResultPositionX +
				", ResultPositionY=" + mResultPositionY +
				", AdapterPosition=" + mAdapterPosition +
				", AppVersion='" + mAppVersion +
				"', ResultISO='" + mResultISO +
				"', ActualPositionX=" + mActualPositionX +
				"', ActualPositionY=" + mActualPositionY +
				"', HasRoute=" + mHasRoute +
				"', MapISOs=" + getMapIsos() +
				"', MapVersion='" + mMapVersion +
				"', WantsLocationData='" + mWantsLocationData +
				"', IsNavigating='" + mIsNavigating +
				"', RouteFinishReason='" + mRouteFinishReason +
				"', EndPositionX='" + mEndPositionX +
				"', EndPositionY='" + mEndPositionY +
				"'}";
	}

	/**
	 * Builds a bracketed, comma-separated list with no spaces and no trailing comma; a null or
	 * empty list gives "[]".
	 */
	private String getMapIsos()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		int length = mMapISOs == null ? 0 : mMapISOs.size();
		for(int i = 0; i < length; i++)
		{
			builder.append(mMapISOs.get(i).toString());
			// A comma goes after every entry except the last, so two entries give "[a,b]".
			if(i < length - 1)
			{
				builder.append(',');
			}
		}
		builder.append("]");

		return builder.toString();
	}

	public String getFormattedTimestamp()
	{
		return DATE_ISO8601_FORMAT.format(mTimestamp);
	}

	public String getInputString()
	{
		return mInputString;
	}

	public String getMapVersion()
	{
		return mMapVersion;
	}

	public String getAppVersion()
	{
		return mAppVersion;
	}

	public int getActualPositionX()
	{
		return mActualPositionX;
	}

	public int getActualPositionY()
	{
		return mActualPositionY;
	}

	public int getEndPositionX()
	{
		return mEndPositionX;
	}

	public int getEndPositionY()
	{
		return mEndPositionY;
	}

	public RealmList<RealmString> getMapISOs()
	{
		return mMapISOs;
	}

	public String getResultTitle()
	{
		return mResultTitle;
	}

	public String getResultType()
	{
		return mResultType;
	}

	public String getResultSource()
	{
		return mResultSource;
	}

	public String getResultISO()
	{
		return mResultISO;
	}

	public int getResultPositionX()
	{
		return mResultPositionX;
	}

	public int getResultPositionY()
	{
		return mResultPositionY;
	}

	public int getAdapterPosition()
	{
		return mAdapterPosition;
	}

	public boolean navigationStarted()
	{
		return mIsNavigating;
	}
}
