/*
 * Binds the favorites search to its own JNI entry points, routing each AsyncSearch hook to the
 * matching native method.
 */
package com.brilabex.aura.search.fts;

import com.brilabex.aura.search.fts.data.FavoriteResult;

public class FavoritesSearch extends AsyncSearch<FavoriteResult>
{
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
	 * Takes the nested FavoritesSearch.ResultsInterface, so callers must implement that subtype
	 * rather than the generic listener.
	 */
	public FavoritesSearch(ResultsInterface results)
	{
		super(results);
	}

	// JNI
	private static native void Search(long nativeSearch, String strSearch);
	private native long Create();
	private static native void Destroy(long nativeSearchHnd);

	public interface ResultsInterface extends AsyncSearch.ResultsInterface<FavoriteResult>
	{
	}
}
