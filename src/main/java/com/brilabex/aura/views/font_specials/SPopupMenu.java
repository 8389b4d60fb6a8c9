package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.brilabex.aura.resources.ResourceManager;

/**
 * Popup menu whose item titles (core string keys in the menu resources) are shown in the engine's
 * translation.
 */
public class SPopupMenu extends PopupMenu {

    public SPopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    @Override
    public void show() {
        translateTitles(getMenu());
        super.show();
    }

    static void translateTitles(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            final CharSequence title = item.getTitle();
            if (title != null) {
                item.setTitle(ResourceManager.getCoreString(title.toString()));
            }
            if (item.hasSubMenu()) {
                translateTitles(item.getSubMenu());
            }
        }
    }
}
