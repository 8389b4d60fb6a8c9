/*
 * The native engine's stand-in for ContactsSearch's native methods (Robolectric shadow): the
 * contacts with an address that the host handed over (Engine.contactList: a line per contact, its
 * name then its addresses, tab-separated), those whose name holds the searched text (any case),
 * each with its first address. A new search asks the host for a fresh list; a search made before
 * the host handed them over is answered once they come, as the engine does.
 */
package engine;

import android.os.Handler;
import android.os.Looper;

import com.brilabex.aura.search.fts.ContactsSearch;
import com.brilabex.aura.search.fts.data.ContactResult;
import com.brilabex.aura.search.fts.data.HighlightedText;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cz.talriria.bor3.BorApplication;

@Implements(ContactsSearch.class)
public class ShadowContactsSearch {

	/** The texts of the searches waiting for the contacts, by their handle. */
	private static final Map<Long, String> sWaiting = new HashMap<>();

	@RealObject
	private ContactsSearch realSearch;

	@Implementation
	protected long Create() {
		BorApplication.getInstance().getContactListAsync(false);
		return CoreSearch.create(realSearch);
	}

	@Implementation
	protected static void Destroy(long handle) {
		CoreSearch.destroy(handle);
		synchronized (sWaiting) {
			sWaiting.remove(handle);
		}
	}

	@Implementation
	protected static void Search(long handle, String text) {
		if (Engine.contactList == null) {
			synchronized (sWaiting) {
				sWaiting.put(handle, text);
			}
			BorApplication.getInstance().getContactListAsync(false);
			return;
		}
		answer(handle, text);
	}

	/** The host handed the contacts over: the searches waiting for them are answered. */
	static void contactListReceived() {
		final Map<Long, String> waiting;
		synchronized (sWaiting) {
			waiting = new HashMap<>(sWaiting);
			sWaiting.clear();
		}
		for (Map.Entry<Long, String> search : waiting.entrySet()) {
			answer(search.getKey(), search.getValue());
		}
	}

	private static void answer(long handle, final String text) {
		final CoreSearch.Session session = CoreSearch.session(handle);
		if (session == null) {
			return;
		}
		final ContactsSearch search = (ContactsSearch) session.search;
		final String wanted = text == null ? "" : text.toLowerCase(Locale.ROOT);
		final List<ContactResult> found = new ArrayList<>();
		final String[] lines = Engine.contactList.split("\n");
		for (int i = 0; i < lines.length; i++) {
			final String[] fields = lines[i].split("\t");
			final int at = fields[0].toLowerCase(Locale.ROOT).indexOf(wanted);
			if (fields.length < 2 || at < 0) {
				continue;
			}
			final int[] highlight = wanted.isEmpty() ? new int[0] : new int[]{at, wanted.length()};
			found.add(contact(i + 1, new HighlightedText(fields[0], highlight), new String[]{fields[1]}));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				search.onResults(text, found.toArray(new ContactResult[0]), true);
			}
		});
	}

	/** The engine builds its results over JNI: the constructor is not public. */
	private static ContactResult contact(long id, HighlightedText name, String[] addresses) {
		return ReflectionHelpers.callConstructor(ContactResult.class, ClassParameter.from(long.class, id),
				ClassParameter.from(HighlightedText.class, name), ClassParameter.from(String[].class, addresses));
	}
}
