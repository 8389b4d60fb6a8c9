/*
 * Stand-in for Google Play services gcm (play-services-gcm is not served here): a task to be run by
 * a GcmTaskService. GcmNetworkManager hands it to the platform's JobScheduler.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {

	public static final int NETWORK_STATE_CONNECTED = 0;
	public static final int NETWORK_STATE_UNMETERED = 1;
	public static final int NETWORK_STATE_ANY = 2;

	private final String mServiceName;
	private final String mTag;
	private final boolean mPersisted;
	private final int mRequiredNetwork;
	private final Bundle mExtras;

	Task( Builder<?> builder ) {
		if( builder.mServiceName == null ) {
			throw new IllegalArgumentException( "Must provide a GcmTaskService to run the task" );
		}
		if( builder.mTag == null ) {
			throw new IllegalArgumentException( "Must provide a tag for the task" );
		}
		mServiceName = builder.mServiceName;
		mTag = builder.mTag;
		mPersisted = builder.mPersisted;
		mRequiredNetwork = builder.mRequiredNetwork;
		mExtras = builder.mExtras;
	}

	public String getServiceName() {
		return mServiceName;
	}

	public String getTag() {
		return mTag;
	}

	public boolean isPersisted() {
		return mPersisted;
	}

	public int getRequiredNetwork() {
		return mRequiredNetwork;
	}

	public Bundle getExtras() {
		return mExtras;
	}

	/** The settings both kinds of task share; each setter returns the concrete builder. */
	public abstract static class Builder<B extends Builder<B>> {
		String mServiceName;
		String mTag;
		boolean mPersisted;
		int mRequiredNetwork = NETWORK_STATE_CONNECTED;
		Bundle mExtras;

		abstract B self();

		public B setService( Class<? extends GcmTaskService> service ) {
			mServiceName = service.getName();
			return self();
		}

		public B setTag( String tag ) {
			mTag = tag;
			return self();
		}

		public B setPersisted( boolean persisted ) {
			mPersisted = persisted;
			return self();
		}

		public B setRequiredNetwork( int requiredNetwork ) {
			mRequiredNetwork = requiredNetwork;
			return self();
		}

		public B setExtras( Bundle extras ) {
			mExtras = extras;
			return self();
		}

		public abstract Task build();
	}
}
