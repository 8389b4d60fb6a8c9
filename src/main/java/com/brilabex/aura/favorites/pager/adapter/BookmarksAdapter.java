package com.brilabex.aura.favorites.pager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.search.fts.AsyncSearch;
import com.brilabex.aura.search.fts.FavoritesSearch;
import com.brilabex.aura.search.fts.data.FavoriteResult;
import com.brilabex.aura.search.model.data.BookmarksListItem;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.search.model.data.RouteListItem;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved favourites and routes, in the order the core keeps them. Routes come as RouteListItem,
 * which is no BookmarksListItem, so the list is typed loosely.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class BookmarksAdapter extends FavoritesAdapter {

    public BookmarksAdapter(Context context) {
        super(context);
    }

    @Override
    protected AsyncSearch<?> createCoreSearch() {
        return new FavoritesSearch(new FavoritesSearch.ResultsInterface() {
            @Override
            public void onResults(String text, FavoriteResult[] results, boolean finished) {
                final List items = new ArrayList<>();
                if (results != null) {
                    for (int i = 0; i < results.length; i++) {
                        final FavoriteResult result = results[i];
                        if (result == null) {
                            continue;
                        }
                        final int memoId = (int) result.getItemId();
                        if (result.isRoute()) {
                            items.add(new RouteListItem(result.toString(), result.getSelection(), memoId, result.getItinerary()));
                        } else {
                            items.add(new BookmarksListItem(result.toString(), result.getAddress(), result.getSelection(), memoId,
                                    MemoItem.EMemoType.memoFavorites.getValue(), result.getCategoryId(), i));
                        }
                    }
                }
                onSearchResults(text, items, finished);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_favorites_item, parent, false);
        }
        final FavoritesItem item = getItem(position);
        final TextView title = (TextView) convertView.findViewById(R.id.favoriteTitle);
        final TextView summary = (TextView) convertView.findViewById(R.id.favoriteSummary);
        final ImageView icon = (ImageView) convertView.findViewById(R.id.favoriteIcon);

        title.setText(item.getDisplayName());
        final String address = item instanceof BookmarksListItem ? ((BookmarksListItem) item).getAddressSummary(getContext()) : null;
        summary.setText(address);
        summary.setVisibility(address == null || address.isEmpty() ? View.GONE : View.VISIBLE);
        icon.setImageResource(item instanceof RouteListItem ? R.drawable.ic_route : R.drawable.ic_favorite);
        return convertView;
    }
}
