package cz.talriria.bor3.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Searchable spanning element: holds the span types used to mark parts of texts, such as
 * {@link NonbreakingSpan}.
 */
public class Spanner {

	private final List<Class<?>> mSpanTypes = new ArrayList<Class<?>>();

	public Spanner() {
	}

	/** Registers a span type once; registering it again has no effect. */
	void register(Class<?> spanType) {
		if(!mSpanTypes.contains(spanType)) {
			mSpanTypes.add(spanType);
		}
	}
}
