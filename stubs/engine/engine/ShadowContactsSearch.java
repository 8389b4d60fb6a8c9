/*
 * The native engine's stand-in for ContactsSearch's native methods (Robolectric shadow): the
 * contacts of the list the host last handed over (Engine.contactList: a contact a line, its name
 * and then its addresses, tab-separated) whose name or address the text matches (CoreSearch). A
 * new contacts search asks the host for a fresh list, as the engine does. A contact's id is its
 * line number.
 */
package engine;

import com.brilabex.aura.search.fts.ContactsSearch;
import com.brilabex.aura.search.fts.data.ContactResult;
import com.brilabex.aura.search.fts.data.HighlightedText;
import com.brilabex.aura.search.fts.data.SearchResult;

import cz.talriria.bor3.BorApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(ContactsSearch.class)
public class ShadowContactsSearch {

	@RealObject
	private ContactsSearch mSearch;

	@Implementation
	protected long Create() {
		BorApplication.getInstance().getContactListAsync(false);
		return CoreSearch.create(mSearch);
	}

	@Implementation
	protected static void Destroy(long handle) {
		CoreSearch.destroy(handle);
	}

	@Implementation
	protected static void Search(long handle, final String text) {
		final String list = Engine.contactList;
		CoreSearch.answer(handle, text, new CoreSearch.Answer() {
			@Override
			public SearchResult[] find() {
				String[] query = CoreSearch.words(text);
				List<ContactResult> found = new ArrayList<>();
				String[] lines = list == null ? new String[0] : list.split("\n");
				for (int i = 0; i < lines.length; i++) {
					String[] fields = lines[i].split("\t");
					if (fields.length < 2 || !CoreSearch.matches(query, fields)) {
						continue;
					}
					String[] addresses = Arrays.copyOfRange(fields, 1, fields.length);
					found.add(ReflectionHelpers.callConstructor(ContactResult.class, ClassParameter.from(long.class, (long) i + 1),
							ClassParameter.from(HighlightedText.class, CoreSearch.highlighted(fields[0], query)),
							ClassParameter.from(String[].class, addresses)));
				}
				return found.toArray(new ContactResult[found.size()]);
			}
		});
	}
}
