package com.brilabex.aura.favorites.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fragment.SearchLocationFragment;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Asks how to set a home, work or favourite place when full-text search is not available: by
 * searching an address or by tapping a place on the map. The result goes to the callback given.
 */
public class SetLocationDialogFragment extends DialogFragment {

    private static final String ARG_LOCATION_TYPE = "location_type";

    private SelectLocationResultCallbackNew mCallback;

    public static SetLocationDialogFragment newInstance(MemoItem.EMemoType locationType, SelectLocationResultCallbackNew callback) {
        final SetLocationDialogFragment fragment = new SetLocationDialogFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_LOCATION_TYPE, locationType);
        fragment.setArguments(args);
        fragment.mCallback = callback;
        if (callback instanceof Fragment) {
            // Unlike the field, the target fragment is restored with a recreated dialog.
            fragment.setTargetFragment((Fragment) callback, 0);
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MemoItem.EMemoType locationType = getArguments().getParcelable(ARG_LOCATION_TYPE);
        final int titleRes;
        switch (locationType) {
            case memoHome:
                titleRes = R.string.anui_home_work_setAsHomeTitle;
                break;
            case memoWork:
                titleRes = R.string.anui_home_work_setAsWorkTitle;
                break;
            default:
                titleRes = R.string.anui_home_work_setFavoriteTitle;
                break;
        }

        final String[] items = {
                ResourceManager.getCoreString(getContext(), R.string.anui_set_location_search),
                ResourceManager.getCoreString(getContext(), R.string.anui_set_location_map)
        };
        return new AlertDialog.Builder(getActivity())
                .setTitle(ResourceManager.getCoreString(getContext(), titleRes))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        open(which == 0, locationType);
                    }
                })
                .setNegativeButton(ResourceManager.getCoreString(getContext(), R.string.anui_button_cancel), null)
                .create();
    }

    private void open(boolean search, MemoItem.EMemoType locationType) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mCallback == null) {
            mCallback = (SelectLocationResultCallbackNew) getTargetFragment();
        }
        final Bundle bundle = new Bundle();
        if (search) {
            bundle.putParcelable("arg_type", locationType);
            Fragments.getBuilder(activity, R.id.layer_overlay)
                    .forClass(SearchLocationFragment.class)
                    .withTag("fragment_search_location_tag")
                    .addToBackStack(true)
                    .setData(bundle)
                    .setCallback(mCallback)
                    .replace();
        } else {
            bundle.putParcelable("location_type", locationType);
            Fragments.getBuilder(activity, R.id.layer_overlay)
                    .forClass(SelectLocationFromMapFragment.class)
                    .withTag("fragment_select_from_map_tag")
                    .addToBackStack(true)
                    .setData(bundle)
                    .setCallback(mCallback)
                    .replace();
        }
    }
}
