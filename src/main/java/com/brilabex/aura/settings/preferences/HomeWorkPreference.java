/*
 * Shows the saved home or work location as a settings row and opens a map flow when the row is
 * clicked. Subclasses choose the location type through getMemoType. initPref loads the matching
 * memo item and uses its text as the summary, or a prompt string when none is saved. With no saved
 * location, a click opens a location picker whose callback replaces the stored memo and offers a
 * shortcut dialog. With a saved location, a click opens the search result fragment for it.
 */
package com.brilabex.aura.settings.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragment;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.favorites.fragment.SelectLocationResultCallbackNew;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.FTSFragmentFactory;
import com.brilabex.aura.utils.ShortcutDialog;

import cz.talriria.bor3.offlinemaps.R;

public abstract class HomeWorkPreference extends IconTextPreference {

    /**
     * Holds the saved home or work memo, or null. It is assigned only in initPref, so a location
     * saved through the picker callback does not update it on this instance.
     */
    private MemoItem mMemoItem;

    public HomeWorkPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeWorkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeWorkPreference(Context context) {
        super(context);
    }

    /**
     * Runs from the IconTextPreference constructor, so getMemoType is called before the subclass
     * constructor body. An override must therefore not rely on fields that the subclass sets in
     * its own constructor.
     */
    @Override
    protected void initPref(final Context context, AttributeSet attrs) {
        super.initPref(context, attrs);

        // Any memo type other than home or work leaves the item null, which selects the prompt
        // summary and the picker flow on click.
        switch (getMemoType()) {
            case memoHome:
                mMemoItem = MemoManager.nativeGetHome();
                break;
            case memoWork:
                mMemoItem = MemoManager.nativeGetWork();
                break;
            default:
                mMemoItem = null;
        }

        String summary ;
        if (mMemoItem != null) {
            summary = mMemoItem.getStrOrigText();
        } else {
            summary = ResourceManager.getCoreString(context, R.string.anui_settings_route_trafficNotifications_set_home_work_subtitle);
        }
        setSummary(summary);
    }

    protected abstract MemoItem.EMemoType getMemoType();

    @Override
    protected void onClick() {
        final Context context = getContext();
        // The fragment transactions below need an Activity. With any other context, the click does
        // nothing.
        if (context != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            // Clears the existing back stack first, so the overlay opened below sits alone on the
            // stack.
            Fragments.clearBackStack(activity, true);
            if (mMemoItem == null) {
                final Bundle bundle = new Bundle();
                // Passes the memo type to the picker. It comes back as locationType in the
                // callback.
                bundle.putParcelable("location_type", getMemoType());
                Fragments.getBuilder(activity, R.id.layer_overlay)
                        .forClass(BrilabexHelper.isFTSAvailable() ? SelectLocationFromMapFragmentNew.class : SelectLocationFromMapFragment.class)
                        .withTag("fragment_select_from_map_tag")
                        .addToBackStack(true)
                        .setData(bundle)
                        .setCallback(new SelectLocationResultCallbackNew() {

                            @Override
                            public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, String locationName, String action) {
                                // Removes every memo of this type before adding the new one, so
                                // only one home or work entry remains afterwards.
                                MemoManager.nativeRemoveAllMemoByType(activity, locationType);
                                MemoManager.nativeAddPlugin(activity, mapSelection.getPosition(), locationName, locationType);
                                // Closes the picker by clearing the back stack before the shortcut
                                // dialog appears.
                                Fragments.clearBackStack(activity, true);
                                ShortcutDialog dialog = new ShortcutDialog(activity, locationName, locationType, mapSelection.getPosition(), "settings", action);
                                dialog.show();
                            }

                            @Override
                            public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, int poiCategory, String locationName) {

                            }
                        })
                        .add();
            } else {
                // Describes the saved location for the result fragment: its data string as the
                // title, its original text as the address, and a map selection built from its
                // stored long position.
                final Bundle poiDetailBundle = new Bundle();

                poiDetailBundle.putString("title", mMemoItem.getStrData());
                poiDetailBundle.putString("search_address", mMemoItem.getStrOrigText());
                poiDetailBundle.putParcelable("search_selection", MapSelection.createSelectionFromPosition(mMemoItem.getLongPosition()));
                poiDetailBundle.putParcelable("poi_detail", null);
                poiDetailBundle.putInt("poi_online_type", 1);

                Fragments.getBuilder(activity, R.id.layer_overlay)
                        .forClass(FTSFragmentFactory.getFTSResultFragment())
                        .withTag("full_text_search_result")
                        .setData(poiDetailBundle)
                        .addToBackStack(true)
                        .add();
            }
        }
    }
}
