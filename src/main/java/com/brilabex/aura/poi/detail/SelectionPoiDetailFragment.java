package com.brilabex.aura.poi.detail;

import android.os.Bundle;
import android.text.Editable;
import android.widget.Toast;

import com.brilabex.aura.favorites.fragment.SelectLocationResultCallback;
import com.brilabex.aura.fragments.InputDialogFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.PoiDetailsInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.PoiDetailView;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Detail of a place while home, work or a favourite is being picked on the map (argument
 * poi_select_type; poi_id the place's POI): the main button picks it and tells the
 * SelectLocationResultCallback (a favourite gets a name first).
 */
public class SelectionPoiDetailFragment extends AbstractPoiDetailFragment {

	private MemoItem.EMemoType mLocationType;
	private long mPoiId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mLocationType = args.getParcelable("poi_select_type");
			mPoiId = args.getLong("poi_id");
		}
	}

	@Override
	protected void setupMainButton(PoiDetailView poiDetailView) {
		final int icon;
		final int text;
		if (mLocationType == MemoItem.EMemoType.memoHome) {
			icon = R.drawable.ic_home;
			text = R.string.anui_home_work_setAsHomeTitle;
		} else if (mLocationType == MemoItem.EMemoType.memoWork) {
			icon = R.drawable.ic_work;
			text = R.string.anui_home_work_setAsWorkTitle;
		} else {
			icon = R.drawable.ic_favorite;
			text = R.string.anui_home_work_setFavoriteTitle;
		}
		poiDetailView.setupMainButton(icon, text, new PoiDetailView.OnButtonClickedListener() {
			@Override
			public void onClicked(MapSelection selection) {
				if (selection != null && getActivity() != null) {
					select(selection);
				}
			}
		});
	}

	private void select(final MapSelection selection) {
		final SelectLocationResultCallback callback = retrieveCallback(SelectLocationResultCallback.class);
		final int category = mPoiId != 0 ? PoiDetailsInfo.nativeGetPoiCategory(mPoiId) : 0;
		if (mLocationType == MemoItem.EMemoType.memoHome || mLocationType == MemoItem.EMemoType.memoWork) {
			String label = ResourceManager.getCoreString(getContext(), mLocationType == MemoItem.EMemoType.memoHome
					? R.string.anui_dashboard_home : R.string.anui_dashboard_work);
			if (callback != null) {
				callback.onLocationResult(selection, mLocationType, category, label);
			}
			performHomeAction();
		} else if (MemoManager.nativeIsItemFavorite(selection.getPosition())) {
			SToast.makeText(getActivity(), R.string.anui_favorites_already_set, Toast.LENGTH_SHORT).show();
		} else {
			InputDialogFragment.newInstance(getActivity(), R.string.anui_favorites_addFavorite, mTitle,
					new InputDialogFragment.DialogFragmentClickListener() {
						@Override
						public void onPositiveButtonClicked(Editable text) {
							if (callback != null) {
								callback.onLocationResult(selection, mLocationType, category, text.toString());
							}
							performHomeAction();
						}
					}).showDialog(getActivity());
		}
	}
}
