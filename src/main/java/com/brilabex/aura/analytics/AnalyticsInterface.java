package com.brilabex.aura.analytics;

/**
 * The app's usage events. The parameters of BrilabexAnalyticsLogger.logEvent name either a screen
 * ("screenName") or an event ("eventName") with its "attributes" (a Serializable map).
 */
public interface AnalyticsInterface {

    /**
     * The part of the app an event belongs to; its label is the category of the event.
     */
    enum EventType {
        DASHBOARD("Dashboard"),
        FRW("First run wizard"),
        LIVE_SERVICES("Live services"),
        SEARCH("Search");

        private final String mLabel;

        EventType(String label) {
            mLabel = label;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    String PARAM_SCREEN_NAME = "screenName";
    String PARAM_EVENT_NAME = "eventName";
    String PARAM_ATTRIBUTES = "attributes";
}
