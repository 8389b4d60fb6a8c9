package com.brilabex.aura.route.data;

import android.text.Html;
import android.text.Spanned;

/**
 * The text of the current instruction, which the core writes with simple HTML marks (bold street
 * names ...).
 */
public class InstructionsItem {

	private final String mText;

	public InstructionsItem(String text) {
		mText = text;
	}

	public Spanned getText() {
		return Html.fromHtml(mText == null ? "" : mText);
	}
}
