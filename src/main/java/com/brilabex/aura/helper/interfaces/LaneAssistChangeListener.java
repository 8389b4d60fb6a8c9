/*
 * Core event callback delivering a list of LaneAssistItem entries when lane assistance changes.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.map.data.LaneAssistItem;

import java.util.ArrayList;

public interface LaneAssistChangeListener extends NativeMethodsHelper.CoreEventListener {
    void onLaneAssistChange(ArrayList<LaneAssistItem> data);
}
