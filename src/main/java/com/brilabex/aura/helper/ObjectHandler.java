package com.brilabex.aura.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a call into the core on the core's own thread and hands its result back: either waited
 * for (execute().get(default)) or delivered to a listener on the main thread (execute(listener)).
 */
public class ObjectHandler<T> {

	private static final String TAG = ObjectHandler.class.getSimpleName();

	/** How long get() waits for the core before it answers with the default. */
	private static final long WAIT_TIMEOUT_MS = 5000;

	public interface Callback<T> {
		T getMethod();
	}

	public interface ResultListener<T> {
		void onResult(T result);
	}

	public interface VoidCallback {
		void getMethod();
	}

	private static ExecutorService sCoreExecutor;
	private static Thread sCoreThread;
	private static Handler sMainHandler;

	private final Callback<T> mCallback;
	private Future<T> mFuture;

	public ObjectHandler(Callback<T> callback) {
		mCallback = callback;
	}

	/**
	 * Starts the call; its result is read with get().
	 */
	public synchronized ObjectHandler<T> execute() {
		if (mFuture == null) {
			mFuture = getCoreExecutor().submit(new java.util.concurrent.Callable<T>() {
				@Override
				public T call() {
					return mCallback.getMethod();
				}
			});
		}
		return this;
	}

	/**
	 * Starts the call; the listener gets its result on the main thread.
	 */
	public void execute(final ResultListener<T> listener) {
		getCoreExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final T result;
				try {
					result = mCallback.getMethod();
				} catch (RuntimeException e) {
					Log.e(TAG, "Core call failed", e);
					return;
				}
				if (listener != null) {
					getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							listener.onResult(result);
						}
					});
				}
			}
		});
	}

	/**
	 * The call's result, waited for; defaultValue when the call gave nothing, failed or did not
	 * finish in time.
	 */
	public T get(T defaultValue) {
		if (Thread.currentThread() == sCoreThread) {
			// Already on the core thread: waiting for it would never end, so a call that execute()
			// queued is dropped and made here.
			synchronized (this) {
				if (mFuture != null) {
					mFuture.cancel(false);
				}
			}
			T result = mCallback.getMethod();
			return result == null ? defaultValue : result;
		}
		Future<T> future;
		synchronized (this) {
			execute();
			future = mFuture;
		}
		try {
			T result = future.get(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			return result == null ? defaultValue : result;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.e(TAG, "Core call failed", e.getCause());
		} catch (TimeoutException e) {
			Log.e(TAG, "Core call timed out");
		}
		return defaultValue;
	}

	/**
	 * Runs the call on the core thread and waits until it is done.
	 */
	public static void postAndWait(final VoidCallback callback) {
		new ObjectHandler<Boolean>(new Callback<Boolean>() {
			@Override
			public Boolean getMethod() {
				callback.getMethod();
				return Boolean.TRUE;
			}
		}).execute().get(Boolean.FALSE);
	}

	private static synchronized ExecutorService getCoreExecutor() {
		if (sCoreExecutor == null) {
			sCoreExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "core");
					thread.setDaemon(true);
					sCoreThread = thread;
					return thread;
				}
			});
		}
		return sCoreExecutor;
	}

	private static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}
}
