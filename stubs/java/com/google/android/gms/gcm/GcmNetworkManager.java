/*
 * Stand-in for Google Play services gcm (play-services-gcm is not served here). Schedules each task
 * with the platform's JobScheduler (API 21+), whose job GcmJobService then runs the task in its
 * GcmTaskService; before API 21 an AlarmManager alarm starts the GcmTaskService directly.
 */
package com.google.android.gms.gcm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;

public class GcmNetworkManager {

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_RESCHEDULE = 1;
	public static final int RESULT_FAILURE = 2;

	static final String EXTRA_SERVICE = "gcm_service";
	static final String EXTRA_TAG = "gcm_tag";
	static final String EXTRA_EXTRAS = "gcm_extras";
	static final String EXTRA_PERIOD = "gcm_period";

	private static GcmNetworkManager sInstance;

	private final Context mContext;

	private GcmNetworkManager( Context context ) {
		mContext = context;
	}

	public static synchronized GcmNetworkManager getInstance( Context context ) {
		if( sInstance == null ) {
			sInstance = new GcmNetworkManager( context.getApplicationContext() );
		}
		return sInstance;
	}

	public synchronized void schedule( Task task ) {
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			scheduleJob( task );
		} else {
			scheduleAlarm( task );
		}
	}

	/** One job per service and tag: a task already pending under them is kept. */
	@TargetApi( Build.VERSION_CODES.LOLLIPOP )
	private void scheduleJob( Task task ) {
		JobScheduler scheduler = (JobScheduler) mContext.getSystemService( Context.JOB_SCHEDULER_SERVICE );
		int jobId = jobId( task.getServiceName(), task.getTag() );
		for( JobInfo pending : scheduler.getAllPendingJobs() ) {
			if( pending.getId() == jobId ) {
				return;
			}
		}

		PersistableBundle extras = new PersistableBundle();
		extras.putString( EXTRA_SERVICE, task.getServiceName() );
		extras.putString( EXTRA_TAG, task.getTag() );
		if( task.getExtras() != null ) {
			extras.putPersistableBundle( EXTRA_EXTRAS, toPersistableBundle( task.getExtras() ) );
		}

		JobInfo.Builder builder = new JobInfo.Builder( jobId, new ComponentName( mContext, GcmJobService.class ) )
				.setExtras( extras )
				.setPersisted( task.isPersisted() )
				.setRequiredNetworkType( toJobNetworkType( task.getRequiredNetwork() ) );

		if( task instanceof PeriodicTask ) {
			PeriodicTask periodic = (PeriodicTask) task;
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
				builder.setPeriodic( periodic.getPeriod() * 1000L, periodic.getFlex() * 1000L );
			} else {
				builder.setPeriodic( periodic.getPeriod() * 1000L );
			}
		} else if( task instanceof OneoffTask ) {
			OneoffTask oneoff = (OneoffTask) task;
			builder.setMinimumLatency( oneoff.getWindowStart() * 1000L );
			builder.setOverrideDeadline( oneoff.getWindowEnd() * 1000L );
		}

		scheduler.schedule( builder.build() );
	}

	/**
	 * Before JobScheduler: an alarm at the start of the window (or every period) starts the
	 * service; network and persistence are not observed.
	 */
	private void scheduleAlarm( Task task ) {
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService( Context.ALARM_SERVICE );
		long period = task instanceof PeriodicTask ? ( (PeriodicTask) task ).getPeriod() * 1000L : 0;
		PendingIntent operation = alarmIntent( mContext, task.getServiceName(), task.getTag(), task.getExtras(), period );
		if( task instanceof PeriodicTask ) {
			alarmManager.setInexactRepeating( AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + period, period, operation );
		} else {
			long start = ( (OneoffTask) task ).getWindowStart() * 1000L;
			alarmManager.set( AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + start, operation );
		}
	}

	/**
	 * Asks again in 30 s for a task run by an alarm that answered RESULT_RESCHEDULE.
	 */
	static void rescheduleAlarm( Context context, String serviceName, String tag, Bundle extras ) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
		alarmManager.set( AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30000L,
				alarmIntent( context, serviceName, tag, extras, 0 ) );
	}

	private static PendingIntent alarmIntent( Context context, String serviceName, String tag, Bundle extras, long period ) {
		Intent intent = new Intent( GcmTaskService.SERVICE_ACTION_EXECUTE_TASK )
				.setClassName( context, serviceName )
				.putExtra( EXTRA_TAG, tag )
				.putExtra( EXTRA_PERIOD, period );
		if( extras != null ) {
			intent.putExtra( EXTRA_EXTRAS, extras );
		}
		// The periodic and one-off alarms of a tag are one PendingIntent, so a new one replaces it.
		return PendingIntent.getService( context, jobId( serviceName, tag ), intent, PendingIntent.FLAG_UPDATE_CURRENT );
	}

	static int jobId( String serviceName, String tag ) {
		return ( serviceName + '/' + tag ).hashCode();
	}

	@TargetApi( Build.VERSION_CODES.LOLLIPOP )
	private static int toJobNetworkType( int requiredNetwork ) {
		switch( requiredNetwork ) {
			case Task.NETWORK_STATE_UNMETERED:
				return JobInfo.NETWORK_TYPE_UNMETERED;
			case Task.NETWORK_STATE_ANY:
				return JobInfo.NETWORK_TYPE_NONE;
			case Task.NETWORK_STATE_CONNECTED:
			default:
				return JobInfo.NETWORK_TYPE_ANY;
		}
	}

	/**
	 * A job keeps only what a PersistableBundle can hold: strings, numbers, booleans, their arrays
	 * and nested bundles. Other values of the task's extras are dropped.
	 */
	@TargetApi( Build.VERSION_CODES.LOLLIPOP )
	static PersistableBundle toPersistableBundle( Bundle bundle ) {
		PersistableBundle out = new PersistableBundle();
		for( String key : bundle.keySet() ) {
			Object value = bundle.get( key );
			if( value == null || value instanceof String ) {
				out.putString( key, (String) value );
			} else if( value instanceof Integer ) {
				out.putInt( key, (Integer) value );
			} else if( value instanceof Long ) {
				out.putLong( key, (Long) value );
			} else if( value instanceof Double ) {
				out.putDouble( key, (Double) value );
			} else if( value instanceof Boolean && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ) {
				out.putBoolean( key, (Boolean) value );
			} else if( value instanceof String[] ) {
				out.putStringArray( key, (String[]) value );
			} else if( value instanceof int[] ) {
				out.putIntArray( key, (int[]) value );
			} else if( value instanceof long[] ) {
				out.putLongArray( key, (long[]) value );
			} else if( value instanceof double[] ) {
				out.putDoubleArray( key, (double[]) value );
			} else if( value instanceof Bundle ) {
				out.putPersistableBundle( key, toPersistableBundle( (Bundle) value ) );
			}
		}
		return out;
	}

	@TargetApi( Build.VERSION_CODES.LOLLIPOP )
	static Bundle toBundle( PersistableBundle bundle ) {
		Bundle out = new Bundle( bundle );
		for( String key : bundle.keySet() ) {
			Object value = bundle.get( key );
			if( value instanceof PersistableBundle ) {
				out.putBundle( key, toBundle( (PersistableBundle) value ) );
			}
		}
		return out;
	}
}
