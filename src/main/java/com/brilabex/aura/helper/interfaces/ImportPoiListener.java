package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface ImportPoiListener extends NativeMethodsHelper.CoreEventListener {
    /**
     * The core has imported custom POIs; WndEventsReceiver.onImportCustomPoi delivers it.
     */
    void onPoiImported();
}
