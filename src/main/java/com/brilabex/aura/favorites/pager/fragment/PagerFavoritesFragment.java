/*
 * Common base for the pages of the favorites pager: a list fragment whose FavoritesAdapter loads
 * and filters the items and reports progress back through LoadingStateListener. Fragments must be
 * set up through initFragment before use, since onCreate casts the list adapter and calls the
 * interface. Subclasses supply the toolbar menu and the refresh request. Search submit, item
 * clicks, drag-to-reorder and multi-select deletion all report to FavoritesFragmentInterface, and
 * changes are followed by a refresh.
 */
package com.brilabex.aura.favorites.pager.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.favorites.fragment.FavoritesFragmentInterface;
import com.brilabex.aura.favorites.pager.adapter.FavoritesAdapter;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.views.SmartProgressBar;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.TreeSet;

public abstract class PagerFavoritesFragment extends ListFragment implements DragSortListView.DropListener, LoadingStateListener {

    protected ActionMode mContextActionMode;

    protected STextView mEmptyTextView;
    protected SmartProgressBar mSmartProgressBar;

    protected DragSortListView mListView;

    protected SearchView mSearchView;

    protected FavoritesFragmentInterface mFragmentInterface;

    /**
     * Only the first_loaded flag goes into the arguments Bundle. The adapter and interface are set
     * directly on the instance.
     */
    protected static PagerFavoritesFragment initFragment(PagerFavoritesFragment fragment, FavoritesAdapter adapter,
                                        FavoritesFragmentInterface fragmentInterface, boolean isFirstLoaded) {
        fragment.setFavoritesFragmentInterface(fragmentInterface);
        fragment.setListAdapter(adapter);
        Bundle args = new Bundle();
        args.putBoolean("first_loaded", isFirstLoaded);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        FavoritesAdapter adapter = ((FavoritesAdapter) getListAdapter());
        adapter.registerFavoritesLoadedListener(this);
        boolean firstLoaded = args.getBoolean("first_loaded");
        // The flag is removed after use, so the one-time work runs only once even if onCreate sees
        // the same arguments again. That work is starting the core search when permitted and
        // notifying onFirstFragmentCreated.
        if (firstLoaded) {
            args.remove("first_loaded");
            if (hasPermission()) {
                adapter.reinitializeCoreSearch();
            }
            mFragmentInterface.onFirstFragmentCreated(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashlyticsHelper.logDebug(getClass().getName(), "create view " + getClass().getName());
        final View view = inflater.inflate(R.layout.favorities_list, container, false);

        mEmptyTextView = (STextView) view.findViewById(R.id.emptyTextView);
        mSmartProgressBar = (SmartProgressBar) view.findViewById(R.id.smartProgressBar);
        mListView = (DragSortListView) view.findViewById(android.R.id.list);
        mListView.setDropListener(this);
        // onDestroyView unregisters; a page the pager recreates gets its view again without onCreate.
        ((FavoritesAdapter) getListAdapter()).registerFavoritesLoadedListener(this);
        return view;
    }

    /**
     * Modal multiple choice starts an action mode on long press, and the given listener handles
     * selection and deletion.
     */
    protected void initMultichoiceList(AbsListView.MultiChoiceModeListener multichoiceModeListener) {
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(multichoiceModeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CrashlyticsHelper.logDebug(getClass().getName(), "destroy view " + getClass().getName());
        ((FavoritesAdapter) getListAdapter()).unregisterFavoritesLoadedListener(this);
        // Hides the soft keyboard so it does not stay open after the page's view goes away.
        NaviNativeActivity.hideKeyboard(getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((FavoritesAdapter) getListAdapter()).destroySearchObjectReference();
    }

    protected void setFavoritesFragmentInterface(FavoritesFragmentInterface fragmentInterface) {
        mFragmentInterface = fragmentInterface;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        final FavoritesItem selectedItem = (FavoritesItem) listView.getItemAtPosition(position);
        mFragmentInterface.finish(selectedItem);
    }

    /**
     * position counts header views, so the adapter index is shifted by the header count. With 1
     * header, list position 3 removes adapter item 2. The item leaves the adapter only if the
     * interface accepts the deletion, and the return value says whether it did.
     */
    protected boolean delete(int position) {
        boolean deleted = false;
        final FavoritesItem selectedItem = (FavoritesItem) mListView.getItemAtPosition(position);
        if (selectedItem != null) {
            if (mFragmentInterface.onDeleteItem(selectedItem)) {
                FavoritesAdapter favsAdapter = (FavoritesAdapter) mListView.getInputAdapter();
                favsAdapter.deleteAtPosition(position - mListView.getHeaderViewsCount());
                deleted = true;
            }
        }
        return deleted;
    }

    protected void deleteAll() {
        // Deleting from the last position down keeps the lower positions pointing at the same
        // items while earlier ones are removed. A single refresh follows at the end.
        for (int i = mListView.getCount() - 1; i >= 0; i--) {
            delete(i);
        }
        requestRefresh();
    }

    protected abstract void requestRefresh();

    protected abstract int getToolbarMenu();

    public void closeContextActionBar() {
        if (mContextActionMode != null) {
            mContextActionMode.finish();
        }
    }

    @Override
    public void onLoadingError() { }

    @Override
    public void drop(int from, int to) {
        // from and to are used directly as adapter indices. The reorder is sent as a pair of memo
        // ids and the list is rebuilt by the refresh, not moved in place.
        if (from != to) {
            int itemFromIndex = from;
            int itemToIndex = to;
            FavoritesAdapter favsAdapter = (FavoritesAdapter) mListView.getInputAdapter();

            FavoritesItem itemFrom = favsAdapter.getItem(itemFromIndex);
            FavoritesItem itemTo = favsAdapter.getItem(itemToIndex);

            mFragmentInterface.onReorderItem(itemFrom.getMemoId(), itemTo.getMemoId());
            requestRefresh();
        }
    }

    public void onUpdateToolbar(SToolbar toolbar) {
        // The menu is cleared before inflating, so switching pages does not stack one page's items
        // on another's. The search view is wired only if the menu has a search action.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(getToolbarMenu());
        MenuItem searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        if (searchMenuItem != null) {
            mSearchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            mSearchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            mSearchView.setOnQueryTextListener(getQueryTextChangeListener());
        }
    }

    protected SearchView.OnQueryTextListener getQueryTextChangeListener() {
        return new OnFavoritesQueryTextListener();
    }

    protected class OnFavoritesQueryTextListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            ListView listView = getListView();
            // Submitting a non-empty query with results acts as a tap on the first item position,
            // which subclasses can change through getFirstItemPosition.
            if (listView.getCount() > 0 && !query.isEmpty()) {
                NaviNativeActivity.hideKeyboard(mSearchView.getWindowToken());
                int position = getFirstItemPosition(listView);
                onListItemClick(listView, listView.getChildAt(position), position, 0);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            ((FavoritesAdapter) getListAdapter()).query(newText);
            return true;
        }
    }

    /*
    returns the number of header views by default
     */
    protected int getFirstItemPosition(ListView listView) {
        return listView.getHeaderViewsCount();
    }

    public boolean hasPermission() {
        // Pages that need no runtime permission keep this default, so the base onCreate always
        // starts their core search.
        return true;
    }

    /**
     * Collects checked positions for the delete action. Subclasses supply the remaining
     * action-mode callbacks.
     */
    protected abstract class FavoritesMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
        protected final TreeSet<Integer> mSelectedItems = new TreeSet<>();

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            if (checked) {
                mSelectedItems.add(position);
            } else {
                mSelectedItems.remove(position);
            }
            // Invalidating the mode lets it refresh its menu for the new selection.
            mode.invalidate();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_favourite_delete) {
                // The TreeSet is walked in descending order for the same reason as deleteAll:
                // higher positions go first, so lower ones still match their items.
                for(int position : mSelectedItems.descendingSet()) {
                    delete(position);
                }
                requestRefresh();
                mSelectedItems.clear();
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing here covers the user leaving the mode without deleting, and nulling the
            // field makes closeContextActionBar do nothing afterwards.
            mSelectedItems.clear();
            mContextActionMode = null;
        }
    }
}
