package com.brilabex.aura.favorites.pager.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.search.fts.AsyncSearch;
import com.brilabex.aura.search.model.data.FavoritesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * List of one favorites page, filled by a core search. Each answer of the search replaces the
 * list; the loading listeners hear when a search starts, when it first brings items and when it
 * ends.
 */
public abstract class FavoritesAdapter<T extends FavoritesItem> extends ArrayAdapter<T> {

    private final List<LoadingStateListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AsyncSearch<?> mSearch;
    private String mQuery = "";
    private boolean mNonEmptyTickSent;

    protected FavoritesAdapter(Context context) {
        super(context, 0, new ArrayList<T>());
    }

    /**
     * Creates the core search that feeds this page; its results must go to
     * {@link #onSearchResults(String, List, boolean)}.
     */
    protected abstract AsyncSearch<?> createCoreSearch();

    /**
     * Overridden only so that callers holding the raw type FavoritesAdapter get a FavoritesItem
     * (the erasure of T), not an Object.
     */
    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    public void registerFavoritesLoadedListener(LoadingStateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterFavoritesLoadedListener(LoadingStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Starts a fresh core search and runs the current query again.
     */
    public void reinitializeCoreSearch() {
        destroySearchObjectReference();
        mSearch = createCoreSearch();
        query(mQuery);
    }

    public void destroySearchObjectReference() {
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
    }

    /**
     * Searches for text. The listeners hear that loading started on the main thread's next turn,
     * as they hear the results: a page may start its search before its views exist.
     */
    public void query(String text) {
        mQuery = text == null ? "" : text;
        if (mSearch != null) {
            mNonEmptyTickSent = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (LoadingStateListener listener : new ArrayList<>(mListeners)) {
                        listener.onLoadingStarted();
                    }
                }
            });
            mSearch.search(mQuery);
        }
    }

    public void deleteAtPosition(int position) {
        if (position >= 0 && position < getCount()) {
            remove(getItem(position));
        }
    }

    /**
     * Takes the items found for text, on any thread. Answers for an older query are dropped.
     */
    protected void onSearchResults(final String text, final List<T> items, final boolean finished) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSearchResults(text, items, finished);
                }
            });
            return;
        }
        if (text != null && !text.equals(mQuery)) {
            return;
        }

        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();

        final List<LoadingStateListener> listeners = new ArrayList<>(mListeners);
        if (!mNonEmptyTickSent && !items.isEmpty()) {
            mNonEmptyTickSent = true;
            for (LoadingStateListener listener : listeners) {
                listener.onFirstNonEmptyTick();
            }
        }
        if (finished) {
            for (LoadingStateListener listener : listeners) {
                listener.onLoadingFinished(getCount() == 0);
            }
        }
    }
}
