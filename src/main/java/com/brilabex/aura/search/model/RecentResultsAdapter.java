/*
 * Lists a block of header rows first: the POI panel always, then home and work when the helper
 * allows them and they are not hidden. After the headers come the recent results, then an optional
 * loading row as the last position. With no map installed the whole list collapses into one
 * no-maps row. mHeadersList defines the position layout: header i sits at position i and recent
 * item j at position headers + j. Route-duration updates reach the home and work rows as a
 * DURATION payload, so only their duration is refreshed. The adapter also serves as the click
 * listener of recent rows and forwards those clicks to its own OnClickListener.
 */
package com.brilabex.aura.search.model;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.RouteDurationListener;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.HomeWorkHelper;
import com.brilabex.aura.search.fts.data.HomeWorkResult;
import com.brilabex.aura.search.fts.data.RecentResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.fts.holders.HomeAndWorkViewHolder;
import com.brilabex.aura.search.fts.holders.HomeViewHolder;
import com.brilabex.aura.search.fts.holders.NoMapsViewHolder;
import com.brilabex.aura.search.fts.holders.PoiPanelViewHolder;
import com.brilabex.aura.search.fts.holders.RecentResultsViewHolder;
import com.brilabex.aura.search.fts.holders.StaticViewHolder;
import com.brilabex.aura.search.fts.holders.WorkViewHolder;
import com.brilabex.aura.search.model.poi.PoiItem;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A {@link RecyclerView.Adapter} that presents recent {@link SearchResult} items
 * below a list of header items (POI panel, home, work).
 */
public class RecentResultsAdapter extends RecyclerView.Adapter<FullTextResultsAdapter.ViewHolder>
        implements FullTextResultsAdapter.OnClickListener {
    // view types
    private static final int POI_PANEL = 0;
    private static final int NORMAL = 1;
    private static final int NO_MAPS_PORTRAIT = 2;
    private static final int NO_MAPS_LANDSCAPE = 3;
    private static final int SET_HOME = 4;
    private static final int SET_WORK = 5;
    /**
     * PROGRESS is the loading row; it appears only while mShowLoadingProgress is true and only at
     * the last position.
     */
    private static final int PROGRESS = 6;

    // payload for a route duration update of the home/work item
    private static final int DURATION = 1;

    private final Context mContext;
    private final HomeWorkHelper mHomeWorkHelper;
    private final boolean mHasMapInstalled;
    /**
     * Recent items are indexed by position minus the header count.
     */
    private final List<RecentResult> mItems = new ArrayList<>();
    /**
     * Holds view-type constants in display order. Its size is the offset from an adapter position
     * to an index in mItems.
     */
    private final List<Integer> mHeadersList = new ArrayList<>();
    private final boolean mHideHomeWorkHeaders;
    private OnClickListener mListener;
    private boolean mShowLoadingProgress;
    private final Drawable mHomeIcon;
    private final String mSetHomeTitle;
    private final String mSetHomeSubtitle;
    private final Drawable mWorkIcon;
    private final String mSetWorkTitle;
    private final String mSetWorkSubtitle;

    public RecentResultsAdapter(Context context, boolean hasMapInstalled, boolean hideHomeWorkHeaders) {
        mContext = context;
        mHasMapInstalled = hasMapInstalled;
        mHomeWorkHelper = HomeWorkHelper.getInstance(context);
        mHideHomeWorkHeaders = hideHomeWorkHeaders;
        // This must run after mHomeWorkHelper and mHideHomeWorkHeaders are assigned, because
        // recountHeaders reads both.
        recountHeaders();

        mHomeIcon = UiUtils.getVectorDrawable(context, R.drawable.ic_home);
        mSetHomeTitle = ResourceManager.getCoreString(context, R.string.anui_search_fts_homework_set_home);
        mSetHomeSubtitle = ResourceManager.getCoreString(context, R.string.anui_search_fts_homework_set_home_subtitle);
        mWorkIcon = UiUtils.getVectorDrawable(context, R.drawable.ic_work);
        mSetWorkTitle = ResourceManager.getCoreString(context, R.string.anui_search_fts_homework_set_work);
        mSetWorkSubtitle = ResourceManager.getCoreString(context, R.string.anui_search_fts_homework_set_work_subtitle);
    }

    @Override
    public FullTextResultsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case NO_MAPS_PORTRAIT:
            case NO_MAPS_LANDSCAPE:
                return new NoMapsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_full_text_search_no_maps, parent, false), mListener);
            case SET_HOME:
                return new HomeViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_full_text_search_home_work, parent, false), mListener, mHomeIcon);
            case SET_WORK:
                return new WorkViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_full_text_search_home_work, parent, false), mListener, mWorkIcon);
            case PROGRESS:
                return new StaticViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_full_text_search_loading, parent, false)) {};
            case NORMAL:
                // Recent rows get this adapter as their listener, so their clicks pass through
                // onSearchResultClick before reaching mListener.
                return new RecentResultsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_full_text_search, parent, false), this, mListener);
            case POI_PANEL:
            default:
                // Any unknown type falls back to the POI panel holder.
                return new PoiPanelViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_full_text_search_poi_panel, parent, false),
                        mListener);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Position 0 is the no-maps row when no map is installed. Its type depends on
            // orientation, so this change lets the recycler pick the matching holder; otherwise
            // position 0 is the POI panel.
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets a no-maps type here, but getItemCount limits the list to one row in
        // that state.
        if (!mHasMapInstalled) {
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return NO_MAPS_PORTRAIT;    // no map installed, portrait
            }
            return NO_MAPS_LANDSCAPE;   // no map installed, other orientation
        } else {
            // Positions below the header count map straight to the stored header type.
            if (position < mHeadersList.size()) {
                return mHeadersList.get(position);
            }
        }

        // Only the very last position can be the loading row; every other position after the
        // headers is a recent item.
        if (mShowLoadingProgress && position == getItemCount() - 1) {
            return PROGRESS;
        }
        return NORMAL;
    }

    @Override
    public void onBindViewHolder(FullTextResultsAdapter.ViewHolder holder, int position) {
        // The type is worked out again from the position rather than taken from the holder, so
        // headers, items and the loading row must already match the current counts.
        switch (getItemViewType(position)) {
            case NO_MAPS_PORTRAIT:
            case NO_MAPS_LANDSCAPE:
                // nothing
                break;
            case SET_HOME:
                holder.update(new HomeWorkResult(mHomeWorkHelper.getHome(), mSetHomeTitle, mSetHomeSubtitle, "home"));
                break;
            case SET_WORK:
                holder.update(new HomeWorkResult(mHomeWorkHelper.getWork(), mSetWorkTitle, mSetWorkSubtitle, "work"));
                break;
            case PROGRESS:
            case POI_PANEL:
                // nothing
                break;
            case NORMAL:
                // Example: headers POI and HOME give a size of 2, so position 2 binds
                // mItems.get(0) and position 3 binds mItems.get(1).
                holder.update(mItems.get(position - mHeadersList.size()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(FullTextResultsAdapter.ViewHolder holder, int position, List<Object> payloads) {
        // A partial update happens only for a DURATION payload on a home or work holder. An empty
        // payload list, or any other payload, falls through to a full bind. Any home/work holder
        // that is not a HomeViewHolder is treated as work.
        if (holder instanceof HomeAndWorkViewHolder && payloads.contains(DURATION)) {
            final MemoItem memoItem;
            if (holder instanceof HomeViewHolder) {
                memoItem = mHomeWorkHelper.getHome();
            } else {
                memoItem = mHomeWorkHelper.getWork();
            }

            if (memoItem != null) {
                LongPosition destination = memoItem.getLongPosition();
                RouteDurationListener.RouteDurationResult durationResult = mHomeWorkHelper.getDurationResult(destination);

                // If no duration result is available yet, the row is left unchanged.
                if (durationResult != null) {
                    HomeAndWorkViewHolder vh = (HomeAndWorkViewHolder) holder;
                    vh.updateWithRouteDuration(durationResult);
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (mHasMapInstalled) {
            // Example: 5 items, 3 headers and the loading row shown give 5 + 3 + 1 = 9 rows.
            return mItems.size() + mHeadersList.size() + (mShowLoadingProgress ? 1 : 0);
        } else {
            return 1;
        }
    }

    /**
     * Rebuilds the headers with the POI panel always first and home before work. It calls no
     * notify method, so the caller must refresh positions that moved.
     */
    public void recountHeaders() {
        mHeadersList.clear();
        mHeadersList.add(POI_PANEL);

        if (!mHideHomeWorkHeaders) {
            if (mHomeWorkHelper.shouldShowHome()) {
                mHeadersList.add(SET_HOME);
            }
            if (mHomeWorkHelper.shouldShowWork()) {
                mHeadersList.add(SET_WORK);
            }
        }
    }

    public boolean hasHeaderHome() {
        return mHeadersList.contains(SET_HOME);
    }

    public boolean hasHeaderWork() {
        return mHeadersList.contains(SET_WORK);
    }

    public int getHeadersCount() {
        return mHeadersList.size();
    }

    public void setItems(Collection<RecentResult> items) {
        mItems.clear();
        // The items are copied into the adapter's own list. Unlike clearItems, this calls no
        // notify method.
        mItems.addAll(items);
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public List<RecentResult> getItems() {
        // Returns the live internal list, not a copy.
        return mItems;
    }

    public void removeItem(SearchResult item) {
        // indexOf matches by equals. The matched index is shifted by the header count to get the
        // adapter position that is removed.
        int itemIndex = mItems.indexOf(item);
        if (itemIndex != -1) {
            mItems.remove(item);
            notifyItemRemoved(mHeadersList.size() + itemIndex);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onSearchResultClick(SearchResult result, int adapterPosition) {
        // setOnClickListener must have been called first, because the call goes to mListener
        // directly.
        mListener.onRecentResultClick(result, adapterPosition);
    }

    @Override
    public void onOpenMapsClick() {
        mListener.onOpenMapsClick();
    }

    public void setShowLoadingProgress(boolean showLoadingProgress) {
        // Notifying only on an actual change keeps the recycler's count in step with getItemCount.
        final boolean valueChanged = mShowLoadingProgress != showLoadingProgress;
        mShowLoadingProgress = showLoadingProgress;

        if (valueChanged) {
            if (mShowLoadingProgress) {
                // The count already includes the new loading row, so it sits at count - 1.
                // Example: 4 rows grow to 5 and the insert is at position 4.
                notifyItemInserted(getItemCount() - 1);
            } else {
                // The count no longer includes the row, so its old position equals the new count.
                // Example: 5 rows drop to 4 and the removal is at position 4.
                notifyItemRemoved(getItemCount());
            }
        }
    }

    public boolean isShowingLoadingProgress() {
        return mShowLoadingProgress;
    }

    public void notifyHomeDurationChanged() {
        notifyHomeWorkDurationChanged(SET_HOME);
    }

    public void notifyWorkDurationChanged() {
        notifyHomeWorkDurationChanged(SET_WORK);
    }

    private void notifyHomeWorkDurationChanged(int itemType) {
        // Headers start at position 0, so a header's index in the list is its adapter position. A
        // hidden home or work row gives -1 and nothing is notified.
        int itemIndex = mHeadersList.indexOf(itemType);
        if (itemIndex != -1) {
            notifyItemChanged(itemIndex, DURATION);
        }
    }

    /**
     * Recent rows reach this through the adapter's own forwarding, while the header and no-maps
     * holders receive it directly when they are created.
     */
    public interface OnClickListener {
        void onRecentResultClick(SearchResult result, int adapterPosition);
        void onOpenMapsClick();
        void onHomeClick();
        void onHomeLongClick(View view);
        void onHomeCancel(int orientation);
        void onWorkClick();
        void onWorkLongClick(View view);
        void onWorkCancel(int orientation);
        void onRecentResultLongClick(SearchResult item, View view);
        void onPoiPanelClick(PoiItem item);
    }
}
