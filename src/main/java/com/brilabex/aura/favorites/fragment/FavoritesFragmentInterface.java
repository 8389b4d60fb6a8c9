package com.brilabex.aura.favorites.fragment;

import android.content.Context;

import com.brilabex.aura.favorites.pager.fragment.PagerFavoritesFragment;
import com.brilabex.aura.search.model.data.FavoritesItem;

/**
 * What a page of the favorites pager asks of the screen that holds it. Pages are numbered 0
 * (bookmarks) and 1 (contacts).
 */
public interface FavoritesFragmentInterface {
    Context getContext();

    void onFirstFragmentCreated(PagerFavoritesFragment fragment);

    void finish(FavoritesItem item);

    boolean onDeleteItem(FavoritesItem item);

    void onReorderItem(int fromMemoId, int toMemoId);

    void requestRefresh(int page);

    void onRenameItem(int memoId, String name);
}
