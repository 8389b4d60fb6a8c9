package cz.talriria.bor3.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import cz.talriria.bor3.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contacts helpers.
 */
public class ContactUtil {

	private static final Log sLog = new Log(ContactUtil.class.getSimpleName());

	/**
	 * Lists the contacts that have a postal address, ordered by name, one contact per line:
	 * the display name and then each of its formatted addresses, separated by tabs. Line breaks
	 * inside an address become ", "; tabs become spaces.
	 * @return the list, "" if there is none or contacts cannot be read.
	 */
	public static String getContactsList(Context context) {
		final String[] projection = new String[] {
			StructuredPostal.CONTACT_ID,
			StructuredPostal.DISPLAY_NAME,
			StructuredPostal.FORMATTED_ADDRESS
		};

		final Map<Long, StringBuilder> contacts = new LinkedHashMap<Long, StringBuilder>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(StructuredPostal.CONTENT_URI, projection, null, null,
					StructuredPostal.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			if(cursor == null) {
				return "";
			}
			while(cursor.moveToNext()) {
				final String address = cursor.getString(2);
				if(address == null || address.trim().length() == 0) {
					continue;
				}
				final long id = cursor.getLong(0);
				StringBuilder line = contacts.get(id);
				if(line == null) {
					line = new StringBuilder(clean(cursor.getString(1)));
					contacts.put(id, line);
				}
				line.append('\t').append(clean(address));
			}
		} catch(SecurityException e) {
			sLog.w("Contacts cannot be read.", e);
			return "";
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		final StringBuilder result = new StringBuilder();
		for(StringBuilder line : contacts.values()) {
			result.append(line).append('\n');
		}
		return result.toString();
	}

	private static String clean(String text) {
		if(text == null) {
			return "";
		}
		return text.trim().replace("\r", "").replace("\n", ", ").replace('\t', ' ');
	}
}
