/*
 * The native engine's stand-in for SearchFragment's native method (Robolectric shadow): the
 * address search of the world in Engine. The places of the searched part (country, city, street,
 * house: the place's name) whose name holds the text are found within the part picked before, one
 * per name, and told through QuickSearchListener.
 */
package engine;

import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.fragment.SearchFragment;
import com.brilabex.aura.search.model.data.CountrySearchItem;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;
import com.brilabex.aura.search.model.data.SearchLocationData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

@Implements(SearchFragment.class)
public class ShadowSearchFragment {

	@Implementation
	protected static void nativeSearch(int subtype, MapSelection parent, String text) {
		CoreWorld.Place parentPlace = parent == null ? null : CoreWorld.nearestPlace(parent.getPosition(), CoreWorld.ADDRESS_RADIUS);
		String wanted = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		ArrayList<ListItem> found = new ArrayList<>();
		Set<String> names = new LinkedHashSet<>();
		for (CoreWorld.Place place : Engine.places) {
			if (!within(place, parentPlace, subtype)) {
				continue;
			}
			String name = nameOf(place, subtype);
			if (name == null || name.isEmpty() || !name.toLowerCase(Locale.ROOT).contains(wanted) || !names.add(name)) {
				continue;
			}
			MapSelection selection = MapSelection.createSelectionFromPosition(place.position);
			found.add(subtype == SearchLocationData.SUBTYPE_COUNTRY
					? new CountrySearchItem(name, selection, place.countryIso)
					: new SearchItem(name, selection));
		}
		NetworkEventsReceiver.onQuickSearchResult(found, Boolean.TRUE);
	}

	private static String nameOf(CoreWorld.Place place, int subtype) {
		switch (subtype) {
			case SearchLocationData.SUBTYPE_COUNTRY:
				return place.country;
			case SearchLocationData.SUBTYPE_CITY:
				return place.city;
			case SearchLocationData.SUBTYPE_STREET:
				return place.street;
			default:
				return place.name;
		}
	}

	/** Whether the place lies in the part picked before (none: anywhere). */
	private static boolean within(CoreWorld.Place place, CoreWorld.Place parent, int subtype) {
		if (parent == null || subtype == SearchLocationData.SUBTYPE_COUNTRY) {
			return true;
		}
		boolean sameCountry = same(place.countryIso, parent.countryIso);
		switch (subtype) {
			case SearchLocationData.SUBTYPE_CITY:
				return sameCountry;
			case SearchLocationData.SUBTYPE_STREET:
				return sameCountry && same(place.city, parent.city);
			default:
				return sameCountry && same(place.city, parent.city) && same(place.street, parent.street);
		}
	}

	private static boolean same(String a, String b) {
		return a != null && a.equalsIgnoreCase(b);
	}
}
