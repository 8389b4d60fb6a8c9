/*
 * Stand-in for Realm Java (io.realm is not served here): names the in-memory store a Realm opens.
 */
package io.realm;

public class RealmConfiguration {

	private final String mName;

	private RealmConfiguration( Builder builder ) {
		mName = builder.mName;
	}

	String getRealmFileName() {
		return mName;
	}

	public static class Builder {
		private final String mName = "default.realm";

		public Builder() {
		}

		/**
		 * The in-memory store has no schema versions, so there is never a migration to skip.
		 */
		public Builder deleteRealmIfMigrationNeeded() {
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration( this );
		}
	}
}
