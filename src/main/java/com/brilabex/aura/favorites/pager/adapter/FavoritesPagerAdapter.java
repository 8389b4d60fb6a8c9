package com.brilabex.aura.favorites.pager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brilabex.aura.favorites.fragment.FavoritesFragmentInterface;
import com.brilabex.aura.favorites.pager.fragment.BookmarksFragment;
import com.brilabex.aura.favorites.pager.fragment.ContactsFragment;
import com.brilabex.aura.favorites.pager.fragment.PagerFavoritesFragment;

/**
 * The two pages of the favorites screen: 0 bookmarks, 1 contacts.
 */
public class FavoritesPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_CONTACTS = 1;

    private final FavoritesFragmentInterface mFragmentInterface;
    private final String[] mTitles;
    private final SparseArray<PagerFavoritesFragment> mPages = new SparseArray<>();

    public FavoritesPagerAdapter(FragmentManager fm, FavoritesFragmentInterface fragmentInterface, String[] titles) {
        super(fm);
        mFragmentInterface = fragmentInterface;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page starts its own search as soon as it is created.
        return position == PAGE_CONTACTS
                ? ContactsFragment.newInstance(mFragmentInterface, true)
                : BookmarksFragment.newInstance(mFragmentInterface, true);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PagerFavoritesFragment page = (PagerFavoritesFragment) super.instantiateItem(container, position);
        mPages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mPages.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The page shown at position, or null while it is not built.
     */
    public PagerFavoritesFragment getPage(int position) {
        return mPages.get(position);
    }

    public int getPosition(PagerFavoritesFragment page) {
        final int index = mPages.indexOfValue(page);
        return index < 0 ? -1 : mPages.keyAt(index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }
}
