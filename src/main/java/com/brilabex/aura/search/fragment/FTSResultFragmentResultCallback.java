package com.brilabex.aura.search.fragment;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;

/**
 * Told by a full-text search result screen, when it is left, which text to put back into the
 * search field.
 */
public interface FTSResultFragmentResultCallback extends FragmentResultCallback {

	void onFTSResultFragmentResult(String searchString);
}
