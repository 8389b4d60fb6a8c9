package com.brilabex.aura.bumps;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.brilabex.aura.utils.PermissionUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Reads gravity and accelerometer data and fused location fixes on one background looper. It
 * broadcasts every sample and optionally collects CSV rows until logging is switched off.
 */
public class BumpsDetectorService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener
{
	private GoogleApiClient mGoogleApiClient;

	private SensorEventListener mAccListener;
	private Looper mLooper;
	private Location mLastKnownLocation;
	private long    mTimeLastKnownLocation;
	private LocationRequest mLocationRequest;
	private SensorManager   mSensorManager;

	private final float MAX_VELOCITY = 300f;
	private final long  TEN_SECONDS = 10000;
	/**
	 * 500 ms between location requests, with updates no faster than every 200 ms.
	 */
	private final long  UPDATE_INTERVAL = 1000 / 2;
	private final long  FASTEST_INTERVAL = 1000 / 5;

	private final int MIN_TIME_PERIOD = 1000;
	private final int MAX_TIME_PERIOD = 3500;
	private final int TIME_PERIOD_DIFF = 250;

	/**
	 * -1 means no speed is known yet. detection() and AccEntity both treat it that way.
	 */
	private float mLastKnownVelocity = -1; // km/h

	private long mLoggedEventsCount;
	private boolean mLogging;
	private StringBuilder mCSVData = new StringBuilder();
	private boolean mHasGravitySensor = false;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		if (mGoogleApiClient == null)
		{
			mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		}

		mGoogleApiClient.connect();

		// Creating Looper thread to offload heavy computations from Main(!) thread
		HandlerThread handlerThread = new HandlerThread("BumpsDetectorService[computing]");

		handlerThread.start();
		mLooper = handlerThread.getLooper();
		mAccListener = new MySensorListener();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Checking if device has gravity sensor. Some devices don't have it.
		Sensor sensor =  mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

		if (sensor != null)
		{
			mHasGravitySensor = true;

			// Both sensors share this listener and handler thread, and location callbacks use the
			// same looper. So the listener state and mLastKnownVelocity are only touched from that
			// thread.
			mSensorManager.registerListener(mAccListener, sensor, SensorManager.SENSOR_DELAY_NORMAL, new Handler(handlerThread.getLooper()));
		}

		sensor =  mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		if (sensor != null)
		{
			mSensorManager.registerListener(mAccListener, sensor, SensorManager.SENSOR_DELAY_NORMAL, new Handler(handlerThread.getLooper()));
		}
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int cause)
	{

	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{

	}

	private class MySensorListener implements SensorEventListener
	{
		private final int ACCELERATION_THRESHOLD = 12;
		private final int VISIBLE_VALUE_BUMP = -10;
		private final int VISIBLE_VALUE_NOT_BUMP = -12;
		private final float RANGE_COEFFICIENT = 0.25f;
		private final float VELOCITY_COEFFICIENT = 0.01f;
		private final float LOW_ALPHA = 0.2f;
		private final float HIGH_ALPHA = 0.8f;

		/**
		 * Starts high so that no sample passes until both velocity and stack range are known.
		 */
		private float mThreshold = 100;
		private List<AccEntity> mRoadQualityStack = new ArrayList<>();
		/**
		 * -1 marks that no range has been computed yet; it needs two entries in the stack.
		 */
		private float mStackRange = -1;
		private float mAvgAcceleration = 0;
		private float[] mFastGravity = new float[3];
		private float[] mSlowGravity = new float[3];
		private float[] mGravity = new float[3];
		private float[] mGravityAcc = new float[3];
		private float[] mPriority = new float[3];
		private float[] mPriorityAcc = new float[3];

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			switch (event.sensor.getType())
			{
				case Sensor.TYPE_ACCELEROMETER:

					// With a real gravity sensor, mGravity comes from that sensor. The
					// accelerometer estimate is kept only for the broadcast.
					if (!mHasGravitySensor)
					{
						mGravity = computeGravityFromAccData(event.values);
						mPriority = computePriorityFromGravity(mGravity);
					}
					else
					{
						mGravityAcc = computeGravityFromAccData(event.values);
						mPriorityAcc = computePriorityFromGravity(mGravityAcc);
					}

					// If the gravity sensor has not reported yet, mGravity is all zeros and the
					// linear acceleration equals the raw values.
					float[] linearAcc = getLinearAcceleration(event.values, mGravity);
					detection(linearAcc, mPriority, mRoadQualityStack);
					break;

				case Sensor.TYPE_GRAVITY:
					for (int i = 0; i < event.values.length; i++)
					{
						mGravity[i] = event.values[i];
					}
					mPriority = computePriorityFromGravity(mGravity);
					break;

				default:
					break;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{

		}

		private void detection(float[] acceleration, float[] weight, List<AccEntity> roadQualityStack)
		{
			long currentTimestamp = System.currentTimeMillis();

			// Road quality model parameters
			if (mLastKnownVelocity != -1 && mStackRange != -1)
			{
				// For example, 50 km/h and a range of 4 give exp(0.5) + 0.25 * 4 ≈ 2.65.
				mThreshold = (float) Math.exp(mLastKnownVelocity * VELOCITY_COEFFICIENT) + RANGE_COEFFICIENT * mStackRange;
			}

			int timePeriod = computeTimeRange();

			// Creating entity for simple parsing and filling in fields where the delta, threshold, etc. are being computed
			AccEntity entity = new AccEntity(acceleration, weight, mLastKnownVelocity, currentTimestamp, mAvgAcceleration, mThreshold, mStackRange);

			float maxDelta = 0;

			// If there is at least one item in the stack, we compute the maximum delta
			if (roadQualityStack.size() > 0)
			{
				// The stack is sorted by vertical acceleration. Its first and last entries are the
				// extremes, so this is the largest distance to any entry.
				maxDelta = Math.max(Math.abs(roadQualityStack.get(0).getVerticalAcceleration() - entity.getVerticalAcceleration()),
						Math.abs(roadQualityStack.get(roadQualityStack.size() - 1).getVerticalAcceleration() - entity.getVerticalAcceleration()));
			}

			entity.setMaxDelta(maxDelta);

			// Sending broadcast with current acceleration data
			sendData(entity, acceleration, mPriority);

			// Bumps are kept out of the stack so they do not shift the average or the range that
			// the threshold is built from.
			if (!entity.isAutoBump())
			{
				roadQuality(entity, timePeriod);
			}

			// Adding row to CSV
			if (mLogging)
			{
				addRowToCSVData(entity);
			}
		}

		private void roadQuality(AccEntity entity, float timePeriod)
		{
			// Adding entity to stack in proper position (ordered by 'verticalAcceleration')
			int indexToPlace = -1;
			// index counts only entries that survive removal, so indexToPlace is a position in the
			// pruned list.
			int index = 0;
			boolean isIndexSaved = false;

			Iterator<AccEntity> iterator = mRoadQualityStack.iterator();

			while (iterator.hasNext())
			{
				AccEntity tmpEntity = iterator.next();

				// Iterating over all items in stack and removing those which are older than time period. At the end of iteration we are pasting the current entity to right position
				if (Math.abs(tmpEntity.getTimestamp() - entity.getTimestamp()) > timePeriod)
				{
					iterator.remove();
				}
				else if (!isIndexSaved)
				{
					// While we are somewhere in the stack and we still didn't found index in stack where we can place our new entity we are looking for it
					if (entity.getVerticalAcceleration() < tmpEntity.getVerticalAcceleration())
					{
						// The new entry goes before the first strictly greater one, so equal
						// values are placed after existing entries.
						indexToPlace = index;
						isIndexSaved = true;
					}

					index++;
				}
			}

			// If we found the position, we are paste new entity on this position; If is the biggest entity, we simply add to the end of stack by add()
			if (indexToPlace > -1)
			{
				mRoadQualityStack.add(indexToPlace, entity);
			}
			else
			{
				mRoadQualityStack.add(entity);
			}

			// Just computing mean vertical acceleration is easy
			mAvgAcceleration = (entity.getVerticalAcceleration() + (mRoadQualityStack.size() - 1) * mAvgAcceleration) / mRoadQualityStack.size();

			// With a single entry the range keeps its previous value.
			if (mRoadQualityStack.size() > 1)
			{
				// Need to compute the range because we need to know the distance between the so smallest and the highest entity
				mStackRange = computeStackRange(mRoadQualityStack);
			}
		}

		private void sendData(AccEntity entity, float[] acceleration, float[] priority)
		{
			// Sending broadcast with current acceleration data
			Intent intent = new Intent("BUMP");
			intent.putExtra("LINEAR ACCELERATION", acceleration);
			intent.putExtra("GRAVITY PRIORITY", priority);
			intent.putExtra("GRAVITY PRIORITY FROM ACCELEROMETER", mPriorityAcc);
			intent.putExtra("VELOCITY", mLastKnownVelocity);
			intent.putExtra("THRESHOLD", mThreshold);
			intent.putExtra("DELTA", entity.getDelta());
			intent.putExtra("RANGE", mStackRange);
			intent.putExtra("AVERAGE ACCELERATION", mAvgAcceleration);
			intent.putExtra("IS BUMP", entity.isAutoBump());
			sendBroadcast(intent);
		}

		// Computing gravity from accelerometer by static low-pass filter with two alphas.
		// High alpha is used when acceleration is higher than fixed threshold value and low alpha in opposite situation
		private float[] computeGravityFromAccData(float[] accValues)
		{
			// The LOW_ALPHA filter follows raw data quickly and the HIGH_ALPHA one slowly. Both
			// update on every sample, so either one is current when it is picked.
			mFastGravity = lowPassFilter(mFastGravity, accValues, LOW_ALPHA);
			mSlowGravity = lowPassFilter(mSlowGravity, accValues, HIGH_ALPHA);

			// Above 12 total acceleration, the slow estimate is used so shocks barely move
			// gravity.
			return computeTotalAcceleration(accValues) > ACCELERATION_THRESHOLD ? mSlowGravity : mFastGravity;
		}

		private void addRowToCSVData(AccEntity entity)
		{
			// Visible value of bumps and not bumps only for better understanding and visualisation of the data
			int autoBump = entity.isAutoBump() ? VISIBLE_VALUE_BUMP : VISIBLE_VALUE_NOT_BUMP;
			int handLabeledBump = entity.isHandLabeledBump() ? VISIBLE_VALUE_BUMP : VISIBLE_VALUE_NOT_BUMP;
			mLoggedEventsCount++;

			// Filling CSV file with data
			String row = mLoggedEventsCount + ", " +  entity.getTimestamp() + ", " + entity.getX() + ", " + entity.getY() + ", " + entity.getZ() + ", " +
					autoBump + ", " + handLabeledBump + ", " +
					entity.getDelta() + ", " + entity.getMaxDelta() + ", " + entity.getThreshold() + ", " +
					entity.getPriorityX() + ", " + entity.getPriorityY() + ", " + entity.getPriorityZ() + ", " +
					entity.getVerticalAcceleration() + ", " + entity.getAvgVerticalAcceleration() + ", " +
					entity.getRoadQualityRange() + ", " + entity.getVelocity();

			synchronized (mCSVData)
			{
				mCSVData.append(row + "\n");
			}
		}
	}

	// Alpha should be in (0, 1.0> .. higher alpha smooths out the acceleration data and lower alpha follows the raw data more closely
	private static float[] lowPassFilter(float[] smoothed, float[] rawData, float alpha)
	{
		float[] out = new float[smoothed.length];

		for (int i = 0; i < smoothed.length; i++)
		{
			// With alpha 0.8, a previous value of 9.8 and a raw value of 15, the result is 0.8 *
			// 9.8 + 0.2 * 15 = 10.84.
			out[i] = smoothed[i] * alpha + rawData[i] * (1f - alpha);
		}

		return out;
	}

	// Linear acceleration is get just by subtracting gravity from raw acceleration.
	private static float[] getLinearAcceleration(float[] rawData, float[] gravity)
	{
		float[] out = new float[3];

		for (int i = 0; i < out.length; i++)
		{
			out[i] = rawData[i] - gravity[i];
		}

		return out;
	}

	// Range between the lowest and the highest vertical acceleration in the sorted stack
	private static float computeStackRange(List<AccEntity> stack)
	{
		return stack.get(stack.size() - 1).getVerticalAcceleration() - stack.get(0).getVerticalAcceleration();
	}

	// Magnitude of a 3D acceleration vector
	private static float computeTotalAcceleration(float[] linearAccData)
	{
		return (float) Math.sqrt(linearAccData[0] * linearAccData[0] + linearAccData[1] * linearAccData[1] + linearAccData[2] * linearAccData[2]);
	}

	// Computing 'weight' of an axis as the squared share of gravity along it.
	private static float getPriorityFromGravity(float coordinate, float gravity)
	{
		// A zero gravity vector gives 0/0, which is NaN for every weight.
		return coordinate * coordinate / (gravity * gravity);
	}

	// Computing weight for every axis from the direction of gravity
	private static float[] computePriorityFromGravity(float[] gravity)
	{
		// For example, gravity (0, 6, 8) has magnitude 10 and gives weights (0, 0.36, 0.64), which
		// sum to 1.
		float[] out = new float[3];
		float gravityValue = computeTotalAcceleration(gravity);

		for (int i = 0; i < out.length; i++)
		{
			out[i] = getPriorityFromGravity(gravity[i], gravityValue);
		}

		return out;
	}

	// Computing time period from velocity. With bigger velocity this period is decreasing.
	private int computeTimeRange()
	{
		// Modify timePeriod if vehicle is not stationary
		int timePeriod =  MAX_TIME_PERIOD;

		if (mLastKnownVelocity > 10)
		{
			// 50 km/h gives 3500 - 250 * 40 / 10 = 2500 ms. The 1000 ms floor is reached at 110
			// km/h.
			timePeriod = MAX_TIME_PERIOD - (int) (TIME_PERIOD_DIFF * (mLastKnownVelocity - 10) / 10f);
		}

		// Modifying timePeriod to be in range from MAX_TIME_PERIOD to MIN_TIME_PERIOD
		if (timePeriod < MIN_TIME_PERIOD)
		{
			timePeriod =  MIN_TIME_PERIOD;
		}

		return timePeriod;
	}

	// Requesting location updates if the permission is granted
	protected void startLocationUpdates()
	{
		mLocationRequest = LocationRequest.create()
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
			.setInterval(UPDATE_INTERVAL)
			.setFastestInterval(FASTEST_INTERVAL);

		if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
		{
			// Without fine location permission no updates are requested, and velocity stays -1.
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this,mLooper);
		}
	}

	// Store the current location if is not null and available
	@Override
	public void onLocationChanged(Location newLocation)
	{
		if (newLocation != null)
		{
			if(mLastKnownLocation != null)
			{

				// Both latitude and longitude must differ. Otherwise the stored fix and the
				// velocity are left unchanged.
				if  (mLastKnownLocation.getLatitude() != newLocation.getLatitude() && mLastKnownLocation.getLongitude() != newLocation.getLongitude())
				{
					if(newLocation.hasSpeed())
					{
						// Converts m/s to km/h; 10 m/s gives 36.
						mLastKnownVelocity = newLocation.getSpeed() * 3.6f;
					}
					else
					{
						float distance = newLocation.distanceTo(mLastKnownLocation);
						float timeDelta = (newLocation.getTime() - mLastKnownLocation.getTime()) / 1000f;
						// A zero time delta with a nonzero distance gives Infinity, which the
						// clamp below turns into 300.
						mLastKnownVelocity = (distance / timeDelta) * 3.6f;
					}

					// Clamping velocity to the maximum value
					if (mLastKnownVelocity > MAX_VELOCITY)
					{
						mLastKnownVelocity = MAX_VELOCITY;
					}

					mLastKnownLocation = newLocation;
					mTimeLastKnownLocation = newLocation.getTime();
				}

				// mTimeLastKnownLocation stays 0 until a moving fix is stored. Until then every
				// fix sets velocity to 0.
				long timePassedSinceLastLocationUpdate = System.currentTimeMillis() - mTimeLastKnownLocation;

				// Just setting velocity to zero if there was no update from GPS for 10 seconds
				if (timePassedSinceLastLocationUpdate > TEN_SECONDS)
				{
					mLastKnownVelocity = 0;
				}
			}
			else
			{
				mLastKnownLocation = newLocation;
			}
		}
	}

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageWritable()
	{
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}

		return false;
	}

	// Saving data from (by addRowToCSVData(...) filled) to csv file.
	public void saveCSVFile()
	{
		if (isExternalStorageWritable())
		{
			Date now = new Date();
			// Hyphens in the time part keep colons out of the file name. The time is local.
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss");
			String csvDate = date.format(now);

			File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LOGGING");
			// The return value is ignored, so an already existing folder is fine.
			folder.mkdir();

			String fileName = "acc_data_" + csvDate + ".csv";
			String filePath = folder + File.separator + fileName;
			File file = new File(filePath);

			FileWriter writer = null;

			try
			{
				writer = new FileWriter(file);
				synchronized (mCSVData)
				{
					writer.write(mCSVData.toString());
					writer.flush();
					mCSVData.setLength(0); // clearing CSV data StringBuilder
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (writer != null)
					{
						writer.close();
					}
				}
				catch (IOException e)
				{
			      //fine
			   }
			}

			// The buffer is cleared only after its rows were written. When storage is not mounted
			// it is kept and appended to.
		}
	}

	/* Appends the column headings row to the CSV data */
	private static void addHeadRowToCSV(StringBuilder csvData)
	{
		// Creating headings
		String head = "count, timestamp, x, y, z, autoBump, handLabeledBump, delta, maxDelta, threshold, priorityX, priorityY, priorityZ, verticalAcc, avgVerticalAcc, roadQualityRange, velocity" + "\n";
		synchronized (csvData)
		{
			csvData.append(head);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// An intent without this extra, or none (the system restarting the service after its
		// process was killed), leaves the logging state unchanged.
		if (intent != null && intent.hasExtra("LOGGING"))
		{
			mLogging = intent.getBooleanExtra("LOGGING", false);

			if (mLogging)
			{
				mLoggedEventsCount = 0;
				// The header is appended after any rows that were not saved yet.
				addHeadRowToCSV(mCSVData);
			}
			else
			{
				saveCSVFile();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		mSensorManager.unregisterListener(mAccListener);
		mLooper.quit();
		mGoogleApiClient.disconnect();
		super.onDestroy();
	}
}
