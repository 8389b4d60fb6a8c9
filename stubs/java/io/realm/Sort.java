/*
 * Stand-in for Realm Java: the order of sorted query results.
 */
package io.realm;

public enum Sort {
	ASCENDING,
	DESCENDING
}
