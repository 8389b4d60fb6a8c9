package com.brilabex.aura.favorites.pager.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brilabex.aura.search.fts.AsyncSearch;
import com.brilabex.aura.search.fts.ContactsSearch;
import com.brilabex.aura.search.fts.data.ContactResult;
import com.brilabex.aura.search.model.data.ContactListItem;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Contacts with an address, sorted by full name or surname (saved choice). The section headers
 * of the fast scroller are the first letters of the sort key.
 */
public class ContactsAdapter extends FavoritesAdapter<ContactListItem> implements SectionIndexer {

    private static final String PREF_SORT_FULL_NAME = "favorites_contacts_sort_full_name";

    private String[] mSections;
    private int[] mSectionPositions;

    public ContactsAdapter(Context context) {
        super(context);
    }

    @Override
    protected AsyncSearch<?> createCoreSearch() {
        return new ContactsSearch(new ContactsSearch.ResultsInterface() {
            @Override
            public void onResults(String text, ContactResult[] results, boolean finished) {
                final List<ContactListItem> items = new ArrayList<>();
                if (results != null) {
                    for (ContactResult result : results) {
                        if (result != null) {
                            items.add(new ContactListItem(result.toString(), result.getItemId(), new String[]{result.getAddress()}));
                        }
                    }
                }
                Collections.sort(items, ContactListItem.getComparator(isSortByFullName()));
                onSearchResults(text, items, finished);
            }
        });
    }

    public boolean isSortByFullName() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(PREF_SORT_FULL_NAME, true);
    }

    public void saveSortPreference(boolean sortFullName) {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(PREF_SORT_FULL_NAME, sortFullName).apply();
    }

    /**
     * Drops the section headers; they are built again from the order shown when next asked for.
     */
    public void recreateHeaders() {
        mSections = null;
        mSectionPositions = null;
    }

    @Override
    public void notifyDataSetChanged() {
        recreateHeaders();
        super.notifyDataSetChanged();
    }

    private void buildHeaders() {
        final boolean fullName = isSortByFullName();
        final List<String> sections = new ArrayList<>();
        final List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            final String letter = firstLetter(getItem(i), fullName);
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
                sections.add(letter);
                positions.add(i);
            }
        }
        mSections = sections.toArray(new String[sections.size()]);
        mSectionPositions = new int[positions.size()];
        for (int i = 0; i < mSectionPositions.length; i++) {
            mSectionPositions[i] = positions.get(i);
        }
    }

    private static String firstLetter(ContactListItem item, boolean fullName) {
        String name = item.getDisplayName() == null ? "" : item.getDisplayName().trim();
        if (!fullName) {
            name = ContactListItem.surname(name);
        }
        return name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public Object[] getSections() {
        if (mSections == null) {
            buildHeaders();
        }
        return mSections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSections == null) {
            buildHeaders();
        }
        if (mSectionPositions.length == 0) {
            return 0;
        }
        return mSectionPositions[Math.max(0, Math.min(sectionIndex, mSectionPositions.length - 1))];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mSections == null) {
            buildHeaders();
        }
        int section = 0;
        for (int i = 0; i < mSectionPositions.length && mSectionPositions[i] <= position; i++) {
            section = i;
        }
        return section;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_favorites_item, parent, false);
        }
        final ContactListItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.favoriteTitle)).setText(item.getDisplayName());
        final String[] addresses = item.getAddressDescriptions();
        final TextView summary = (TextView) convertView.findViewById(R.id.favoriteSummary);
        summary.setText(addresses.length > 0 ? addresses[0] : null);
        summary.setVisibility(addresses.length > 0 ? View.VISIBLE : View.GONE);
        ((ImageView) convertView.findViewById(R.id.favoriteIcon)).setImageResource(R.drawable.ic_person);
        return convertView;
    }
}
