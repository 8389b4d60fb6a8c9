package cz.talriria.bor3.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Text helpers.
 */
public class Util {

	/** Converts HTML text, e.g. a message box body, to styled text. */
	@SuppressWarnings("deprecation")
	public static Spanned spannedFromHtml(String html) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(html);
	}
}
