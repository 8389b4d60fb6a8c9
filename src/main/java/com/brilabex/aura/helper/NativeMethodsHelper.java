package com.brilabex.aura.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the event receivers. Listeners are kept per listener interface; an event from the core
 * names the interface and the method, and is delivered on the main thread to every listener
 * registered under that interface. Events that come before the core is ready wait in a queue.
 */
public class NativeMethodsHelper {

	private static final String TAG = NativeMethodsHelper.class.getSimpleName();

	/**
	 * Marker of the listeners the core calls by method name, with boxed arguments.
	 */
	public interface CoreEventListener {
	}

	private static final Map<Class<?>, List<Object>> sListeners = new HashMap<>();
	private static final List<Runnable> sPendingCalls = new ArrayList<>();
	private static boolean sCoreReady;
	private static Handler sMainHandler;

	protected NativeMethodsHelper() {
	}

	public static <T> void registerListener(Class<T> listenerClass, T listener) {
		if (listener == null) {
			return;
		}
		synchronized (sListeners) {
			List<Object> listeners = sListeners.get(listenerClass);
			if (listeners == null) {
				listeners = new CopyOnWriteArrayList<>();
				sListeners.put(listenerClass, listeners);
			}
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public static <T> void unregisterListener(Class<T> listenerClass, T listener) {
		synchronized (sListeners) {
			List<Object> listeners = sListeners.get(listenerClass);
			if (listeners != null) {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * Calls the method named methodName of the listener interface on every listener registered
	 * under it, on the main thread. Until the core is ready the call waits in a queue.
	 */
	public static void callMethodWhenReady(final Class<?> listenerClass, final String methodName, final Object... args) {
		final Object[] arguments = args == null ? new Object[]{null} : args;
		Runnable call = new Runnable() {
			@Override
			public void run() {
				dispatch(listenerClass, methodName, arguments);
			}
		};
		synchronized (sPendingCalls) {
			if (!sCoreReady) {
				sPendingCalls.add(call);
				return;
			}
		}
		getMainHandler().post(call);
	}

	/**
	 * Told once the core has finished its initialisation: the queued events are delivered, and
	 * later ones go out at once.
	 */
	public static void setCoreReady() {
		List<Runnable> pending;
		synchronized (sPendingCalls) {
			if (sCoreReady) {
				return;
			}
			sCoreReady = true;
			pending = new ArrayList<>(sPendingCalls);
			sPendingCalls.clear();
		}
		Handler handler = getMainHandler();
		for (Runnable call : pending) {
			handler.post(call);
		}
	}

	private static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}

	private static void dispatch(Class<?> listenerClass, String methodName, Object[] args) {
		List<Object> listeners;
		synchronized (sListeners) {
			listeners = sListeners.get(listenerClass);
		}
		if (listeners == null || listeners.isEmpty()) {
			return;
		}
		Method method = findMethod(listenerClass, methodName, args);
		if (method == null) {
			Log.e(TAG, "No method " + methodName + " with " + args.length + " arguments in " + listenerClass.getName());
			return;
		}
		// The list is a copy-on-write one: a listener may unregister itself or others while the
		// event goes round; one removed before its turn is skipped.
		for (Object listener : listeners) {
			if (!listeners.contains(listener)) {
				continue;
			}
			try {
				method.invoke(listener, args);
			} catch (IllegalAccessException e) {
				Log.e(TAG, "Cannot call " + methodName, e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}

	/**
	 * The method of that name whose parameters take the arguments (overloads differ in count or
	 * type).
	 */
	private static Method findMethod(Class<?> listenerClass, String methodName, Object[] args) {
		for (Method method : listenerClass.getMethods()) {
			if (!method.getName().equals(methodName)) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			if (types.length != args.length) {
				continue;
			}
			boolean fits = true;
			for (int i = 0; i < types.length && fits; i++) {
				fits = args[i] == null ? !types[i].isPrimitive() : box(types[i]).isInstance(args[i]);
			}
			if (fits) {
				return method;
			}
		}
		return null;
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}
}
