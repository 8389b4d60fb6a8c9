package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.quickmenu.QuickMenuAdapter;
import com.brilabex.aura.views.QuickMenuView;

/**
 * One option of the sounds submenu; the option in effect is shown selected. Choosing one closes
 * the menu and refreshes the items.
 */
abstract class SoundsSubQuickMenuItem extends ActionItem {

    SoundsSubQuickMenuItem(Context context, SoundsQuickMenuItem parent) {
        super(context);
    }

    /** Whether this option is the one in effect. */
    abstract boolean isSelected();

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        return 3;
    }

    @Override
    public void bindViewHolder(Context context, QuickMenuAdapter.ItemViewHolder holder) {
        super.bindViewHolder(context, holder);
        holder.itemView.setSelected(isSelected());
    }
}
