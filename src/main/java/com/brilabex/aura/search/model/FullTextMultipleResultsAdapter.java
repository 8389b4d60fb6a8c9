/*
 * Shows a fixed list of search results as large highlighted rows. While binding the first two
 * rows, it measures each one at full screen width so that getPeekHeight can report one whole row
 * plus half of the next. Each holder receives the click listener when it is created, so
 * setOnClickListener has to be called before rows are built for them to get it.
 */
package com.brilabex.aura.search.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.fts.holders.HighlightedBigViewHolder;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;

/**
 * A {@link RecyclerView.Adapter} that presents a set of {@link SearchResult} items
 * using {@link HighlightedBigViewHolder}s.
 */
public class FullTextMultipleResultsAdapter extends RecyclerView.Adapter<HighlightedBigViewHolder> {

    private final ArrayList<SearchResult> mResults;
    private FullTextResultsAdapter.OnClickListener mListener;
    private int mFirstItemHeight;
    private int mSecondItemHeight;

    public FullTextMultipleResultsAdapter(ArrayList<SearchResult> results) {
        mResults = results;
    }

    @Override
    public HighlightedBigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HighlightedBigViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_full_text_search, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(HighlightedBigViewHolder holder, int position) {
        SearchResult result = mResults.get(position);
        holder.update(result);

        // Each height is measured only while its field is still zero, so the first bind of
        // position 0 or 1 fixes the value and later rebinds keep it.
        if (mFirstItemHeight == 0 && position == 0) {
            measureRow(holder.itemView);
            mFirstItemHeight = holder.itemView.getMeasuredHeight();
        } else if (mSecondItemHeight == 0 && position == 1) {
            measureRow(holder.itemView);
            mSecondItemHeight = holder.itemView.getMeasuredHeight();
        }
    }

    private static void measureRow(View view) {
        // The width comes from the whole display rather than the parent, and the height spec is
        // unspecified, so the row reports its natural height for a full-width layout.
        int width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    public int getPeekHeight() {
        // Example: heights 120 and 91 give 120 + 45 = 165, because integer division drops the odd
        // half. If position 1 was never bound, the result is just 120.
        return mFirstItemHeight + (mSecondItemHeight / 2);
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    public void setOnClickListener(FullTextResultsAdapter.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return mResults.get(position).getItemId();
    }

}
