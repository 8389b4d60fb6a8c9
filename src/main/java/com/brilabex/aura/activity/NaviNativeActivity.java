package com.brilabex.aura.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.brilabex.aura.helper.interfaces.BackPressedListener;

import java.util.ArrayList;
import java.util.List;

import cz.talriria.bor3.BorActivity;
import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.offlinemaps.R;

/**
 * The app's main screen: the engine's map view with the fragment layers of the UI over it
 * (layer_base, layer_dashboard, layer_overlay, layer_top_overlay, bottom to top).
 */
public class NaviNativeActivity extends BorActivity {

	private final List<BackPressedListener> mBackPressedListeners = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(getLayoutInflater().inflate(R.layout.navi_native_layers, null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void registerBackPressedListener(BackPressedListener listener) {
		if (!mBackPressedListeners.contains(listener)) {
			mBackPressedListeners.add(listener);
		}
	}

	public void unregisterBackPressedListener(BackPressedListener listener) {
		mBackPressedListeners.remove(listener);
	}

	@Override
	public void onBackPressed() {
		// The screen registered last is asked first; the first one that consumes Back ends it.
		for (int i = mBackPressedListeners.size() - 1; i >= 0; i--) {
			if (mBackPressedListeners.get(i).onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	public static void hideKeyboard(View view) {
		if (view != null) {
			hideKeyboard(view.getContext(), view.getWindowToken());
		}
	}

	public static void hideKeyboard(IBinder windowToken) {
		hideKeyboard(BorApplication.getInstance(), windowToken);
	}

	private static void hideKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && windowToken != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public static void showKeyboard(View view) {
		if (view != null) {
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}
}
