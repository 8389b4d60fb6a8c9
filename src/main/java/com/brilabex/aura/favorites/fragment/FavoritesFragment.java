package com.brilabex.aura.favorites.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.favorites.FavoritesManager;
import com.brilabex.aura.favorites.pager.adapter.FavoritesAdapter;
import com.brilabex.aura.favorites.pager.adapter.FavoritesPagerAdapter;
import com.brilabex.aura.favorites.pager.fragment.PagerFavoritesFragment;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

/**
 * The favorites screen: bookmarks and contacts pages under one toolbar. The item picked on a page
 * goes to the FavoritesFragmentResultCallback the screen was opened with, and the screen closes.
 */
public class FavoritesFragment extends AbstractScreenFragment implements FavoritesFragmentInterface {

    private ViewPager mPager;
    private FavoritesPagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.anui_favorites_title);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept while the screen lives, so that an event reaching a page before the rebuilt pager
        // lays out (a favourite added on the map picker) still finds it.
        if (mPagerAdapter == null) {
            final String[] titles = {
                    ResourceManager.getCoreString(getContext(), R.string.anui_favorites_tab_bookmarks),
                    ResourceManager.getCoreString(getContext(), R.string.anui_favorites_tab_contacts)
            };
            mPagerAdapter = new FavoritesPagerAdapter(getChildFragmentManager(), this, titles);
        }
        mPager = (ViewPager) view.findViewById(R.id.favoritesPager);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NaviNativeActivity.hideKeyboard(mPager);
                for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                    final PagerFavoritesFragment page = mPagerAdapter.getPage(i);
                    if (page != null && i != position) {
                        page.closeContextActionBar();
                    }
                }
                updateToolbar(mPagerAdapter.getPage(position));
            }
        });
        ((TabLayout) view.findViewById(R.id.favoritesTabs)).setupWithViewPager(mPager);
    }

    private void updateToolbar(PagerFavoritesFragment page) {
        if (page != null && mToolbar != null) {
            page.onUpdateToolbar(mToolbar);
        }
    }

    @Override
    public void onFirstFragmentCreated(PagerFavoritesFragment fragment) {
        // Only the page shown owns the toolbar's menu.
        if (mPager != null && mPagerAdapter.getPosition(fragment) == mPager.getCurrentItem()) {
            updateToolbar(fragment);
        }
    }

    @Override
    public void finish(FavoritesItem item) {
        final FavoritesFragmentResultCallback callback = retrieveCallback(FavoritesFragmentResultCallback.class, true);
        NaviNativeActivity.hideKeyboard(getView());
        performHomeAction();
        if (callback != null) {
            callback.onFavoritesFragmentResult(item);
        }
    }

    @Override
    public boolean onDeleteItem(FavoritesItem item) {
        if (item == null || item.getMemoId() < 0) {
            return false;
        }
        FavoritesManager.nativeRemoveMemo(item.getMemoId());
        return true;
    }

    @Override
    public void onReorderItem(int fromMemoId, int toMemoId) {
        FavoritesManager.nativeMoveMemo(fromMemoId, toMemoId);
    }

    @Override
    public void onRenameItem(int memoId, String name) {
        FavoritesManager.nativeRenameMemo(memoId, name);
    }

    @Override
    public void requestRefresh(int page) {
        final PagerFavoritesFragment fragment = mPagerAdapter != null ? mPagerAdapter.getPage(page) : null;
        if (fragment != null && fragment.hasPermission() && fragment.getListAdapter() != null) {
            ((FavoritesAdapter) fragment.getListAdapter()).reinitializeCoreSearch();
        }
    }
}
