/*
 * Wraps a native search behind a long handle. The constructor stores the listener and has the
 * subclass create the handle. search and destroy pass that handle back to the subclass hooks, and
 * onResults forwards each batch to the listener.
 */
package com.brilabex.aura.search.fts;

import com.brilabex.aura.search.fts.data.SearchResult;

public abstract class AsyncSearch<T extends SearchResult>
{
	long mNativeSearch;

	AsyncSearch(ResultsInterface<T> resultsInterface)
	{
		mResultsInterface = resultsInterface;
		// This runs the subclass override before the subclass's own fields are set, so overrides
		// must not depend on them.
		mNativeSearch = createNativeSearch();
	}

	public void destroy()
	{
		destroyNativeSearch(mNativeSearch);
	}

	public void search(String searchedString)
	{
		searchNative(mNativeSearch, searchedString);
	}

	public void onResults(String text, T[] results, boolean finished)
	{
		mResultsInterface.onResults(text, results, finished);
	}

	protected abstract long createNativeSearch();

	protected abstract void destroyNativeSearch(long nativeSearch);

	protected abstract void searchNative(long nativeSearch, String searchedString);

	private final ResultsInterface<T> mResultsInterface;

	public interface ResultsInterface<T extends SearchResult>
	{
		void onResults(String text, T[] results, boolean finished);
	}
}
