/*
 * Callback interface with one no-argument method, onInitCoreDone, for implementers to receive.
 */
package com.brilabex.aura.events.core;

public interface InitCoreListener {

    void onInitCoreDone();

}
