package com.brilabex.aura.quickmenu;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.QuickMenuInfinarioProvider;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.quickmenu.items.reporting.ReportingItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.FlipBannerView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiles of the quick menu: the visible items of the current menu (the main one or a submenu).
 */
public class QuickMenuAdapter extends RecyclerView.Adapter<QuickMenuAdapter.ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, QuickMenuItem item);
    }

    private final Activity mActivity;
    private final FlipBannerView mTitleView;
    private List<QuickMenuItem> mItems;
    private final List<QuickMenuItem> mVisibleItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public QuickMenuAdapter(Activity activity, List<QuickMenuItem> items, FlipBannerView titleView) {
        mActivity = activity;
        mTitleView = titleView;
        mItems = items;
        filterVisibleItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Shows another list of items under another title. */
    public void switchToMenu(List<QuickMenuItem> items, int titleRes) {
        mItems = items;
        if (mTitleView != null) {
            mTitleView.setMainText(ResourceManager.getCoreString(mActivity, titleRes));
        }
        updateVisibleItemList();
    }

    /** Picks again the items to show, as their state (route, waypoints) may have changed. */
    public void updateVisibleItemList() {
        filterVisibleItems();
        notifyDataSetChanged();
    }

    public void syncLocks() {
        if (mItems != null) {
            for (QuickMenuItem item : mItems) {
                item.syncLocks();
            }
        }
        notifyDataSetChanged();
    }

    private void filterVisibleItems() {
        mVisibleItems.clear();
        if (mItems != null) {
            for (QuickMenuItem item : mItems) {
                if (item.isVisible()) {
                    mVisibleItems.add(item);
                }
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final QuickMenuItem item = mVisibleItems.get(position);
        item.bindViewHolder(mActivity, holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                track(item);
                if (item.isEnabled() && mListener != null) {
                    mListener.onItemClick(adapterPosition, item);
                }
            }
        });
    }

    private void track(final QuickMenuItem item) {
        final int templateType = item instanceof ReportingItem ? 1 : 0;
        InfinarioAnalyticsLogger.getInstance(mActivity).track(QuickMenuInfinarioProvider.getActionLogType(templateType),
                new QuickMenuInfinarioProvider() {
                    @Override
                    protected String getItemType() {
                        return item.getItemTrackingName();
                    }

                    @Override
                    protected boolean isItemEnabled() {
                        return item.isEnabled();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mVisibleItems.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mVisibleItems.get(position));
    }

    /** One tile: the icon (index 0 of the switcher) or a progress (index 1), the title and a lock. */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ModernViewSwitcher mQuickMenuSwitcher;
        public final ImageView mIcon;
        public final TextView mTitle;
        public final ImageView mLock;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mQuickMenuSwitcher = (ModernViewSwitcher) itemView.findViewById(R.id.quickMenuItemSwitcher);
            mIcon = (ImageView) itemView.findViewById(R.id.quickMenuItemIcon);
            mTitle = (TextView) itemView.findViewById(R.id.quickMenuItemTitle);
            mLock = (ImageView) itemView.findViewById(R.id.quickMenuItemLock);
        }
    }
}
