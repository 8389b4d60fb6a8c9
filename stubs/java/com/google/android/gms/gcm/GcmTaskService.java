/*
 * Stand-in for Google Play services gcm (play-services-gcm is not served here): the service whose
 * onRunTask runs the tasks scheduled by GcmNetworkManager, one after another on a worker thread.
 * GcmJobService binds to it when the platform's JobScheduler runs a job; an alarm (before API 21)
 * or anyone else may start it with SERVICE_ACTION_EXECUTE_TASK, and SERVICE_ACTION_INITIALIZE calls
 * onInitializeTasks.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmTaskService extends Service {

	public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
	public static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";
	public static final String SERVICE_PERMISSION = "com.google.android.gms.permission.BIND_NETWORK_TASK_SERVICE";

	static final int MSG_RUN_TASK = 1;
	static final int MSG_TASK_RESULT = 2;

	private static final String TAG = "GcmTaskService";

	private final Object mLock = new Object();
	private ExecutorService mExecutor;
	private Messenger mMessenger;
	private Handler mMainHandler;
	private int mPendingStarts;
	private int mLastStartId;

	public abstract int onRunTask( TaskParams params );

	public void onInitializeTasks() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mExecutor = Executors.newSingleThreadExecutor();
		mMainHandler = new Handler( Looper.getMainLooper() );
		mMessenger = new Messenger( new Handler( Looper.getMainLooper() ) {
			@Override
			public void handleMessage( Message msg ) {
				if( msg.what == MSG_RUN_TASK ) {
					Bundle data = msg.getData();
					runTask( data.getString( GcmNetworkManager.EXTRA_TAG ), data.getBundle( GcmNetworkManager.EXTRA_EXTRAS ), msg.replyTo, null );
				} else {
					super.handleMessage( msg );
				}
			}
		} );
	}

	@Override
	public IBinder onBind( Intent intent ) {
		return SERVICE_ACTION_EXECUTE_TASK.equals( intent.getAction() ) ? mMessenger.getBinder() : null;
	}

	@Override
	public int onStartCommand( final Intent intent, int flags, final int startId ) {
		synchronized( mLock ) {
			mLastStartId = startId;
		}
		String action = intent != null ? intent.getAction() : null;
		if( SERVICE_ACTION_INITIALIZE.equals( action ) ) {
			onInitializeTasks();
		} else if( SERVICE_ACTION_EXECUTE_TASK.equals( action ) ) {
			synchronized( mLock ) {
				mPendingStarts++;
			}
			runTask( intent.getStringExtra( GcmNetworkManager.EXTRA_TAG ), intent.getBundleExtra( GcmNetworkManager.EXTRA_EXTRAS ), null, intent );
			return START_NOT_STICKY;
		}
		stopIfIdle();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mExecutor.shutdown();
		super.onDestroy();
	}

	/**
	 * Runs the task on the worker thread, then answers its result to the job (replyTo) or, for a
	 * started task, asks an alarm to run it again when it answers RESULT_RESCHEDULE.
	 */
	private void runTask( final String tag, final Bundle extras, final Messenger replyTo, final Intent startIntent ) {
		mExecutor.execute( new Runnable() {
			@Override
			public void run() {
				int result;
				try {
					result = onRunTask( new TaskParams( tag, extras ) );
				} catch( RuntimeException e ) {
					Log.e( TAG, "Task " + tag + " failed", e );
					result = GcmNetworkManager.RESULT_FAILURE;
				}
				if( replyTo != null ) {
					Message reply = Message.obtain( null, MSG_TASK_RESULT, result, 0 );
					try {
						replyTo.send( reply );
					} catch( RemoteException e ) {
						Log.w( TAG, "Job of task " + tag + " is gone", e );
					}
				} else if( startIntent != null ) {
					if( result == GcmNetworkManager.RESULT_RESCHEDULE && startIntent.getLongExtra( GcmNetworkManager.EXTRA_PERIOD, 0 ) == 0 ) {
						GcmNetworkManager.rescheduleAlarm( GcmTaskService.this, getClass().getName(), tag, extras );
					}
					mMainHandler.post( new Runnable() {
						@Override
						public void run() {
							synchronized( mLock ) {
								mPendingStarts--;
							}
							stopIfIdle();
						}
					} );
				}
			}
		} );
	}

	private void stopIfIdle() {
		synchronized( mLock ) {
			if( mPendingStarts == 0 ) {
				stopSelf( mLastStartId );
			}
		}
	}
}
