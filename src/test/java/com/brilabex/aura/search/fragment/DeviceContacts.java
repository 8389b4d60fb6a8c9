package com.brilabex.aura.search.fragment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's address book: its contacts' postal addresses, as the contacts provider gives them.
 */
public class DeviceContacts extends ContentProvider {

	private static final List<Object[]> sAddresses = new ArrayList<>();

	public static void clear() {
		sAddresses.clear();
	}

	/** A postal address of a contact; the first one set up installs the provider. */
	public static void add(long contactId, String name, String address) {
		if (sAddresses.isEmpty()) {
			Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		}
		sAddresses.add(new Object[] {contactId, name, address});
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] {StructuredPostal.CONTACT_ID, StructuredPostal.DISPLAY_NAME,
				StructuredPostal.FORMATTED_ADDRESS});
		for (Object[] row : sAddresses) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
