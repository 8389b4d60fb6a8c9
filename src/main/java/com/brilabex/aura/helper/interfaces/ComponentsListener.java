/*
 * Store listener for component install, uninstall, waiting and download progress with received and
 * total sizes, plus offline maps being added.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.store.data.OfflineMapEntry;

public interface ComponentsListener extends StoreBaseListener {
    void onInstallFinished(String strId);

    void onUninstallFinished(String strId);

    void onDownloadProgressUpdated(String strId, Short iProgress, Long iReceived, Long iTotalSize);

    void onInstallWaiting(String code);

    void onMapAdded(OfflineMapEntry data);

}
