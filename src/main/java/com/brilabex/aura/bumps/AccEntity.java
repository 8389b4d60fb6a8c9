/*
 * Holds one acceleration sample with its per-axis weights, speed and time. The constructor derives
 * a weighted vertical acceleration, its distance from a supplied mean and a bump flag, and only
 * the max delta can change afterwards.
 */
package com.brilabex.aura.bumps;

public class AccEntity
{
	private long mTimestamp;
	private float mX;
	private float mY;
	private float mZ;
	private float mPriorityX;
	private float mPriorityY;
	private float mPriorityZ;
	private float mVerticalAcceleration;
	private float mVelocity;
	private float mThreshold;
	private float mDelta;
	private float mRoadQualityRange;
	private float mAvgVerticalAcceleration;
	private boolean mAutoBump;
	/**
	 * Stays 0 until setMaxDelta is called.
	 */
	private float mMaxDelta;
	private boolean mHandLabeledBump;
	
	public AccEntity(float[] acceleration, float[] weight, float velocity, long time, float meanAcc, float threshold, float stackRange)
	{
		mX = acceleration[0];
		mY = acceleration[1];
		mZ = acceleration[2];
		mPriorityX = weight[0];
		mPriorityY = weight[1];
		mPriorityZ = weight[2];
		mVelocity = velocity;
		mTimestamp = time;
		mThreshold = threshold;
		mRoadQualityRange = stackRange;
		mAvgVerticalAcceleration = meanAcc;
		// Weights each axis and sums them, e.g. acceleration (0, 0, 2) with weights (0, 0, 1)
		// gives 2.
		mVerticalAcceleration = mX * mPriorityX + mY * mPriorityY + mZ * mPriorityZ;
		// Distance from the mean in either direction, e.g. a mean of 1 and a vertical value of 3
		// give 2.
		mDelta = Math.abs(mAvgVerticalAcceleration - mVerticalAcceleration);
		// A velocity of 10 or less never gives a bump, however large the delta.
		mAutoBump = mDelta > mThreshold && mVelocity > 10;
		mHandLabeledBump = false;
	}
	
	public long getTimestamp() { return mTimestamp; }
	public float getVerticalAcceleration() { return mVerticalAcceleration; }
	public float getX() { return mX; }
	public float getY() { return mY; }
	public float getZ() { return mZ; }
	public float getPriorityX() { return mPriorityX; }
	public float getPriorityY() { return mPriorityY; }
	public float getPriorityZ() { return mPriorityZ; }
	public float getVelocity() { return mVelocity; }
	public boolean isAutoBump() { return mAutoBump;	}
	public float getDelta() { return mDelta; }
	public float getThreshold() { return mThreshold; }
	public float getRoadQualityRange() { return mRoadQualityRange; }
	public float getAvgVerticalAcceleration() { return mAvgVerticalAcceleration; }
	public boolean isHandLabeledBump() { return mHandLabeledBump; }
	public float getMaxDelta() { return mMaxDelta; }
	public void setMaxDelta(float delta) { mMaxDelta = delta; }
}
