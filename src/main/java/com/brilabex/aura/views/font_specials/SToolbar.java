package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.UpdateAwareDrawerArrow;

/**
 * Toolbar whose title and menu item titles (core string keys in the resources) are shown in the
 * engine's translation. Screens that change their menu while it is shown call invalidateMenu, which
 * lets the screen update the items again.
 */
public class SToolbar extends Toolbar {

    public interface OnInvalidatedMenuListener {
        void onMenuInvalidated(Menu menu);
    }

    private OnInvalidatedMenuListener mOnInvalidatedMenuListener;
    private UpdateAwareDrawerArrow mUpdateAwareDrawerArrow;

    public SToolbar(Context context) {
        super(context);
    }

    public SToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(ResourceManager.getCoreString(getContext(), resId));
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        invalidateMenuStrings();
    }

    /** Inflates the menu and tints its icons with the colour. */
    public void inflateMenu(int resId, int iconColor) {
        inflateMenu(resId);
        final Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                menu.getItem(i).setIcon(UiUtils.setTint(icon, iconColor));
            }
        }
    }

    /** Shows the menu item titles, set as core string keys, in the engine's translation. */
    public void invalidateMenuStrings() {
        SPopupMenu.translateTitles(getMenu());
    }

    public void setOnMenuInvalidateListener(OnInvalidatedMenuListener listener) {
        mOnInvalidatedMenuListener = listener;
    }

    /** Asks the listener to update the menu items for the screen's current state. */
    public void invalidateMenu() {
        if (mOnInvalidatedMenuListener != null) {
            mOnInvalidatedMenuListener.onMenuInvalidated(getMenu());
        }
    }

    /**
     * Shows the drawer arrow as navigation icon; its map-update badge follows the engine's events
     * while the toolbar is attached to the window.
     */
    public void setUpdateAwareNavigationIcon(UpdateAwareDrawerArrow drawerArrow) {
        if (mUpdateAwareDrawerArrow != null && ViewCompat.isAttachedToWindow(this)) {
            mUpdateAwareDrawerArrow.onDetach();
        }
        mUpdateAwareDrawerArrow = drawerArrow;
        setNavigationIcon(drawerArrow);
        if (drawerArrow != null && ViewCompat.isAttachedToWindow(this)) {
            drawerArrow.onAttach();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mUpdateAwareDrawerArrow != null) {
            mUpdateAwareDrawerArrow.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mUpdateAwareDrawerArrow != null) {
            mUpdateAwareDrawerArrow.onDetach();
        }
        super.onDetachedFromWindow();
    }
}
