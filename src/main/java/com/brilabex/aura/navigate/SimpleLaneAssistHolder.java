/*
 * Keeps a row of lane-assist item views in step with lane updates from MapEventsReceiver, and
 * switches the parent ModernViewSwitcher to that row while lanes exist. The constructor builds the
 * shared static symbol maps, records the row's index in the switcher and registers for updates;
 * destroy unregisters. Each change either rebuilds the row, recycling earlier child views through
 * a queue, or, on a null or empty list, moves the switcher on if the row is showing. Each lane
 * direction value becomes one or two glyph code points through the symbol maps.
 */
package com.brilabex.aura.navigate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.LaneAssistChangeListener;
import com.brilabex.aura.map.data.LaneAssistItem;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class SimpleLaneAssistHolder implements LaneAssistChangeListener {

    /**
     * Built once per process from resource arrays and shared by every instance; a lookup of an
     * absent key returns 0, as SparseIntArray does.
     */
    private static SparseIntArray mDirectionSymbolMap;
    private static SparseIntArray mStraightSymbolMap;

    private final int mLaneAssistIndex;
    /**
     * Views taken out of the row on a rebuild wait here to be reused; any that are not reused stay
     * for the next rebuild.
     */
    private final Queue<View> mCachedViews = new ArrayDeque<>(6);
    private final ModernViewSwitcher mParentSwitcher;
    private final int mHighlightColor;

    private ArrayList<LaneAssistItem> mLaneAssistItems;
    private ViewGroup mLaneAssistView;
    private LayoutInflater mInflater;

    public SimpleLaneAssistHolder(ViewGroup laneAssistView, ModernViewSwitcher parentSwitcher) {
        final Context context = laneAssistView.getContext();

        mLaneAssistView = laneAssistView;
        mParentSwitcher = parentSwitcher;
        mInflater = LayoutInflater.from(context);
        // Fixed at construction, so the row must already be a child of the switcher and stay at
        // that index.
        mLaneAssistIndex = mParentSwitcher.indexOfChild(laneAssistView);
        mHighlightColor = UiUtils.getColor(context, R.color.simpleLaneAssistHighlight);

        createSymbolMap(context);
        MapEventsReceiver.registerLaneAssistChangeListener(this);
    }

    public void destroy() {
        MapEventsReceiver.unregisterLaneAssistChangeListener(this);
    }

    @Override
    public void onLaneAssistChange(ArrayList<LaneAssistItem> laneAssistItems) {
        if (laneAssistItems != null && !laneAssistItems.isEmpty()) {
            // Rebuilds when the lanes changed, or when the switcher shows another child, so
            // showing the row again always repaints it.
            if (!isEqualList(laneAssistItems, mLaneAssistItems)
                || mParentSwitcher.getCurrentIndex() != mLaneAssistIndex) {
                // Keeps the caller's list itself as the baseline for the next comparison.
                mLaneAssistItems = laneAssistItems;

                // collect views to cache
                for (int i = 0; i < mLaneAssistView.getChildCount(); ++i) {
                    mCachedViews.offer(mLaneAssistView.getChildAt(i));
                }
                // remove all views from layout to make room for new
                mLaneAssistView.removeAllViews();

                for (LaneAssistItem item : laneAssistItems) {

                    final View itemView;
                    final ViewHolder holder;
                    // Reused views already carry their ViewHolder as tag, so only newly inflated
                    // ones need findViewById.
                    if (mCachedViews.isEmpty()) {
                        // create new view and viewHolder if there are no more cached views
                        itemView = mInflater.inflate(
                            R.layout.simple_lane_assist_item, mLaneAssistView, false);
                        holder = new ViewHolder(itemView);
                        itemView.setTag(holder);
                    } else {
                        itemView = mCachedViews.poll();
                        holder = (ViewHolder) itemView.getTag();
                    }

                    // Only the low nine bits are passed on; see encodeLaneSymbols for how they map
                    // to one or two glyphs.
                    final List<Integer> laneSymbols = encodeLaneSymbols(item.getLaneDirection() & 0x1FF, item.isInverse());
                    for (int i = 0; i < holder.symbols.length; ++i) {
                        if (i < laneSymbols.size()) {
                            // Each map value is a Unicode code point turned into its one or two
                            // chars; a key missing from the map gives code point 0.
                            holder.symbols[i].setText(String.valueOf(Character.toChars(laneSymbols.get(i))));
                            holder.symbols[i].setVisibility(View.VISIBLE);
                            if (item.isHighlighted()) {
                                holder.symbols[i].setTextColor(mHighlightColor);
                            } else {
                                // Restores the layout's own color captured in ViewHolder, since a
                                // recycled view may still carry the highlight.
                                holder.symbols[i].setTextColor(holder.defaultColors[i]);
                            }
                            if (i > 0) {
                                holder.symbols[i].setAlpha(0.6f);
                            }
                        } else {
                            // INVISIBLE rather than GONE keeps the slot's space in the item
                            // layout.
                            holder.symbols[i].setVisibility(View.INVISIBLE);
                        }
                    }

                    mLaneAssistView.addView(itemView);
                }
                // Shows the row once it is rebuilt.
                mParentSwitcher.switchTo(mLaneAssistIndex);
            }
        } else {
            // no lanes to show, leave the lane assist view if it is displayed
            if (mParentSwitcher.getCurrentIndex() == mLaneAssistIndex) {
                // Empty or null input leaves the item views and mLaneAssistItems untouched; only
                // the switcher moves away.
                mParentSwitcher.switchToNext();
            }
        }
    }

    /**
     * Lists are equal only with the same size and the same getLaneData at every position, compared
     * with !=. A null new list never equals a non-null old one.
     */
    private boolean isEqualList(ArrayList<LaneAssistItem> newData, ArrayList<LaneAssistItem> originalData) {
        if (newData == null && originalData == null) {
            return true;
        } else if ((newData != null && originalData == null) || (newData == null)) {
            return false;
        }

        if (newData.size() == originalData.size()) {
            for (int i = 0; i < newData.size(); ++i) {
                if (newData.get(i).getLaneData() != originalData.get(i).getLaneData()) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    private void createSymbolMap(Context context) {
        // Both maps are static, so only the first instance reads the resources; later ones reuse
        // them.
        if (mDirectionSymbolMap == null || mStraightSymbolMap == null) {

            final int[] arrayDirectionIn = context.getResources().getIntArray(R.array.laneAssistDirectionIn);
            final int[] arrayDirectionOut = context.getResources().getIntArray(R.array.laneAssistDirectionOut);
            final int[] arrayStraightTypeOut = context.getResources().getIntArray(R.array.laneAssistStraightTypeOut);

            mDirectionSymbolMap = new SparseIntArray(arrayDirectionIn.length);
            mStraightSymbolMap = new SparseIntArray(arrayDirectionIn.length);

            // The three arrays are parallel: entry i of the in array is the key for entry i of
            // each out array, so both out arrays must be at least as long.
            for (int i = 0; i < arrayDirectionIn.length; ++i) {
                mDirectionSymbolMap.put(arrayDirectionIn[i], arrayDirectionOut[i]);
                mStraightSymbolMap.put(arrayDirectionIn[i], arrayStraightTypeOut[i]);
            }
        }
    }

    // creates the direction symbol and, if the straight bit is set, the straight symbol as second
    private List<Integer> encodeLaneSymbols(int laneDirection, boolean isInverse) {
        final List<Integer> laneSymbols = new ArrayList<>();

        // 0 and 1 both show the symbol stored under key 1.
        if (laneDirection == 0 || laneDirection == 1) {
            laneSymbols.add(mDirectionSymbolMap.get(1));
        } else {
            // Drops bit 0 (the straight flag) and bit 8. For example, 5 gives key 4, then bit 0
            // adds the straight symbol for 4, giving two symbols; 256 gives key 0 and an empty
            // list, so every symbol slot is hidden.
            final int symbolMapKey = laneDirection & 0xFE;

            if (symbolMapKey != 0) {
                laneSymbols.add(mDirectionSymbolMap.get(symbolMapKey));
                if ((laneDirection & 1) != 0) {
                    laneSymbols.add(mStraightSymbolMap.get(symbolMapKey));
                }
            }
        }

        return laneSymbols;
    }

    /**
     * Holds an item's symbol views and their layout text colors, stored as the item view's tag.
     */
    private static class ViewHolder {

        final STextView[] symbols;
        final ColorStateList[] defaultColors;

        public ViewHolder(View parent) {
            // This order sets the slots: slot 0 gets the direction glyph, slot 1 the straight
            // glyph.
            final int[] symbolIds = new int[]{
                R.id.laneAssistSymbol_1,
                R.id.laneAssistSymbol_2,
            };

            symbols = new STextView[symbolIds.length];
            defaultColors = new ColorStateList[symbolIds.length];

            for (int i = 0; i < symbols.length; ++i) {
                symbols[i] = (STextView) parent.findViewById(symbolIds[i]);
                defaultColors[i] = symbols[i].getTextColors();
            }
        }
    }
}
