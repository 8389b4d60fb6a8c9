package com.brilabex.aura.dashboard.plugins;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.dashboard.DashboardPlugin;
import com.brilabex.aura.dashboard.WidgetItem;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;
import com.brilabex.aura.dashboard.navigationDrawer.NavigationDrawer;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.favorites.fragment.SelectLocationResultCallbackNew;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;

import cz.talriria.bor3.offlinemaps.R;

/**
 * A tile for a stored place. A tap drives to the place; an unset home or work opens the map picker
 * first.
 */
public abstract class NavigableDashPlugin extends DashboardPlugin {

    protected NavigableDashPlugin(WidgetItem widgetItem) {
        super(widgetItem);
    }

    protected abstract MemoItem.EMemoType getType();

    /**
     * The selection of the place this tile stands for, or null when none is stored.
     */
    protected MapSelection getSelection() {
        final MemoItem memoItem;
        switch (getType()) {
            case memoHome:
                memoItem = MemoManager.nativeGetHome();
                break;
            case memoWork:
                memoItem = MemoManager.nativeGetWork();
                break;
            default:
                return mWidgetItem.getMemoId() != -1 ? MemoManager.nativeGetMapSel(mWidgetItem.getMemoId()) : null;
        }
        return memoItem != null ? MemoManager.nativeGetMapSel(memoItem.getId()) : null;
    }

    @Override
    public void performAction(DashboardFragment dashboardFragment) {
        performMapFragment(dashboardFragment.getActivity());
    }

    /**
     * Closes the dashboard and hands the place to the map screen as a drive-to action.
     */
    public void performMapFragment(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        final MapSelection selection = getSelection();
        if (selection != null) {
            Fragments.clearBackStack(activity, NavigationDrawer.TAG, true, Fragments.POP_INCLUSIVE);
            if (activity instanceof PoiDetailFragmentResultCallback) {
                ((PoiDetailFragmentResultCallback) activity).onPoiDetailFragmentResult(PoiDetailActions.ACTION_DRIVE_TO, selection);
            }
        } else if (getType() == MemoItem.EMemoType.memoHome || getType() == MemoItem.EMemoType.memoWork) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("location_type", getType());
            Fragments.getBuilder(activity, R.id.layer_overlay)
                    .forClass(SelectLocationFromMapFragmentNew.class)
                    .withTag("fragment_select_from_map_tag")
                    .addToBackStack(true)
                    .setData(bundle)
                    .setCallback(new SelectLocationResultCallbackNew() {
                        @Override
                        public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, String locationName, String selectionMethod) {
                            onLocationResult(mapSelection, locationType, 0, locationName);
                        }

                        @Override
                        public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, int poiCategory, String locationName) {
                            // Home and work hold one place each.
                            MemoManager.nativeRemoveAllMemoByType(activity, locationType);
                            MemoManager.nativeAddPlugin(activity, mapSelection.getPosition(), locationName, locationType);
                            Fragments.clearBackStack(activity, "fragment_select_from_map_tag", true, Fragments.POP_INCLUSIVE);
                        }
                    })
                    .replace();
        }
    }
}
