/*
 * Lets the user pick a map location to save as a home, work or favorite memo, with the memo kind
 * taken from the "location_type" argument. The base layer stays hidden from onCreate until
 * onDestroy. The bubble layout reports each shown bubble, which is stored and decides whether the
 * toolbar's "location from map" item is enabled. Choosing that item or tapping the bubble icon
 * hands the selection to a SelectLocationResultCallback, after a naming dialog for favorites.
 * Tapping the bubble body opens a POI detail screen in the overlay layer with the same callback.
 */
package com.brilabex.aura.favorites.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.InputDialogFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.bubble.BubbleManager;
import com.brilabex.aura.map.data.BubbleInfo;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.PoiDetailsInfo;
import com.brilabex.aura.poi.detail.SelectionPoiDetailFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.WndManager;
import com.brilabex.aura.views.viewgroup.BubbleLayout;

import cz.talriria.bor3.offlinemaps.R;

public class SelectLocationFromMapFragment extends AbstractScreenFragment implements BubbleManager.OnBubbleClickListener, BubbleManager.OnBubbleShownListener{

    /**
     * Memo kind from the arguments; it picks the toolbar title, the result label and whether the
     * favorites naming path is used.
     */
    private MemoItem.EMemoType mLocationType;

    private BubbleLayout mBubbleLayout;

    /**
     * Last bubble reported by onBubbleShown, or null when none has been shown; null keeps the menu
     * item disabled and blocks selection.
     */
    private BubbleInfo mBubbleInfo;

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();

        if (args != null) {

            mLocationType = args.getParcelable("location_type");

        }

        // Without a memo type there is nothing to pick a location for, so the screen leaves
        // through the home action.
        if (mLocationType == null) {

            // location type is not set, close this fragment!

            performHomeAction();

        }

        // Hidden here and shown again in onDestroy rather than onDestroyView, so the base layer
        // stays hidden while only the view is rebuilt.
        Fragments.hideLayer(getActivity(), R.id.layer_base);

    }

    @Override

    protected void onSetupToolbar(SToolbar toolbar) {

        super.onSetupToolbar(toolbar);

        // Memo types other than these three keep the default title.
        switch (mLocationType) {

            case memoHome:

                toolbar.setTitle(R.string.anui_actionBar_addHome);

                break;

            case memoWork:

                toolbar.setTitle(R.string.anui_actionBar_addWork);

                break;

            case memoFavorites:

                toolbar.setTitle(R.string.anui_actionBar_addFavorite);

                break;

            default:

                break;

        }

        // on menu invalidation, enable/disable the "location from map" item depending on the shown bubble

        toolbar.setOnMenuInvalidateListener(new SToolbar.OnInvalidatedMenuListener() {

            @Override

            public void onMenuInvalidated(Menu menu) {

                // Reuses onPrepareOptionsMenu, so each invalidation, such as the one from
                // onBubbleShown, recomputes the enabled state of the item.
                onPrepareOptionsMenu(menu);

            }

        });

        toolbar.inflateMenu(R.menu.start_select_location_menu);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override

            public boolean onMenuItemClick(MenuItem menuItem) {

                // Toolbar clicks go through the same handler as regular options menu items.
                return onOptionsItemSelected(menuItem);

            }

        });

    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears any earlier native map selection before the view is built, so an old selection
        // cannot be mistaken for this pick.
        WndManager.nativeClearMapSelection();

        return inflater.inflate(R.layout.fragment_select_from_map, container, false);

    }

    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mBubbleLayout = (BubbleLayout) view;

        // The stored bubble outlives the view, so when the view is rebuilt (for example after
        // returning from the detail screen) the same selection is shown on the map again.
        final BubbleInfo bubble = mBubbleInfo;

        if (bubble != null) {

            // show the previously selected bubble again

            SearchManager.nativeShowOnMap(bubble.getSelection());

        }

        // The shown listener is unregistered in onDestroyView, so each rebuilt view registers it
        // once.
        mBubbleLayout.registerOnBubbleShownListener(this);

        mBubbleLayout.setOnBubbleClickListener(this);

    }

    @Override

    public void onDestroyView() {

        super.onDestroyView();

        mBubbleLayout.unregisterOnBubbleShownListener(this);

        // Passing the empty selection removes the pin this screen left on the map.
        MapControlsManager.nativeShowPin(MapSelection.EMPTY);

    }

    @Override

    public void onDestroy() {

        super.onDestroy();

        Fragments.showLayer(getActivity(), R.id.layer_base);

    }

    @Override

    public void onPrepareOptionsMenu(Menu menu) {

        final MenuItem item = menu.findItem(R.id.action_locationFromMap);

        // Before onViewCreated there is no bubble layout, and the item is left in whatever state
        // it already has.
        if (item != null && mBubbleLayout != null) {

            item.setEnabled(mBubbleInfo != null);

        }

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        final boolean result;

        // With no bubble yet, the pick item falls through to the default handling.
        if (item.getItemId() == R.id.action_locationFromMap && mBubbleInfo != null) {

            setSelectedLocation(mBubbleInfo);

            result = true;

        } else {

            result = super.onOptionsItemSelected(item);

        }

        return result;

    }

    private void setSelectedLocation(final BubbleInfo bubbleInfo) {

        // A missing bubble or an empty map selection produces no result and no dialog.
        if (bubbleInfo == null || MapSelection.EMPTY.equals(bubbleInfo.getSelection())) {

            return;

        }

        if (mLocationType == MemoItem.EMemoType.memoFavorites) {

            // The duplicate check uses the bubble's long position; an existing favorite only shows
            // a toast.
            if (MemoManager.nativeIsItemFavorite(bubbleInfo.getLongPosition())) {

                SToast.makeText(getActivity(), R.string.anui_favorites_already_set, Toast.LENGTH_SHORT).show();

            } else {

                // The dialog is prefilled with the bubble label, and the typed text becomes the
                // favorite name. The callback is looked up only on confirm, and the category comes
                // from the POI id.
                final InputDialogFragment setFavouriteDialog = InputDialogFragment.newInstance(getActivity(), R.string.anui_favorites_addFavorite, bubbleInfo.getLabel(), new InputDialogFragment.DialogFragmentClickListener() {

                    @Override

                    public void onPositiveButtonClicked(Editable text) {

                        final String favoriteName = text.toString();

                        SelectLocationResultCallback selectLocationCallback = retrieveCallback(SelectLocationResultCallback.class, false);

                        if (selectLocationCallback != null) {

                            selectLocationCallback.onLocationResult(bubbleInfo.getSelection(), mLocationType, PoiDetailsInfo.nativeGetPoiCategory(bubbleInfo.getId()), favoriteName);

                        }

                    }

                });

                setFavouriteDialog.showDialog(getActivity());

            }

        } else {

            // Home and work are reported with category 0 and a fixed localized label. Any other
            // non-favorite type gets a null label.
            SelectLocationResultCallback selectLocationCallback = retrieveCallback(SelectLocationResultCallback.class, false);

            if (selectLocationCallback != null) {

                final String label;

                switch (mLocationType) {

                    case memoHome:

                        label = ResourceManager.getCoreString(getActivity(), R.string.anui_dashboard_home);

                        break;

                    case memoWork:

                        label = ResourceManager.getCoreString(getActivity(), R.string.anui_dashboard_work);

                        break;

                    default:

                        label = null;

                        break;

                }

                selectLocationCallback.onLocationResult(bubbleInfo.getSelection(), mLocationType, 0, label);

            }

        }

    }

    @Override

    public void onBubbleShown(BubbleInfo bubbleInfo) {

        // The bubble is stored before the menu is invalidated so that the refresh sees it;
        // mToolbar may still be null before the toolbar is set up.
        mBubbleInfo = bubbleInfo;

        if (mToolbar != null) {

            mToolbar.invalidateMenu();

        }

    }

    @Override

    public void onIconClick(BubbleInfo bubbleInfo) {

        // Tapping the icon commits the pick directly, the same as the menu item.
        setSelectedLocation(bubbleInfo);

    }

    @Override

    public void onBubbleClick(BubbleInfo bubbleInfo) {

        // A detached fragment has no activity, and the click is then ignored.
        final FragmentActivity activity = getActivity();

        if (activity != null) {

            Bundle bundle = new Bundle();

            bundle.putLong("poi_id", bubbleInfo.getId());

            bundle.putParcelable("poi_sel", bubbleInfo.getSelection());

            bundle.putString("poi_title", bubbleInfo.getLabel());

            bundle.putParcelable("poi_select_type", mLocationType);

            // The detail screen replaces the overlay layer and goes on the back stack, so Back
            // returns here. It receives the same result callback, and "poi_select_type" tells it
            // which memo type to report.
            Fragments.getBuilder(activity, R.id.layer_overlay)

                    .forClass(SelectionPoiDetailFragment.class)

                    .withTag("fragment_poi_detail_tag")

                    .addToBackStack(true)

                    .setData(bundle)

                    .setCallback(retrieveCallback(SelectLocationResultCallback.class, false))

                    .replace();

        }

    }

}
