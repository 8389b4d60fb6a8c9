/*
 * Core event callbacks to show a map bubble from BubbleInfo, hide it, or move it with a show flag.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.map.data.BubbleInfo;

public interface MapBubbleListener extends NativeMethodsHelper.CoreEventListener {
    void onShowBubble(BubbleInfo data);

    void onHideBubble();

    void onMoveBubble(Boolean show);
}
