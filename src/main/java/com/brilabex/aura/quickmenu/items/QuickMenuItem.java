package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.quickmenu.QuickMenuAdapter;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

/**
 * One tile of the quick menu: its title, icon and state, and what a tap does.
 * doAction tells the menu what to do next: 0 collapse and then run getDelayedAction, 2 a submenu
 * was opened, 3 collapse and refresh the items, anything else keep the menu open.
 */
public abstract class QuickMenuItem {

    protected final Context mContext;

    public QuickMenuItem(Context context) {
        mContext = context;
    }

    /** Name of the item in the analytics events. */
    public abstract String getItemTrackingName();

    protected abstract int getTitleResId();

    protected abstract int getIconResId();

    public abstract int doAction(Activity activity, QuickMenuView quickMenuView);

    /** Run once the menu has collapsed after doAction returned 0; null for nothing. */
    public Runnable getDelayedAction(Activity activity) {
        return null;
    }

    /** First: whether the item always has its own colour; second: that colour resource. */
    public Pair<Boolean, Integer> finalColor() {
        return new Pair<>(false, 0);
    }

    /** A disabled item is shown dimmed and does nothing when tapped. */
    public boolean isEnabled() {
        return true;
    }

    /** Whether the item is shown in the menu at all. */
    public boolean isVisible() {
        return true;
    }

    /** Whether the feature behind the item is locked for the current licence. */
    public boolean isLocked() {
        return false;
    }

    /** Whether the item can be locked by the licence at all (a premium feature). */
    public boolean isLockable() {
        return false;
    }

    /** Asks the licence again whether the item can be locked. */
    public void syncLocks() {
    }

    public void bindViewHolder(Context context, QuickMenuAdapter.ItemViewHolder holder) {
        holder.mTitle.setText(ResourceManager.getCoreString(context, getTitleResId()));

        Pair<Boolean, Integer> finalColor = finalColor();
        int color = finalColor.first ? UiUtils.getColor(context, finalColor.second)
                : UiUtils.getThemedColor(context, R.attr.itemPrimaryColor);
        holder.mIcon.setImageDrawable(UiUtils.getVectorDrawableWithTint(context, getIconResId(), color));
        if (finalColor.first) {
            holder.mTitle.setTextColor(color);
        }

        boolean enabled = isEnabled();
        holder.itemView.setEnabled(enabled);
        holder.itemView.setAlpha(enabled ? 1f : 0.4f);
        holder.itemView.setSelected(false);
        holder.mLock.setVisibility(isLockable() && isLocked() ? View.VISIBLE : View.GONE);
        // A reused tile starts on its icon, not on a progress left from another item.
        if (holder.mQuickMenuSwitcher.getCurrentIndex() != 0) {
            holder.mQuickMenuSwitcher.switchTo(0);
        }
    }
}
