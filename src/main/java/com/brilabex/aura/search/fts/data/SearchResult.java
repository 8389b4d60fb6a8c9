/*
 * Abstract base for search list rows. Its default getters return null, 0 or online type 1, and
 * subclasses override the ones they support. getTitle() renders getTitle(0) as plain text, and
 * getTrackingTitle defaults to that text. Subclasses share addHighlights to color the matched
 * ranges of a HighlightedText.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.fts.SearchDetail;

public abstract class SearchResult implements Parcelable {

	public abstract String getTrackingType();

	public String getTrackingTitle() {
		return getTitle();
	}

	public long getItemId() {
		return 0;
	}

	public String getTitle() {
		// Subclasses that override only getTitle(int) get their plain text here through color 0.
		return getTitle(0).toString();
	}

	public CharSequence getTitle(int highlight) {
		return null;
	}

	/**
	 * Color 0 returns the raw string with no spans. Otherwise, each range that lies inside the
	 * text and is non-empty gets a foreground span, and the rest are skipped. For example, for
	 * "Main" (length 4), the range 1 to 3 is colored, while 3 to 6 is dropped because it runs past
	 * the end.
	 */
	CharSequence addHighlights(HighlightedText part, int highlightColor) {
		final CharSequence highlighted;

		if (highlightColor == 0) {
			highlighted = part.getText();
		} else {
			final SpannableString string = new SpannableString(part.getText());
			for (HighlightedText.HighlightInfo hl : part.getHighlights()) {
				if (hl.getStart() < 0 || hl.getStart() >= string.length() || hl.getStart() >= hl.getEnd() || hl.getEnd() > string.length()) {
					continue;
				}
				string.setSpan(new ForegroundColorSpan(highlightColor), hl.getStart(), hl.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			highlighted = string;
		}

		return highlighted;
	}

	public String getAddress() {
		return null;
	}

	public MapSelection getSelection() {
		return null;
	}

	public SearchDetail getDetail() {
		return null;
	}

	public int getOnlineType() {
		return 1;
	}

	public int getIcon() {
		return 0;
	}

	public int getSelType() {
		return 0;
	}

	public int getColor() {
		return 0;
	}

	public int getCategoryId() {
		return 0;
	}

	public String getIso() {
		return null;
	}

	/** How far the place is, as shown; null when the result does not tell. */
	public String getDistanceString() {
		return null;
	}

	// maps a POI category id to the online search type
	int getCategoryOnlineType(int categoryId) {
		// Six category ids map to type 3, four map to type 8 and 201 maps to type 9. Every other
		// id gets 1, the same value as the getOnlineType default.
		final int onlineType;

		switch (categoryId) {
			case 24:
			case 37:
			case 56:
			case 70:
			case 203:
			case 206:
				onlineType = 3;
				break;
			case 30:
			case 150:
			case 154:
			case 164:
				onlineType = 8;
				break;
			case 201:
				onlineType = 9;
				break;
			default:
				onlineType = 1;
				break;
		}

		return onlineType;
	}

}
