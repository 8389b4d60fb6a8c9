package com.brilabex.aura.utils;

import android.support.annotation.DrawableRes;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Icons of the engine's POI categories.
 */
public final class CategoryIcons {

    private CategoryIcons() {
    }

    /**
     * The app has one place icon for every category.
     */
    @DrawableRes
    public static int getCategoryIcon(int categoryId) {
        return R.drawable.ic_category_place_general;
    }
}
