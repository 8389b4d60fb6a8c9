package cz.talriria.bor3.util;

/**
 * Span marking a text that may only break at its end.
 */
public class NonbreakingSpan {

	/** Makes the span type known to the spanner. */
	public static void registerTo(Spanner spanner) {
		spanner.register(NonbreakingSpan.class);
	}
}
