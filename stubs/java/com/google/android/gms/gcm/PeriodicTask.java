/*
 * Stand-in for Google Play services gcm: a task run once per period (seconds), anywhere in the
 * last flex seconds of each period.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class PeriodicTask extends Task {

	private final long mPeriod;
	private final long mFlex;

	private PeriodicTask( Builder builder ) {
		super( builder );
		mPeriod = builder.mPeriod;
		mFlex = builder.mFlex;
	}

	public long getPeriod() {
		return mPeriod;
	}

	public long getFlex() {
		return mFlex;
	}

	public static class Builder extends Task.Builder<Builder> {
		private long mPeriod = -1;
		private long mFlex = -1;

		public Builder setPeriod( long periodSeconds ) {
			mPeriod = periodSeconds;
			return this;
		}

		public Builder setFlex( long flexSeconds ) {
			mFlex = flexSeconds;
			return this;
		}

		@Override
		Builder self() {
			return this;
		}

		@Override
		public PeriodicTask build() {
			if( mPeriod <= 0 ) {
				throw new IllegalArgumentException( "Must specify a positive period" );
			}
			if( mFlex < 0 || mFlex > mPeriod ) {
				// As in Play services, an unset flex is 10% of the period.
				mFlex = mPeriod / 10;
			}
			return new PeriodicTask( this );
		}
	}
}
