package com.brilabex.aura;

import static com.brilabex.aura.CoreTests.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;
import com.brilabex.aura.settings.fragments.SettingsFragment;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.MmcListActivity;
import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * What the screen tests share: a freshly installed app started from the launcher on the engine's
 * stand-in, and the user's ways of finding and tapping what a screen shows.
 */
public final class AppScreens {

	private AppScreens() {
	}

	/** A fresh engine; the device's shared storage is mounted, 2 GB of its 8 GB free. */
	public static void freshDevice() {
		CoreTests.freshDevice();
		ShadowStatFs.registerStats("/", 2 * 1024 * 1024, 512 * 1024, 512 * 1024);
	}

	/** The main screen as the launcher starts it, once it shows its first screen. */
	public static NaviNativeActivity startMainScreen() {
		NaviNativeActivity main = launch();
		awaitFirstScreen(main);
		return main;
	}

	/**
	 * The app's first start: the launcher, then the question where to keep the maps, answered with
	 * the first storage offered; the main screen then shows its first screens.
	 */
	public static NaviNativeActivity startFreshInstall() {
		NaviNativeActivity main = launch();
		Intent[] picker = new Intent[1];
		await(() -> (picker[0] = shadowOf(main).getNextStartedActivity()) != null, "no storage was asked for");
		MmcListActivity list = CoreTests.opened(Robolectric.buildActivity(MmcListActivity.class, picker[0])).setup().get();
		ListView storages = (ListView) list.findViewById(R.id.mmcListView);
		storages.performItemClick(storages.getAdapter().getView(0, null, storages), 0, 0);
		shadowOf(main).receiveResult(picker[0], shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		awaitFirstScreen(main);
		return main;
	}

	private static NaviNativeActivity launch() {
		return CoreTests.launch().get();
	}

	private static void awaitFirstScreen(NaviNativeActivity main) {
		await(() -> Engine.running && ((BorApplication) main.getApplication()).isInitialized()
				&& main.getSupportFragmentManager().findFragmentById(R.id.layer_base) != null, "the main screen did not open");
	}

	/** The main screen, the dashboard's settings opened on it, then the settings' row of that title. */
	public static NaviNativeActivity openSettingsRow(int titleRes) {
		NaviNativeActivity main = openSettings();
		tapItem(settingsList(main), main.getString(titleRes));
		return main;
	}

	/** The main screen with the settings opened from the dashboard's menu. */
	public static NaviNativeActivity openSettings() {
		NaviNativeActivity main = startMainScreen();
		tapNavigation(main.findViewById(R.id.layer_base));
		tapMenu(shown(main, DashboardFragment.class).getView(), R.id.action_dashboard_settings);
		return main;
	}

	/** The list of the main settings screen. */
	public static ListView settingsList(NaviNativeActivity main) {
		return (ListView) shown(main, SettingsFragment.class).getView().findViewById(R.id.settingsList);
	}

	/** The screen of that class once it is shown (its view made). */
	public static <T extends Fragment> T shown(NaviNativeActivity main, Class<T> type) {
		Object[] found = new Object[1];
		await(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					found[0] = f;
					return true;
				}
			}
			return false;
		}, type.getSimpleName() + " was not shown");
		return type.cast(found[0]);
	}

	/** Taps the item of the screen's toolbar menu. */
	public static void tapMenu(View screen, int itemId) {
		Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
		assertNotNull(toolbar.getMenu().findItem(itemId));
		toolbar.getMenu().performIdentifierAction(itemId, 0);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the navigation button (menu or back arrow) of the screen's toolbar. */
	public static void tapNavigation(View screen) {
		Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View child = toolbar.getChildAt(i);
			if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
				tap(child);
				return;
			}
		}
		fail("the toolbar has no navigation button");
	}

	/** Taps the view. */
	public static void tap(View view) {
		assertNotNull(view);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the row of a list, grid or recycler view that holds the view. */
	public static void tapRow(View inRow) {
		View row = inRow;
		while (!(row.getParent() instanceof AdapterView) && !(row.getParent() instanceof RecyclerView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof RecyclerView) {
			tap(row);
			return;
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	/** Taps the row of the list whose item (a preference: its title) reads the text, shown or scrolled away. */
	public static void tapItem(ListView list, CharSequence text) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			CharSequence label = item instanceof Preference ? ((Preference) item).getTitle() : String.valueOf(item);
			if (label != null && text.toString().contentEquals(label)) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no row " + text);
	}

	/**
	 * The user's answer to the permission request the app made last, as the system hands it back;
	 * returns the permissions asked for.
	 */
	public static String[] answerPermissionRequest(NaviNativeActivity main, int result) {
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		int[] results = new int[asked.requestedPermissions.length];
		Arrays.fill(results, result);
		if (result == PackageManager.PERMISSION_GRANTED) {
			shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
		}
		Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchRequestPermissionsResult",
				ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, answer));
		ShadowLooper.idleMainLooper();
		return asked.requestedPermissions;
	}

	/** Taps the button of the dialog shown under the tag (AlertDialog.BUTTON_POSITIVE ...). */
	public static void tapDialogButton(NaviNativeActivity main, String tag, int which) {
		await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null, "no dialog " + tag);
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
		tap(((AlertDialog) dialog.getDialog()).getButton(which));
	}

	/** The shown view whose text is the given one, null when none. */
	public static TextView withText(View view, CharSequence text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Every text the view shows, joined by newlines. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
