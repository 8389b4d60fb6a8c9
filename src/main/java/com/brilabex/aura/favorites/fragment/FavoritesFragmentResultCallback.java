package com.brilabex.aura.favorites.fragment;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.search.model.data.FavoritesItem;

/**
 * Receives the item picked on the favorites screen; null when the screen closes without a pick.
 */
public interface FavoritesFragmentResultCallback extends FragmentResultCallback {
    void onFavoritesFragmentResult(FavoritesItem result);
}
