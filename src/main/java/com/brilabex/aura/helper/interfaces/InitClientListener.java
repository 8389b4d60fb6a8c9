/*
 * Core event callbacks reporting that client initialization failed or finished, the latter with a
 * set of AbTest entries.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.helper.NativeMethodsHelper;

import java.util.HashSet;

public interface InitClientListener extends NativeMethodsHelper.CoreEventListener {

    void onInitClientError();

    void onInitClientDone(HashSet<AbTest> abTests);
}
