/*
 * Shows full-text search results with highlighted rows. When the result list is empty, it shows a
 * single message row instead, filled in with the searched text. A null list (before setResults)
 * means no rows, while an empty list means one message row. setResults and setStringBeingSearched
 * only store their values and call no notify method, so the caller has to refresh the list
 * afterwards.
 */
package com.brilabex.aura.search.model;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.fts.data.SimpleTextResult;
import com.brilabex.aura.search.fts.holders.HighlightedViewHolder;
import com.brilabex.aura.search.fts.holders.NoResultsViewHolder;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;

/**
 * A {@link RecyclerView.Adapter} that presents a set of {@link SearchResult} items
 * using {@link HighlightedViewHolder}s, or a single "no results" item when the results are empty.
 */
public class FullTextResultsAdapter extends RecyclerView.Adapter<FullTextResultsAdapter.ViewHolder> {
    private final Context mContext;
    private final String mNoResultsFoundString;
    private String mStringBeingSearched;
    private ArrayList<SearchResult> mResults;
    private OnClickListener mListener;

    public FullTextResultsAdapter(Context context) {
        mContext = context;
        mNoResultsFoundString = ResourceManager.getCoreString(context, R.string.anui_search_fts_no_items_found);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 1 inflate the same layout. Because getItemViewType splits them by
        // orientation, the recycler keeps their holders in separate pools.
        if (viewType == 0 || viewType == 1) {
            return new NoResultsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_full_text_search_no_results, parent, false), mListener);
        }
        return new HighlightedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_full_text_search, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mResults == null || mResults.size() == 0) {
            // The searched text is the only format argument. If setStringBeingSearched was never
            // called it is null, which a %s placeholder prints as "null".
            String searchFailed = String.format(mNoResultsFoundString, mStringBeingSearched);
            holder.update(new SimpleTextResult(searchFailed));
        } else {
            SearchResult result = mResults.get(position);
            // A null entry is skipped, so a recycled holder keeps showing whatever it was last
            // bound with.
            if (result != null) {
                holder.update(result);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mResults == null) {
            // Null and empty are kept apart on purpose: null gives an empty list, while empty
            // gives the single message row.
            return 0;
        } else if (mResults.size() == 0) {
            return 1;
        }
        return mResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mResults != null && mResults.size() == 0) {
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return 0;   // no results, portrait
            }
            return 1;   // no results, other orientation
        }
        // Type 2 marks ordinary result rows. It is also returned for a null list, but then there
        // are no positions to ask about.
        return 2;
    }

    /**
     * Holders get this listener when they are created and report result taps along with the
     * adapter position.
     */
    public interface OnClickListener {
        void onSearchResultClick(SearchResult result, int adapterPosition);
        void onOpenMapsClick();
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each holder kind fills its own views from the item; the message row is passed a
         * SimpleTextResult.
         */
        protected abstract void update(SearchResult item);
    }

    public SearchResult getFirstItem() {
        // Returns null both when no results were set and when the list is empty.
        if (mResults != null && mResults.size() != 0) {
            return mResults.get(0);
        }
        return null;
    }

    public void setResults(ArrayList<SearchResult> results) {
        mResults = results;
    }

    public ArrayList<SearchResult> getResults() {
        // Returns the stored list itself, so changes made through it show up in the adapter after
        // a notify.
        return mResults;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setStringBeingSearched(String stringBeingSearched) {
        mStringBeingSearched = stringBeingSearched;
    }

    @Override
    public long getItemId(int position) {
        if (mResults == null || mResults.size() == 0) {
            // The message row and null entries both report -1 because they have no result to take
            // an id from.
            return -1;
        }

        SearchResult result = mResults.get(position);
        if (result != null) {
            return result.getItemId();
        }
        return -1;
    }

}
