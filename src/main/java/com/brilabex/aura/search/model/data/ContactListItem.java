package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;

import java.util.Comparator;
import java.util.Locale;

/**
 * A contact with one or more postal addresses. Its place is found from the address picked with
 * setRequestedAddress (the first one by default), which asks the core to look it up: a slow call.
 */
public class ContactListItem extends FavoritesItem {

	private final long mContactId;
	private final String[] mAddresses;
	private int mRequestedAddress;

	public ContactListItem(String displayName, long contactId, String[] addresses) {
		super(displayName, null, -1);
		mContactId = contactId;
		mAddresses = addresses == null ? new String[0] : addresses;
	}

	public boolean hasOnlyOneAddress() {
		return mAddresses.length == 1;
	}

	public String[] getAddressDescriptions() {
		return mAddresses.clone();
	}

	public void setRequestedAddress(int index) {
		if (index >= 0 && index < mAddresses.length) {
			mRequestedAddress = index;
			mMapSel = null;
		}
	}

	@Override
	public synchronized MapSelection getMapSel() {
		if (mMapSel == null && mAddresses.length > 0) {
			long position = PositionInfo.nativeGetAddressPosition(mAddresses[mRequestedAddress]);
			mMapSel = new MapSelection(position, MapSelection.SEL_TYPE_CONTACT, mContactId);
		}
		return mMapSel == null ? MapSelection.EMPTY : mMapSel;
	}

	/**
	 * Orders by the whole name, or by the surname (the name's last word) then the whole name.
	 */
	public static Comparator<ContactListItem> getComparator(final boolean fullName) {
		return new Comparator<ContactListItem>() {
			@Override
			public int compare(ContactListItem first, ContactListItem second) {
				String firstName = name(first);
				String secondName = name(second);
				if (!fullName) {
					int bySurname = surname(firstName).compareTo(surname(secondName));
					if (bySurname != 0) {
						return bySurname;
					}
				}
				return firstName.compareTo(secondName);
			}
		};
	}

	private static String name(ContactListItem item) {
		return item.getDisplayName() == null ? "" : item.getDisplayName().trim().toLowerCase(Locale.getDefault());
	}

	/**
	 * The name's last word (the whole name when it has one word).
	 */
	public static String surname(String name) {
		int space = name.lastIndexOf(' ');
		return space < 0 ? name : name.substring(space + 1);
	}
}
