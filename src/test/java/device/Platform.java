package device;

import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the platform does that Robolectric leaves to the test: a broadcast reaches the receivers
 * the manifest declares for it, each a new instance on the main thread; a scheduled job runs in its
 * JobService, and a service it binds is created and hands over its binder.
 */
public final class Platform {

	private Platform() {
	}

	/** Delivers the broadcast to the app's manifest receivers that take it; there must be one. */
	public static void deliver(Context context, Intent broadcast) {
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(broadcast, 0);
		assertFalse("no receiver in the manifest takes " + broadcast, receivers.isEmpty());
		for (ResolveInfo receiver : receivers) {
			try {
				Class<?> type = Class.forName(receiver.activityInfo.name, true, context.getClassLoader());
				((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(context, new Intent(broadcast));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Runs a job of the JobScheduler as the platform does once its constraints hold, and waits
	 * until the JobService finishes it. The service the job binds to (with bindAction) is created
	 * and gives its binder.
	 */
	@SuppressWarnings("unchecked")
	public static ShadowJobService runJob(Context context, JobInfo job, Class<? extends Service> bound, String bindAction) {
		Intent bind = new Intent(bindAction).setClass(context, bound);
		IBinder binder = Robolectric.buildService(bound, bind).create().get().onBind(bind);
		shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
		JobService service;
		try {
			Class<? extends JobService> type = (Class<? extends JobService>) Class.forName(job.getService().getClassName(), true, context.getClassLoader());
			service = Robolectric.buildService(type).create().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ShadowJobService shadow = shadowOf(service);
		JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
		if (service.onStartJob(params)) {
			for (int i = 0; i < 400 && !shadow.getIsJobFinished(); i++) {
				ShadowLooper.idleMainLooper();
				sleep();
			}
			assertTrue("the job did not finish", shadow.getIsJobFinished());
		}
		return shadow;
	}

	private static void sleep() {
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
