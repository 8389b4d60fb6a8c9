/*
 * The native engine's stand-in (library "bor30" cannot be had here): the core's text searches
 * over the world in Engine (full-text over Engine.places, favourites and recent destinations over
 * Engine.memos, contacts over the list the host handed over, Engine.contactList). A search the app
 * creates gets a handle; each text is searched on the engine's own search thread and the results
 * are told back through the search object's onResults, as the engine does. A word of the text
 * matches a word of a name or address that starts with it (case ignored).
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.search.fts.AsyncSearch;
import com.brilabex.aura.search.fts.data.HighlightedText;
import com.brilabex.aura.search.fts.data.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class CoreSearch {

	/** A search the app created: its object and, for the recent destinations, how far they were told. */
	static final class Session {
		final AsyncSearch<?> search;
		int told;
		boolean completed;

		Session(AsyncSearch<?> search) {
			this.search = search;
		}
	}

	/** Something the search finds: the places it answers with, in its own form. */
	interface Answer {
		SearchResult[] find();
	}

	private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "engine search");
			thread.setDaemon(true);
			return thread;
		}
	});

	private CoreSearch() {
	}

	static long create(AsyncSearch<?> search) {
		synchronized (Engine.searches) {
			long handle = ++Engine.lastSearchHandle;
			Engine.searches.put(handle, new Session(search));
			return handle;
		}
	}

	static void destroy(long handle) {
		synchronized (Engine.searches) {
			Engine.searches.remove(handle);
		}
	}

	static Session session(long handle) {
		synchronized (Engine.searches) {
			return Engine.searches.get(handle);
		}
	}

	/**
	 * Searches on the engine's thread and tells the results to the search, unless it was destroyed
	 * meanwhile. A failure of the app's callback is printed (the engine's thread has no one to tell).
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static void answer(final long handle, final String text, final Answer answer) {
		THREAD.execute(new Runnable() {
			@Override
			public void run() {
				SearchResult[] results = answer.find();
				Session session = session(handle);
				if (session == null) {
					return;
				}
				try {
					((AsyncSearch) session.search).onResults(text, results, true);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

	/** The words of the text, lower case. */
	static String[] words(String text) {
		String trimmed = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
	}

	/** Whether every word of the query starts a word of one of the texts (an empty query matches all). */
	static boolean matches(String[] query, String... texts) {
		for (String word : query) {
			boolean found = false;
			for (String text : texts) {
				if (!highlights(text, new String[] {word}).isEmpty()) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/** The text with the starts of its words that the query's words match highlighted. */
	static HighlightedText highlighted(String text, String[] query) {
		List<Integer> ranges = highlights(text, query);
		int[] data = new int[ranges.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = ranges.get(i);
		}
		return new HighlightedText(text == null ? "" : text, data);
	}

	/** {start, length} pairs of the matched word starts. */
	private static List<Integer> highlights(String text, String[] query) {
		List<Integer> ranges = new ArrayList<>();
		if (text == null) {
			return ranges;
		}
		String lower = text.toLowerCase(Locale.ROOT);
		for (int start = 0; start < lower.length(); start++) {
			if (!Character.isLetterOrDigit(lower.charAt(start)) || (start > 0 && Character.isLetterOrDigit(lower.charAt(start - 1)))) {
				continue;
			}
			int longest = 0;
			for (String word : query) {
				if (lower.startsWith(word, start)) {
					longest = Math.max(longest, word.length());
				}
			}
			if (longest > 0) {
				ranges.add(start);
				ranges.add(longest);
			}
		}
		return ranges;
	}

	/** The core's position (lat, lon as degrees x 100000) as a LongPosition; null when it is not valid. */
	static LongPosition near(int lat, int lon) {
		LongPosition position = new LongPosition(lon, lat);
		return position.isValid() ? position : null;
	}
}
