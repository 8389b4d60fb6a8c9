package com.brilabex.aura.helper.loading.loadable;

import android.view.View;
import android.widget.TextView;

import com.brilabex.aura.helper.loading.LazyLoading;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.search.model.data.PoiListItem;

/**
 * Loads the description of a POI of a list (its name or address, from the core) into the text
 * view of its row, if the row still shows that POI.
 */
public class LazyPoiListItemWrapper implements LazyLoading.LazyLoadable {

	private final PoiListItem mItem;

	private LazyPoiListItemWrapper(PoiListItem item) {
		mItem = item;
	}

	public static LazyPoiListItemWrapper of(PoiListItem item) {
		return new LazyPoiListItemWrapper(item);
	}

	@Override
	public Object execute() {
		return PoiManager.nativeGetPoiDescription(mItem.getLongPosition());
	}

	@Override
	public long getIdentifier() {
		return mItem.getPoiId();
	}

	@Override
	public <R extends View> void setResult(Object result, R receiver) {
		// A recycled row has been tagged with another POI meanwhile: the result is not its own.
		if (receiver instanceof TextView && result != null && Long.valueOf(getIdentifier()).equals(receiver.getTag())) {
			((TextView) receiver).setText(result.toString());
		}
	}
}
