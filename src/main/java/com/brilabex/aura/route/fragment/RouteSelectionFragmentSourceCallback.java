package com.brilabex.aura.route.fragment;

/**
 * Implemented by the activity hosting route selection: it is told where the route selection was
 * opened from ("search", "restore route", ...).
 */
public interface RouteSelectionFragmentSourceCallback {

	void onObtainSource(String source);
}
