package com.brilabex.aura.feature;

/**
 * A feature told of the lifecycle of the app's activity.
 */
public interface ActivityListener {

	void onCreate();

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();
}
