package com.brilabex.aura.fragments.interfaces;

/**
 * Result of the map (component) multi-selection screen: the maps to install and to uninstall (rows
 * of {id, ...}), their total size in bytes, and whether the selection was confirmed.
 */
public interface MultiSelectComponentsResultCallback extends BaseFragmentResultCallback {
    void setComponentsSelected(Object[][] installItems, Object[][] uninstallItems);

    void setTotalComponentsSize(long totalSize);

    void onComponentsFragmentResult(boolean success);
}
