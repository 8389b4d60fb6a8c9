package com.brilabex.aura.poi.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.views.PoiDetailView;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Detail of a place tapped on the map (arguments poi_sel and poi_title): the map centres on it
 * and the detail sheet shows it with the screen's main action.
 */
abstract class AbstractPoiDetailFragment extends AbstractScreenFragment {

	protected MapSelection mSelection;
	protected String mTitle;
	protected PoiDetailView mPoiDetailView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mSelection = args.getParcelable("poi_sel");
			mTitle = args.getString("poi_title");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_poi_detail, container, false);
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		if (toolbar != null) {
			toolbar.setTitle(mTitle);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPoiDetailView = (PoiDetailView) view.findViewById(R.id.poiBottomSheet);
		setupMainButton(mPoiDetailView);
		if (mSelection == null) {
			performHomeAction();
			return;
		}
		MapControlsManager.nativeUnlockVehicle();
		MapControlsManager.nativeSetWantedPosition(mSelection.getPosition());
		mPoiDetailView.toggleSelection(mTitle, mSelection);
	}

	/** Sets the main button of the sheet: what the screen does with the place. */
	protected abstract void setupMainButton(PoiDetailView poiDetailView);

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MapControlsManager.nativeShowPin(null);
	}
}
