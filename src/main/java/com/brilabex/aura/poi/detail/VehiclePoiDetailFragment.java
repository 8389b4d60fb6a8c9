package com.brilabex.aura.poi.detail;

import android.text.Editable;
import android.widget.Toast;

import com.brilabex.aura.fragments.InputDialogFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.views.PoiDetailView;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Detail of the vehicle's position (the current position tapped on the map): it can be saved as a
 * favourite under a name the user gives.
 */
public class VehiclePoiDetailFragment extends AbstractPoiDetailFragment {

	@Override
	protected void setupMainButton(PoiDetailView poiDetailView) {
		poiDetailView.setupMainButton(R.drawable.ic_favorite, R.string.anui_favorites_addFavorite, new PoiDetailView.OnButtonClickedListener() {
			@Override
			public void onClicked(final MapSelection selection) {
				if (selection == null || getActivity() == null) {
					return;
				}
				if (MemoManager.nativeIsItemFavorite(selection.getPosition())) {
					SToast.makeText(getActivity(), R.string.anui_favorites_already_set, Toast.LENGTH_SHORT).show();
					return;
				}
				InputDialogFragment.newInstance(getActivity(), R.string.anui_favorites_addFavorite, mTitle,
						new InputDialogFragment.DialogFragmentClickListener() {
							@Override
							public void onPositiveButtonClicked(Editable text) {
								if (getActivity() != null) {
									MemoManager.nativeAddFavorite(getActivity(), selection.getPosition(), text.toString(), 0);
									performHomeAction();
								}
							}
						}).showDialog(getActivity());
			}
		});
	}
}
