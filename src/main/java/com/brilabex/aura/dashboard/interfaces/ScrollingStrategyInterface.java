/*
 * Declares one callback that takes an x, y point and the drag-and-drop grid view and returns a
 * boolean.
 */
package com.brilabex.aura.dashboard.interfaces;

import com.brilabex.aura.dashboard.DashboardDragAndDropGridView;

public interface ScrollingStrategyInterface {
    boolean performScrolling(int x, int y, DashboardDragAndDropGridView gridView);
}
