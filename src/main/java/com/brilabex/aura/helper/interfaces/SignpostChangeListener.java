/*
 * Core event listener that receives the current signposts as a list of SignpostItem entries.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.map.data.SignpostItem;

import java.util.ArrayList;

//for receiving native events
public interface SignpostChangeListener extends NativeMethodsHelper.CoreEventListener{
    void onSignpostChange(ArrayList<SignpostItem> signposts);
}
