package cz.talriria.bor3.util;

/**
 * Searchable spanning element: the span types used to mark parts of texts, such as
 * {@link NonbreakingSpan}, register with it. Nothing reads the registrations, so none are kept.
 */
public class Spanner {

	public Spanner() {
	}

	/** Registers a span type; nothing is kept. */
	void register(Class<?> spanType) {
	}
}
