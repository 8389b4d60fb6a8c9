/*
 * Stand-in for Google Play services gcm: a task run once inside an execution window given in
 * seconds from the time it is scheduled.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {

	private final long mWindowStart;
	private final long mWindowEnd;

	private OneoffTask( Builder builder ) {
		super( builder );
		mWindowStart = builder.mWindowStart;
		mWindowEnd = builder.mWindowEnd;
	}

	public long getWindowStart() {
		return mWindowStart;
	}

	public long getWindowEnd() {
		return mWindowEnd;
	}

	public static class Builder extends Task.Builder<Builder> {
		private long mWindowStart = -1;
		private long mWindowEnd = -1;

		public Builder setExecutionWindow( long windowStartDelaySeconds, long windowEndDelaySeconds ) {
			mWindowStart = windowStartDelaySeconds;
			mWindowEnd = windowEndDelaySeconds;
			return this;
		}

		@Override
		Builder self() {
			return this;
		}

		@Override
		public OneoffTask build() {
			if( mWindowStart < 0 || mWindowEnd < mWindowStart ) {
				throw new IllegalArgumentException( "Must specify a valid execution window" );
			}
			return new OneoffTask( this );
		}
	}
}
