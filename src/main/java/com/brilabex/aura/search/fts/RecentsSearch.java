package com.brilabex.aura.search.fts;

import com.brilabex.aura.search.fts.data.RecentResult;

public class RecentsSearch extends AsyncSearch<RecentResult>
{
	/**
	 * Constructor
	 *
	 * @param results results interface implementation
	 */
	public RecentsSearch(ResultsInterface results)
	{
		super(results);
	}

	/**
	 * Start search of a string user has written/spoken in Recents
	 *
	 * @param str search string
	 */
	public void search(String str, int maxCount)
	{
		Search(mNativeSearch, str, maxCount);
	}

	/**
	 * Checks if all elements loaded.
	 *
	 */
	public boolean isCompleted()
	{
		// Callers can use this to decide whether nextResults is still worth calling.
		return IsCompleted(mNativeSearch);
	}

	/**
	 * Returns next maxCount of elements.
	 *
	 * @param maxCount maximum count of loaded elements
	 */
	public void nextResults(int maxCount)
	{
		// Continues the current search on the same handle rather than starting a new one.
		NextResults(mNativeSearch, maxCount);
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
		// The inherited search(String) passes -1 as the count, unlike search(String, int), which
		// forwards the caller's value.
		Search(nativeSearch, searchedString, -1);
	}

	// Recents native methods
	private native long Create();
	private static native void Destroy(long nativeSearch);
	private static native void Search(long nativeSearch, String searchString, int max);
	private static native boolean IsCompleted(long nativeSearch);
	private static native void NextResults(long nativeSearch, int max);

	public interface ResultsInterface extends AsyncSearch.ResultsInterface<RecentResult>
	{
	}
}
