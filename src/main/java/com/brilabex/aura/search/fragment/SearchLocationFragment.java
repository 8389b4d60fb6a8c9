/*
 * Reuses the on-route search screen to pick a location for a home, work or favourite slot instead
 * of routing. The slot type is read from the fragment arguments in onCreate. The set-location menu
 * action is enabled only once the temporary route data is ready. Pressing it sends the current
 * list item's map selection, the slot type, 0 and a label to a SelectLocationResultCallback taken
 * from the host. Search history is turned off for this screen.
 */
package com.brilabex.aura.search.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.brilabex.aura.favorites.fragment.SelectLocationResultCallback;
import com.brilabex.aura.fragments.InputDialogFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.ListItem;

import cz.talriria.bor3.offlinemaps.R;

public class SearchLocationFragment extends SearchOnRouteFragment {

	private MemoItem.EMemoType mLocationType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			// Without arguments the type stays unset, so the switch in onOptionsItemSelected has
			// no slot to choose.
			mLocationType = args.getParcelable("arg_type");
		}
	}

	@Override
	protected int getMenuResId() {
		return R.menu.search_location_menu;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		final MenuItem saveMenuItem = menu.findItem(R.id.action_set_location);
		if (saveMenuItem != null) {
			// The menu is re-prepared each time it is shown, so the action becomes tappable only
			// after the route data reports ready.
			saveMenuItem.setEnabled(mTmpRouteData.isRouteReady());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_set_location) {
			final ListItem selectedItem = mLocationData.getCurrentItem();
			if (selectedItem != null) {
				// Each branch checks the callback for null, so with no host callback the tap is
				// consumed but nothing is delivered.
				SelectLocationResultCallback callback = retrieveCallback(SelectLocationResultCallback.class);

				switch (mLocationType) {
					case memoHome:
						if (callback != null) {
							// Home and work use a fixed localized label, while favourites take a
							// label typed by the user.
							final String memoHome = ResourceManager.getCoreString(getContext(), R.string.anui_dashboard_home);
							callback.onLocationResult(selectedItem.getMapSel(), mLocationType, 0, memoHome);
						}
						break;

					case memoWork:
						if (callback != null) {
							final String memoWork = ResourceManager.getCoreString(getContext(), R.string.anui_dashboard_work);
							callback.onLocationResult(selectedItem.getMapSel(), mLocationType, 0, memoWork);
						}
						break;

					case memoFavorites:
						handleActionFavourite(selectedItem, callback);
						break;

					default:
						break;
				}
				// The tap counts as handled whenever an item is selected, even for a type that
				// matches no case; with no current item it falls through to the parent.
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void handleActionFavourite(final ListItem selectedItem, final SelectLocationResultCallback callback) {
		// An item that is already a favourite only shows a short toast and never reaches the
		// callback, which avoids adding it twice.
		if (MemoManager.nativeIsItemFavorite(selectedItem.getLongPosition())) {
			SToast.makeText(getActivity(), R.string.anui_favorites_already_set, Toast.LENGTH_SHORT).show();
		} else {
			// The input dialog is prefilled with the POI description of the selected position, and
			// the user may edit it before confirming.
			final InputDialogFragment setFavouriteDialog = InputDialogFragment.newInstance(getActivity(),
				R.string.anui_favorites_addFavorite,
				PoiManager.nativeGetPoiDescription(selectedItem.getLongPosition()),
				new InputDialogFragment.DialogFragmentClickListener() {
					@Override
					public void onPositiveButtonClicked(Editable text) {
						if (callback != null) {
							// The user's text is passed on as it is, with no trimming and no check
							// for an empty name.
							callback.onLocationResult(selectedItem.getMapSel(), mLocationType, 0, text.toString());
						}
					}
				});
			setFavouriteDialog.showDialog(getActivity());
		}
	}

	@Override
	protected boolean shouldEnableHistory() {
		return false;
	}

}
