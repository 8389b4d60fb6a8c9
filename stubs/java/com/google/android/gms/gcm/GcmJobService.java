/*
 * Stand-in for Google Play services gcm: the platform JobService behind GcmNetworkManager. When the
 * JobScheduler runs a job, it binds to the task's GcmTaskService, has it run the task and finishes
 * the job with the task's result (RESULT_RESCHEDULE asks the JobScheduler to retry).
 * Manifest: <service android:name="com.google.android.gms.gcm.GcmJobService"
 * android:permission="android.permission.BIND_JOB_SERVICE" android:exported="false"/>.
 */
package com.google.android.gms.gcm;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.util.SparseArray;

@TargetApi( Build.VERSION_CODES.LOLLIPOP )
public class GcmJobService extends JobService {

	private final SparseArray<TaskConnection> mConnections = new SparseArray<>();

	@Override
	public boolean onStartJob( JobParameters params ) {
		PersistableBundle jobExtras = params.getExtras();
		String serviceName = jobExtras.getString( GcmNetworkManager.EXTRA_SERVICE );
		String tag = jobExtras.getString( GcmNetworkManager.EXTRA_TAG );
		PersistableBundle taskExtras = jobExtras.getPersistableBundle( GcmNetworkManager.EXTRA_EXTRAS );
		if( serviceName == null ) {
			return false;
		}

		TaskConnection connection = new TaskConnection( params, tag, taskExtras != null ? GcmNetworkManager.toBundle( taskExtras ) : null );
		Intent intent = new Intent( GcmTaskService.SERVICE_ACTION_EXECUTE_TASK ).setClassName( this, serviceName );
		if( !bindService( intent, connection, BIND_AUTO_CREATE ) ) {
			try {
				unbindService( connection );
			} catch( IllegalArgumentException e ) {
				// never bound
			}
			return false;
		}
		mConnections.put( params.getJobId(), connection );
		return true;
	}

	@Override
	public boolean onStopJob( JobParameters params ) {
		TaskConnection connection = mConnections.get( params.getJobId() );
		if( connection != null ) {
			mConnections.remove( params.getJobId() );
			connection.mFinished = true;
			unbindService( connection );
		}
		// The job's constraints went away before the task answered: run it again later.
		return true;
	}

	private class TaskConnection implements ServiceConnection {
		final JobParameters mParams;
		final String mTag;
		final Bundle mExtras;
		boolean mFinished;

		TaskConnection( JobParameters params, String tag, Bundle extras ) {
			mParams = params;
			mTag = tag;
			mExtras = extras;
		}

		@Override
		public void onServiceConnected( ComponentName name, IBinder binder ) {
			if( mFinished ) {
				return;
			}
			if( binder == null ) {
				finish( GcmNetworkManager.RESULT_FAILURE );
				return;
			}
			Message msg = Message.obtain( null, GcmTaskService.MSG_RUN_TASK );
			Bundle data = new Bundle();
			data.putString( GcmNetworkManager.EXTRA_TAG, mTag );
			data.putBundle( GcmNetworkManager.EXTRA_EXTRAS, mExtras );
			msg.setData( data );
			msg.replyTo = new Messenger( new Handler( Looper.getMainLooper() ) {
				@Override
				public void handleMessage( Message reply ) {
					if( reply.what == GcmTaskService.MSG_TASK_RESULT ) {
						finish( reply.arg1 );
					}
				}
			} );
			try {
				new Messenger( binder ).send( msg );
			} catch( RemoteException e ) {
				finish( GcmNetworkManager.RESULT_RESCHEDULE );
			}
		}

		@Override
		public void onServiceDisconnected( ComponentName name ) {
			// The task's process died while it ran.
			finish( GcmNetworkManager.RESULT_RESCHEDULE );
		}

		void finish( int result ) {
			if( mFinished ) {
				return;
			}
			mFinished = true;
			mConnections.remove( mParams.getJobId() );
			unbindService( this );
			jobFinished( mParams, result == GcmNetworkManager.RESULT_RESCHEDULE );
		}
	}
}
