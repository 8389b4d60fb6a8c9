package com.brilabex.aura.search.fts;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.search.fts.data.SearchResult;

import java.util.Date;

/**
 * The inherited search(String) sends no position; the overload below adds one.
 */
public class FullTextSearch extends AsyncSearch<SearchResult>
{
	/**
	 * Constructor
	 *
	 * @param results results interface implementation
	 */
	public FullTextSearch(ResultsInterface results)
	{
		super(results);
	}

	@Override
	protected long createNativeSearch()
	{
		return Create();
	}

	@Override
	protected void destroyNativeSearch(long nativeSearch)
	{
		Destroy(nativeSearch);
	}

	@Override
	protected void searchNative(long nativeSearch, String searchedString)
	{
		Search(nativeSearch, searchedString);
	}

	/**
	 * Start search of a string user has written/spoken in Fts
	 *
	 * @param str search string
	 * @param p   near to position...
	 */
	public void search(String str, LongPosition p)
	{
		// Y is passed as latitude and X as longitude.
		Search(mNativeSearch, str, p.getY(), p.getX());
	}

	/**
	 * Get detail of result selected by user
	 *
	 * @param resultId selected result id
	 * @return selected object details
	 */
	public static SearchDetail getDetail(ResultId resultId)
	{
		// Static, so no search handle is needed; the ISO string is not sent.
		return GetDetail(resultId.getType(), resultId.getIso(), resultId.getDataIndex(), resultId.getParentIndex(), resultId.getMatchedWords());
	}

	// Fts native methods
	private native long Create();
	private static native void Destroy(long handle);
	private static native void Search(long handle, String searchString);
	private static native void Search(long handle, String searchString, int lat, int lon);
	private static native SearchDetail GetDetail(int type, int iso, int dataIndex, int parentIndex, String[] matchedWords);

	private static native void CollectTrackingData(SearchTrackingData trackingData,  long position);

	/**
	 * Collect all data required for tracking the result is sending asynchronously to C++.
	 */
	public static void collectTrackingDataAsync(final Context context, final String inputString, final String resultTitle,
												final String resultType, final String searchSource, final String resultISO,
												final LongPosition resultPosition, final int adapterPosition, ObjectHandler.ResultListener<SearchTrackingData> listener) {
		// Taken at call time, before the callback runs.
		final Date timestamp = new Date();

		ObjectHandler<SearchTrackingData> obj = new ObjectHandler<>(new ObjectHandler.Callback<SearchTrackingData>() {
			@Override
			public SearchTrackingData getMethod() {
				SearchTrackingData trackingData = new SearchTrackingData(context, timestamp, inputString, resultTitle, resultType,
						searchSource, resultISO, resultPosition, adapterPosition);

				long locationPosition;

				// the result position is passed only when no ISO is known
				if (resultISO == null) {
					// resultPosition must be non-null whenever resultISO is null.
					locationPosition = resultPosition.toNativeLong();
				} else {
					locationPosition = LongPosition.Invalid.toNativeLong();
				}

				// The same object handed to the native call is the one returned to the listener.
				CollectTrackingData(trackingData, locationPosition);

				return trackingData;
			}
		});

		obj.execute(listener);
	}

	public interface ResultsInterface extends AsyncSearch.ResultsInterface<SearchResult>
	{
	}
}
