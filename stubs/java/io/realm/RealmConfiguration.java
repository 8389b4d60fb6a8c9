/*
 * Stand-in for Realm Java (io.realm is not served here): Realm keeps a single in-memory store, so a
 * configuration has nothing to name.
 */
package io.realm;

public class RealmConfiguration {

	private RealmConfiguration() {
	}

	public static class Builder {

		public Builder() {
		}

		/**
		 * The in-memory store has no schema versions, so there is never a migration to skip.
		 */
		public Builder deleteRealmIfMigrationNeeded() {
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration();
		}
	}
}
