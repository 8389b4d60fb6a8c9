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
	private final boolean mUpdateCurrent;
	private final boolean mPersisted;
	private final int mRequiredNetwork;
	private final Bundle mExtras;

	Task( Builder builder ) {
		if( builder.mServiceName == null ) {
			throw new IllegalArgumentException( "Must provide a GcmTaskService to run the task" );
		}
		if( builder.mTag == null ) {
			throw new IllegalArgumentException( "Must provide a tag for the task" );
		}
		mServiceName = builder.mServiceName;
		mTag = builder.mTag;
		mUpdateCurrent = builder.mUpdateCurrent;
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

	public boolean isUpdateCurrent() {
		return mUpdateCurrent;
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

	public abstract static class Builder {
		String mServiceName;
		String mTag;
		boolean mUpdateCurrent;
		boolean mPersisted;
		int mRequiredNetwork = NETWORK_STATE_CONNECTED;
		Bundle mExtras;

		public abstract Builder setService( Class<? extends GcmTaskService> service );

		public abstract Builder setTag( String tag );

		public abstract Builder setUpdateCurrent( boolean updateCurrent );

		public abstract Builder setPersisted( boolean persisted );

		public abstract Builder setRequiredNetwork( int requiredNetwork );

		public abstract Builder setExtras( Bundle extras );

		public abstract Task build();
	}
}
