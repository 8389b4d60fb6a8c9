/*
 * Lifecycle event typed "app_started", keeping the inherited null payload.
 */
package com.brilabex.aura.tracker.model;

public class AppStartedEvent extends AppLifecycleEvent {

    @Override
    protected String getJsonTypeName() {
        return "app_started";
    }

}
