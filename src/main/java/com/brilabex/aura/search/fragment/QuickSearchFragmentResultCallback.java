/*
 * Declares the callback through which a quick-search fragment hands the chosen QuickSearchItem
 * back to its host.
 */
package com.brilabex.aura.search.fragment;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.search.model.data.QuickSearchItem;

public interface QuickSearchFragmentResultCallback extends FragmentResultCallback {
	void onQuickSearchFragmentResult(QuickSearchItem origItem);
}
