/*
 * Shows the bookmarks page of the favorites pager: a draggable bookmark list with a fixed header
 * holding Home and Work rows and a footer. The header rows take their state from MemoManager.
 * Tapping a set row hands a BookmarksListItem to the fragment interface. Tapping an unset row, the
 * floating button or the overflow "edit" item opens a location picker, either a map or a dialog,
 * and both pickers report back through onLocationResult, which writes the place into MemoManager.
 * Memo events arrive through the MemoListener registered in onCreate and unregistered in
 * onDestroy, and onAddHome/onAddWork repaint the header rows and offer a shortcut. A search query
 * hides the header while filtering, and a context menu and a multi-choice action mode handle
 * delete and rename.
 */
package com.brilabex.aura.favorites.pager.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.FavoritesFragmentInterface;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.favorites.fragment.SelectLocationResultCallbackNew;
import com.brilabex.aura.favorites.fragment.SetLocationDialogFragment;
import com.brilabex.aura.favorites.pager.adapter.BookmarksAdapter;
import com.brilabex.aura.favorites.pager.adapter.FavoritesAdapter;
import com.brilabex.aura.fragments.InputDialogFragment;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.MemoListener;
import com.brilabex.aura.helper.tracker.HomeWorkTracker;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.BookmarksListItem;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.search.model.data.RouteListItem;
import com.brilabex.aura.utils.ShortcutDialog;
import com.brilabex.aura.views.font_specials.SPopupMenu;
import com.brilabex.widget.TrafficWidgetProvider;
import com.brilabex.widget.WidgetDataProvider;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

/**
 * Bookmarks page of the favorites pager; it is also the result callback for both location pickers
 * and a memo listener, so picker results and memo events come back into this instance.
 */
public class BookmarksFragment extends PagerFavoritesFragment implements SelectLocationResultCallbackNew, MemoListener {
    /**
     * Home row of the header; the click handlers parse the tags of the rows and their overflow
     * icons with EMemoType.valueOf, so those tags must name an EMemoType constant or valueOf
     * throws.
     */
    private View mHomeItem;
    private View mWorkItem;
    /**
     * Kept as a field so the query listener can remove the header and add it back as the search
     * text changes.
     */
    private View mHeaderView;
    /**
     * Selection method from the four-argument onLocationResult, passed to the shortcut dialogs in
     * onAddHome and onAddWork; it stays null until that callback has run.
     */
    private String mSelectionMethod;
    /**
     * Pairs a new fragment with a BookmarksAdapter built on the interface's context, and
     * initFragment wires the adapter, interface and first-load flag together.
     */
    public static PagerFavoritesFragment newInstance(FavoritesFragmentInterface fragmentInterface, boolean isFirstLoaded) {
        PagerFavoritesFragment favoritesFragment = new BookmarksFragment();
        FavoritesAdapter<BookmarksListItem> listAdapter = new BookmarksAdapter(fragmentInterface.getContext());

        return initFragment(favoritesFragment, listAdapter, fragmentInterface, isFirstLoaded);
    }

    @Override
    protected void requestRefresh() {
        // Every refresh request in this class passes the same index 0.
        mFragmentInterface.requestRefresh(0);
    }

    @Override
    protected int getToolbarMenu() {
        return R.menu.favorites_menu;
    }

    @Override
    protected SearchView.OnQueryTextListener getQueryTextChangeListener() {
        // The base query listener is extended so that submitting acts on a row and the header
        // follows the query.
        return new OnFavoritesQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ListView listView = getListView();
                // Submitting behaves like tapping the first row; with an empty query or no rows it
                // does nothing, and true is returned in every case so the SearchView does not act
                // on the submit itself.
                if (listView.getCount() > 0 && !query.isEmpty()) {
                    NaviNativeActivity.hideKeyboard(mSearchView.getWindowToken());
                    // The header count is the position of the first real row: 1 while the header
                    // is shown, but 0 while filtering, because the header was removed in
                    // onQueryTextChange.
                    final int firstItemPosition = listView.getHeaderViewsCount();
                    onListItemClick(listView, listView.getChildAt(firstItemPosition), firstItemPosition, 0);
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query shows the Home/Work header and any other text hides it. The count
                // checks keep the header from being added twice or removed when absent; for
                // example, clearing "park" back to "" adds it once, and typing "p" then "pa"
                // removes it only on "p".
                int headerViewsCount = mListView.getHeaderViewsCount();

                if (TextUtils.isEmpty(newText)) {
                    if (headerViewsCount == 0) {
                        mListView.addHeaderView(mHeaderView, null, false);
                    }
                }
                else {
                    if (mListView.getHeaderViewsCount() > 0) {
                        mListView.removeHeaderView(mHeaderView);
                    }
                }

                // Filtering of the rows themselves is left to the base listener after the header
                // has been handled.
                return super.onQueryTextChange(newText);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so memo events reach this fragment for
        // its whole lifetime, even while it has no view.
        MapEventsReceiver.registerMemoListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mSmartProgressBar.setVisibility(View.GONE);

        // Rows can be reordered by dragging, except while the multi-choice action mode is open.
        mListView.setDragEnabled(true);

        // Inflated against the list for the right layout params but not attached; addHeaderView
        // with isSelectable false keeps the header out of list selection and item clicks.
        mHeaderView = inflater.inflate(R.layout.layout_bookmarks_header, mListView, false);
        mListView.addHeaderView(mHeaderView, null, false);

        View footer = inflater.inflate(R.layout.layout_bookmarks_footer, mListView, false);
        mListView.addFooterView(footer, null, false);

        // Must run after inflation, because setupHeader finds the Home and Work rows inside this
        // header.
        setupHeader(mHeaderView);

        // The action mode uses the same menu resource as the long-press context menu, with a few
        // changes below.
        initMultichoiceList(new FavoritesMultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mContextActionMode = mode;
                getActivity().getMenuInflater().inflate(R.menu.bookmarks_context_menu, menu);

                UiUtils.tintMenuIcons(getContext(), menu, R.color.white);

                // Delete-all is dropped from the action-mode menu, so it stays reachable only
                // through the context menu. Dragging is turned off while items are selected and
                // back on in onDestroyActionMode.
                menu.removeItem(R.id.action_favourite_delete_all);
                mListView.setDragEnabled(false);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                MenuItem miRename = menu.findItem(R.id.action_favourite_rename);
                if (miRename != null) {
                    // Rename acts on a single row, mSelectedItems.first(), so it is offered only
                    // when exactly one item is selected.
                    miRename.setVisible(mSelectedItems.size() == 1);
                }
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean consumed;
                if (item.getItemId() == R.id.action_favourite_rename) {
                    // The selection is cleared before finishing the mode, so ending the mode does
                    // not leave stale selected positions.
                    rename(mSelectedItems.first());
                    mSelectedItems.clear();
                    mode.finish();
                    consumed = true;
                }
                else {
                    consumed =  super.onActionItemClicked(mode, item);
                }

                return consumed;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                super.onDestroyActionMode(mode);
                mListView.setDragEnabled(true);
            }
        });

        mListView.setTag(0);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The floating button is optional in the layout; without it there is no way to add a plain
        // favorite from this page.
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When BrilabexHelper.isFTSAvailable() is true, locations are picked on the map;
                    // otherwise a dialog is used. The same choice is made for Home/Work and in the
                    // overflow menu.
                    if (BrilabexHelper.isFTSAvailable()) {
                        goToSelectionMap(MemoItem.EMemoType.memoFavorites);
                    } else {
                        showSetLocationDialog(MemoItem.EMemoType.memoFavorites);
                    }
                }
            });
            fab.setVisibility(View.VISIBLE);
            UiUtils.animateFab(fab);
        }
    }

    /**
     * Wires the Home and Work rows: a row click navigates or starts setting the place, and the
     * overflow icon opens edit/remove/shortcut actions. Both rows share the listeners and tell
     * themselves apart by their view tags.
     */
    private void setupHeader(View headerView) {
        mHomeItem = headerView.findViewById(R.id.home_item);
        mWorkItem = headerView.findViewById(R.id.work_item);

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view without a tag is ignored; any type other than Home or Work is logged and
                // ignored.
                if (v.getTag() != null) {
                    String tag = v.getTag().toString();
                    MemoItem.EMemoType type = MemoItem.EMemoType.valueOf(tag);

                    MemoItem memoItem;
                    switch (type) {
                        case memoHome:
                            // A null result means Home is not set yet, which sends the click to
                            // the picker below instead of navigation.
                            memoItem = MemoManager.nativeGetHome();
                            HomeWorkTracker.trackNavigate(getContext(), "home", "favorites");
                            break;
                        case memoWork:
                            memoItem = MemoManager.nativeGetWork();
                            HomeWorkTracker.trackNavigate(getContext(), "work", "favorites");
                            break;
                        default:
                            CrashlyticsHelper.logWarning("Bookmarks - home / work", "Unknown memo type");
                            return;
                    }

                    // An unset row starts the same map-or-dialog choice used by the floating
                    // button.
                    if (memoItem == null) {
                        if (BrilabexHelper.isFTSAvailable()) {
                            goToSelectionMap(type);
                        } else {
                            showSetLocationDialog(type);
                        }
                    } else {

                        MapSelection mapSel = MemoManager.nativeGetMapSel(memoItem.getId());
                        TextView title = (TextView) v.findViewById(com.google.android.gms.R.id.text1);
                        TextView summary = (TextView) v.findViewById(android.support.design.R.id.text2);

                        // The result item is built from the texts the row shows, the map selection
                        // stored for the memo id, and the numeric type value; the fragment
                        // interface then receives it through finish.
                        mFragmentInterface.finish(new BookmarksListItem(title.getText().toString(), summary.getText().toString(), mapSel, memoItem.getId(), type.getValue(), 0, 0));
                    }
                }
            }
        };

        // A new popup is built on each click; here v is the tapped overflow icon, and its own tag
        // gives the type.
        View.OnClickListener overflowListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new SPopupMenu(v.getContext(), v);
                popup.inflate(R.menu.favorites_overflow_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (v.getTag() != null) {
                            String tag = v.getTag().toString();
                            MemoItem.EMemoType type = MemoItem.EMemoType.valueOf(tag);

                            String strKey;
                            switch (item.getItemId()) {
                                // Replacing a place uses the same picker choice as setting it for
                                // the first time.
                                case R.id.home_work_edit:
                                    if (BrilabexHelper.isFTSAvailable()) {
                                        goToSelectionMap(type);
                                    } else {
                                        showSetLocationDialog(type);
                                    }
                                    trackOverflow(type, "replace");
                                    break;
                                // Removal first paints the row in its unset look, then deletes
                                // every memo of that type natively, then asks the widget data
                                // provider to clear the entry stored under that type's preference
                                // key.
                                case R.id.home_work_remove:
                                    switch (type) {
                                        case memoHome:
                                            strKey = TrafficWidgetProvider.PREFERENCE_HOME_KEY;
                                            updateItem(mHomeItem, null, R.string.anui_search_fts_homework_set_home);
                                            break;
                                        case memoWork:
                                            strKey = TrafficWidgetProvider.PREFERENCE_WORK_KEY;
                                            updateItem(mWorkItem, null, R.string.anui_search_fts_homework_set_work);
                                            break;
                                        default:
                                            strKey = "";
                                            break;
                                    }

                                    MemoManager.nativeRemoveAllMemoByType(v.getContext(), type);

                                    ContentResolver resolver = getActivity().getContentResolver();
                                    // The "clearItem" provider call gets an empty key for any type
                                    // other than Home or Work.
                                    resolver.call(WidgetDataProvider.getContentUri(), "clearItem", strKey, null);

                                    trackOverflow(type, "remove");

                                    break;
                                case R.id.home_work_shortcut:
                                    // The shortcut uses the stored memo's text and position; types
                                    // other than Home and Work return false, leaving the menu
                                    // click unhandled.
                                    MemoItem memoItem;
                                    switch (type) {
                                        case memoHome:
                                            memoItem = MemoManager.nativeGetHome();
                                            break;
                                        case memoWork:
                                            memoItem = MemoManager.nativeGetWork();
                                            break;
                                        default:
                                            return false;
                                    }
                                    ShortcutDialog.createShortcut(v.getContext(), memoItem.getStrData(), type, memoItem.getLongPosition());
                                    trackOverflow(type, "create shortcut");
                                    break;
                                default:
                                    // Items not listed here are reported as unhandled so the popup
                                    // does not treat them as consumed.
                                    return false;
                            }

                            return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        };

        // Initial row labels: a set place shows its dashboard label, an unset one shows the "set
        // home/work" prompt; updateItem then applies the matching colors.
        MemoItem homeItem = MemoManager.nativeGetHome();
        int homeString;
        if (homeItem == null) {
            homeString = R.string.anui_search_fts_homework_set_home;
        } else {
            homeString = R.string.anui_dashboard_home;
        }
        setupItem(mHomeItem, homeItem, homeString, overflowListener);

        MemoItem workItem = MemoManager.nativeGetWork();
        int workString;
        if (workItem == null) {
            workString = R.string.anui_search_fts_homework_set_work;
        } else {
            workString = R.string.anui_dashboard_work;
        }
        setupItem(mWorkItem, workItem, workString, overflowListener);

        mHomeItem.setOnClickListener(itemClickListener);
        mWorkItem.setOnClickListener(itemClickListener);
    }

    /**
     * Sends an "Edit option" event only for Home and Work; other types return without tracking.
     * For example, trackOverflow(memoWork, "remove") records action=remove and type=work.
     */
    private void trackOverflow(MemoItem.EMemoType type, final String action) {
        final String typeKey;
        switch (type) {
            case memoHome:
                typeKey = "home";
                break;
            case memoWork:
                typeKey = "work";
                break;
            default:
                return;
        }

        InfinarioAnalyticsLogger.getInstance(getContext()).track("Edit option", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("action", action);
                attributes.put("type", typeKey);
            }
        });
    }

    /**
     * Opens the map picker over layer_overlay, added to the back stack. The type travels in the
     * bundle under "location_type", and this fragment is set as the callback, so the choice comes
     * back through onLocationResult.
     */
    private void goToSelectionMap(MemoItem.EMemoType type) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("location_type", type);

        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(SelectLocationFromMapFragmentNew.class)
                .withTag("fragment_select_from_map_tag")
                .addToBackStack(true)
                .setData(bundle)
                .setCallback(this)
                .replace();
    }

    /**
     * Only Home, Work and Favorites get a dialog; any other type is ignored without feedback.
     */
    private void showSetLocationDialog(MemoItem.EMemoType type) {
        switch (type) {
            case memoHome:
            case memoWork:
            case memoFavorites:
                SetLocationDialogFragment.newInstance(type, this).show(getFragmentManager(), "location_dialog");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed fragment no longer receives memo
        // events.
        MapEventsReceiver.unregisterMemoListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The context menu reuses the bookmarks menu, including delete-all, which the action mode
        // removes.
        getActivity().getMenuInflater().inflate(R.menu.bookmarks_context_menu, menu);
        UiUtils.tintMenuIcons(getContext(), menu, R.color.white);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean consumed;
        // Pager fragments that are not visible pass the item on to the base class, so only the
        // page the user sees acts on the long-pressed row.
        if (!getUserVisibleHint()) {
            consumed =  super.onContextItemSelected(item);
        }
        else {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            switch (item.getItemId()) {
                case R.id.action_favourite_delete:
                    // The list is refreshed only when the delete reports success.
                    if (delete(info.position)) {
                        mFragmentInterface.requestRefresh(0);
                    }
                    consumed = true;
                    break;

                case R.id.action_favourite_delete_all:
                    deleteAll();
                    consumed = true;
                    break;

                case R.id.action_favourite_rename:
                    rename(info.position);
                    consumed = true;
                    break;
                default:
                    consumed = super.onContextItemSelected(item);
            }
        }

        return consumed;
    }

    /**
     * Opens a dialog prefilled with the trimmed display name; confirming renames the memo through
     * the fragment interface and then refreshes the list.
     */
    private void rename(int position) {
        final FavoritesItem selectedItem = (FavoritesItem) mListView.getItemAtPosition(position);
        final InputDialogFragment renameDialog = InputDialogFragment.newInstance(
                getActivity(),
                R.string.anui_favorites_rename,
                selectedItem.getDisplayName().trim(),
                new InputDialogFragment.DialogFragmentClickListener() {
                    @Override
                    public void onPositiveButtonClicked(Editable text) {
                        String strNewName = text.toString();
                        // Route names keep their old length. With an old name "Trip A" (6 chars),
                        // "Morning run" becomes "Mornin" and "Go" becomes "Go" followed by four
                        // spaces.
                        if (selectedItem instanceof RouteListItem) {
                            int oldNameLen = selectedItem.getDisplayName().length();
                            if (strNewName.length() > oldNameLen) {
                                strNewName = strNewName.substring(0, oldNameLen);
                            } else {
                                // keep the route name at its original length
                                strNewName = padRight(strNewName, oldNameLen);
                            }
                        }

                        mFragmentInterface.onRenameItem(selectedItem.getMemoId(), strNewName);
                        mFragmentInterface.requestRefresh(0);
                    }
                });
        renameDialog.show(getFragmentManager(), "rename_favourite");
    }

    /**
     * Left-justifies text in a field of the given width with trailing spaces, so padRight("Go", 6)
     * gives "Go    "; longer text is not cut here, which is why rename truncates it first.
     */
    private static String padRight(String text, int width) {
        return String.format("%-" + width + "s", text);
    }

    /**
     * Applies the row's look and wires its overflow icon; updateItem alone is used later to
     * repaint without rewiring.
     */
    private void setupItem(View item, MemoItem memoItem, int defaultTextResId, View.OnClickListener overflowListener) {
        updateItem(item, memoItem, defaultTextResId);

        View overflowIcon = item.findViewById(R.id.icon_overflow);
        overflowIcon.setOnClickListener(overflowListener);
    }

    /**
     * Repaints a Home or Work row. The title always shows the given label resource and the summary
     * shows the memo's original text. Set and unset rows swap text, icon and icon-background
     * colors, and the overflow icon appears only when a memo is present.
     */
    private void updateItem(View item, MemoItem memoItem, int defaultTextResId) {
        TextView title = (TextView) item.findViewById(com.google.android.gms.R.id.text1);
        TextView summary = (TextView) item.findViewById(android.support.design.R.id.text2);
        View overflowIcon = item.findViewById(R.id.icon_overflow);

        boolean hasData = memoItem != null;
        UiUtils.makeViewVisible(overflowIcon, hasData);

        Resources resources = getResources();
        // When resources are null only the overflow icon is updated and the texts and colors are
        // left as they were.
        if (resources != null) {
            title.setText(ResourceManager.getCoreString(resources, defaultTextResId));
            summary.setText(hasData ? memoItem.getStrOrigText() : "");

            int textColor, iconColor, bgIconColor;
            if (hasData) {
                textColor = R.color.oxford_blue;
                iconColor = R.color.white;
                bgIconColor = R.color.azure_radiance;
            } else {
                textColor = R.color.azure_radiance;
                iconColor = R.color.azure_radiance;
                bgIconColor = R.color.wild_sand;
            }

            Context context = getContext();
            int iconColorInt = UiUtils.getColor(context, iconColor);
            int bgColorInt = UiUtils.getColor(context, bgIconColor);
            title.setTextColor(UiUtils.getColor(context, textColor));

            ImageView imageView = (ImageView) item.findViewById(android.support.design.R.id.icon);
            imageView.setImageDrawable(UiUtils.setTint(imageView.getDrawable(), iconColorInt));
            UiUtils.makeViewVisible(summary, hasData, true);

            // The icon's background tint is set apart from the drawable tint, so both the glyph
            // and its circle change color.
            ViewCompat.setBackgroundTintList(imageView, ColorStateList.valueOf(bgColorInt));
        }
    }

    @Override
    public void onMemoRemoved(Integer widgetItemId) {
    }

    @Override
    public void onAddFavorite(LongPosition longPosition, String strName) {
        // A new favorite only needs the list reloaded, because the header rows hold Home and Work,
        // not favorites.
        requestRefresh();
    }


    @Override
    public void onLoadingStarted() {
    }

    @Override
    public void onFirstNonEmptyTick() {
    }

    @Override
    public void onLoadingFinished(boolean isAdapterEmpty) {
        // Runs only while attached, since both the analytics call and the empty-view update need
        // the activity and the views.
        if (isAdded()) {
            InfinarioAnalyticsLogger.getInstance(getActivity()).track("Favorites", new InfinarioAnalyticsLogger.AttributeProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    attributes.put("Screen ID", "Bookmark");
                    attributes.put("Bookmarks count", getListAdapter().getCount());
                    attributes.put("Home set", MemoManager.nativeGetHome() != null);
                    attributes.put("Work set", MemoManager.nativeGetWork() != null);
                }
            });


            // The empty message shows only when no rows match a non-empty query; an empty list
            // with no query keeps it hidden.
            boolean isUserFiltering = mSearchView != null && !TextUtils.isEmpty(mSearchView.getQuery());

            //set empty only if user searched something
            if (isAdapterEmpty) {
                if (isUserFiltering) {
                    mEmptyTextView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyTextView.setVisibility(View.GONE);
                }
            } else {
                mEmptyTextView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, int poiCategory, String locationName) {
        // Home and Work hold a single place, so any old entry of that type is removed before the
        // new one is added; favorites are added without removal and accumulate.
        if (locationType == MemoItem.EMemoType.memoHome || locationType == MemoItem.EMemoType.memoWork) {
            MemoManager.nativeRemoveAllMemoByType(getActivity(), locationType);
        }

        switch (locationType) {
            case memoHome:
            case memoWork:
                MemoManager.nativeAddPlugin(getActivity(), mapSelection.getPosition(), locationName, locationType);
                break;
            case memoFavorites:
                MemoManager.nativeAddFavorite(getActivity(), mapSelection.getPosition(), locationName, poiCategory);
                break;
        }

        // Only a new Home or Work place is also added to the recent entries, using the item read
        // back from MemoManager after it was stored.
        MemoItem item;
        if (locationType == MemoItem.EMemoType.memoHome) {
            item = MemoManager.nativeGetHome();
        } else if (locationType == MemoItem.EMemoType.memoWork) {
            item = MemoManager.nativeGetWork();
        } else {
            item = null;
        }
        if (item != null) {
            MemoManager.nativeAddRecent(item.getLongPosition(), item.getStrData(), 0, item.getSelType());
        }

        // The back stack is cleared using the favorites fragment tag, and the interface is then
        // told to treat this fragment as the first one created.
        Fragments.clearBackStack(getActivity(), "fragment_favorites_tag", true);
        if (mFragmentInterface != null) {
            mFragmentInterface.onFirstFragmentCreated(this);
        }
    }

    @Override
    public void onLocationResult(MapSelection lastSelection, MemoItem.EMemoType locationType, String name, String method) {
        // Delegates with POI category 0, then keeps the method string for the shortcut dialogs
        // shown in onAddHome and onAddWork.
        onLocationResult(lastSelection, locationType, 0, name);
        mSelectionMethod = method;
    }

    @Override
    public void onAddParkingLocation(LongPosition longPosition, String strName) {
    }

    @Override
    public void onAddHome(LongPosition longPosition, String strName) {
        // Skipped when the header has not been built yet; otherwise the row gets its set look and
        // a shortcut dialog is offered for the new place.
        if (mHomeItem != null) {
            updateItem(mHomeItem, MemoManager.nativeGetHome(), R.string.anui_dashboard_home);
            ShortcutDialog shortcutDialog = new ShortcutDialog(getContext(), strName, MemoItem.EMemoType.memoHome,
                    longPosition, "favorites", mSelectionMethod);
            shortcutDialog.show();
        }
    }

    @Override
    public void onAddWork(LongPosition longPosition, String strName) {
        // Same as onAddHome but for the Work row and the Work memo.
        if (mWorkItem != null) {
            updateItem(mWorkItem, MemoManager.nativeGetWork(), R.string.anui_dashboard_work);
            ShortcutDialog shortcutDialog = new ShortcutDialog(getContext(), strName, MemoItem.EMemoType.memoWork,
                    longPosition, "favorites", mSelectionMethod);
            shortcutDialog.show();
        }

    }

    @Override
    public void onRemoveHome() {
        // Left empty intentionally
    }

    @Override
    public void onRemoveWork() {
        // Left empty intentionally
    }
}
