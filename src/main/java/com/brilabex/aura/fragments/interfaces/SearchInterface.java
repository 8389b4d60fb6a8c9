package com.brilabex.aura.fragments.interfaces;

/**
 * A search screen observing the route's waypoint data (RouteNavigateData.registerObserver).
 */
public interface SearchInterface {
}
