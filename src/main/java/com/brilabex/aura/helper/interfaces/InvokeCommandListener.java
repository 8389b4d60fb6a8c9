/*
 * Commands dispatched to the UI: open a fragment by index, the store or a URL, close fragments,
 * buy, or download a map by code.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface InvokeCommandListener extends NativeMethodsHelper.CoreEventListener {
    void onOpenFragmentInvoked(Integer fragmentIndex, String args);

    void onStoreInvoked(Integer linkType, String tag, String args);

    void onOpenWebInvoked(String launchUrl);

    void onCloseFragments();

    void onBuyInvoked(Integer iFlags, String strAddress, String strCode);

    void onDownloadMap(String code);
}
