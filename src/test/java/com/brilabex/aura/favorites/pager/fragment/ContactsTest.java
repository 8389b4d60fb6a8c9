package com.brilabex.aura.favorites.pager.fragment;

import static com.brilabex.aura.AppScreens.answerPermissionRequest;
import static com.brilabex.aura.AppScreens.shown;
import static com.brilabex.aura.AppScreens.tap;
import static com.brilabex.aura.AppScreens.tapRow;
import static com.brilabex.aura.AppScreens.withText;
import static com.brilabex.aura.CoreTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.FavoritesFragment;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.search.fragment.DeviceContacts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;
import engine.StoreItem;

/**
 * The contacts page of the favourites: the contacts permission asked for, refused and given,
 * then a contact driven to.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private static final LongPosition JAN = new LongPosition(1442100, 5008700);
	private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

	@Before
	public void setUp() {
		AppScreens.freshDevice();
		CoreTests.installMapData();
		StoreItem czechia = StoreItem.component("cz", "Czechia", null, 1, 300L << 20, "CZE", false);
		czechia.installed = true;
		Engine.store.add(czechia);
		Engine.places.add(new CoreWorld.Place(null, "CZE", "Czechia", "Praha", "Karlova 12", JAN, 0, 0, false));
		DeviceContacts.clear();
		DeviceContacts.add(7, "Jan Novák", "Karlova 12\nPraha");
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** Contacts are shown once the permission is given; the one tapped is driven to. */
	@Test
	public void contactIsDrivenTo() {
		NaviNativeActivity main = AppScreens.startMainScreen();
		View favorites = openContacts(main);

		// Refused this once: the app may ask again.
		shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
		assertArrayEquals(CONTACTS, answerPermissionRequest(main, PackageManager.PERMISSION_DENIED));
		View denied = favorites.findViewById(R.id.permissionDeniedLayout);
		await(() -> denied.getVisibility() == View.VISIBLE, "the refused permission is not told");
		tap(denied.findViewById(R.id.permissionDeniedButton));
		assertArrayEquals(CONTACTS, answerPermissionRequest(main, PackageManager.PERMISSION_GRANTED));

		await(() -> withText(favorites, "Jan Novák") != null, "the contacts are not listed");
		tapRow(withText(favorites, "Jan Novák"));
		shown(main, RouteSelectionBaseFragment.getActiveRouteSelectionClass());
		MapSelection[] route = RouteNavigateData.getInstance(main).getWaypointsNavSel();
		assertEquals(JAN, route[route.length - 1].getPosition());
	}

	/** With the permission given before, the contacts are listed at once, no refusal told. */
	@Test
	public void contactsAreListedWhenAllowedBefore() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		NaviNativeActivity main = AppScreens.startMainScreen();
		View favorites = openContacts(main);

		await(() -> withText(favorites, "Jan Novák") != null, "the contacts are not listed");
		assertNotEquals(View.VISIBLE, favorites.findViewById(R.id.permissionDeniedLayout).getVisibility());
	}

	/** The favourites opened with the map screen's bookmark button, on their contacts tab. */
	private static View openContacts(NaviNativeActivity main) {
		AppScreens.tapMenu(main.findViewById(R.id.layer_base), R.id.action_bookmark);
		View favorites = shown(main, FavoritesFragment.class).getView();
		((TabLayout) favorites.findViewById(R.id.favoritesTabs)).getTabAt(1).select();
		return favorites;
	}
}
