package com.brilabex.aura.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.views.animation.RevealTransition;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Opens the app's screens as fragments in the layer containers of the main activity and manages
 * the back stack and the layers. Every fragment built here gets an arguments Bundle (empty when no
 * data was set) and can reach the result callback it was built with.
 */
public class Fragments {

	/** Flag of clearBackStack: the named entry is popped too. */
	public static final int POP_INCLUSIVE = FragmentManager.POP_BACK_STACK_INCLUSIVE;
	/** Flag of clearBackStack: when the named entry is not on the back stack, the whole stack is popped. */
	public static final int POP_ALL_IF_MISSING = 2;

	private static final String ARG_CALLBACK_ID = "fragments_callback_id";

	/**
	 * Result callbacks by the id kept in the fragment's arguments. The ids are unique across
	 * processes, so a screen restored after the process died finds none.
	 */
	private static final Map<String, FragmentResultCallback> sCallbacks = new HashMap<>();
	private static final Map<FragmentManager, Boolean> sWatchedManagers = new WeakHashMap<>();

	/** Forgets the callback of a fragment that is gone for good. */
	private static final FragmentManager.FragmentLifecycleCallbacks sCallbackCleaner = new FragmentManager.FragmentLifecycleCallbacks() {
		@Override
		public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
			final Activity activity = f.getActivity();
			if (f.isRemoving() || activity == null || activity.isFinishing()) {
				final Bundle args = f.getArguments();
				if (args != null && args.containsKey(ARG_CALLBACK_ID)) {
					synchronized (sCallbacks) {
						sCallbacks.remove(args.getString(ARG_CALLBACK_ID));
					}
				}
			}
		}
	};

	private Fragments() {
	}

	public static FragmentBuilder getBuilder(Activity activity, int containerId) {
		return new FragmentBuilder((FragmentActivity) activity, containerId);
	}

	public static Fragment findFragmentByTag(Activity activity, String tag) {
		return getManager(activity).findFragmentByTag(tag);
	}

	/**
	 * The callback a fragment was built with, if it is of the given type; null otherwise.
	 * With remove, the callback is handed out only this once.
	 */
	public static <T> T getCallback(Fragment fragment, Class<T> type, boolean remove) {
		final Bundle args = fragment.getArguments();
		if (args == null || !args.containsKey(ARG_CALLBACK_ID)) {
			return null;
		}
		final String id = args.getString(ARG_CALLBACK_ID);
		synchronized (sCallbacks) {
			final FragmentResultCallback callback = sCallbacks.get(id);
			if (!type.isInstance(callback)) {
				return null;
			}
			if (remove) {
				sCallbacks.remove(id);
			}
			return type.cast(callback);
		}
	}

	/** Pops the whole back stack. */
	public static void clearBackStack(Activity activity, boolean immediate) {
		final FragmentManager manager = getManager(activity);
		if (manager.getBackStackEntryCount() > 0) {
			pop(manager, manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE, immediate);
		}
	}

	/** Pops the back stack down to the entry named tag, which stays. */
	public static void clearBackStack(Activity activity, String tag, boolean immediate) {
		clearBackStack(activity, tag, immediate, 0);
	}

	/**
	 * Pops the back stack down to the entry named tag; flags {@link #POP_INCLUSIVE} (pop that
	 * entry too) and {@link #POP_ALL_IF_MISSING} (pop everything when there is no such entry).
	 */
	public static void clearBackStack(Activity activity, String tag, boolean immediate, int flags) {
		final FragmentManager manager = getManager(activity);
		if (findBackStackEntry(manager, tag) >= 0) {
			final int popFlags = (flags & POP_INCLUSIVE) != 0 ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
			if (immediate) {
				manager.popBackStackImmediate(tag, popFlags);
			} else {
				manager.popBackStack(tag, popFlags);
			}
		} else if ((flags & POP_ALL_IF_MISSING) != 0) {
			clearBackStack(activity, immediate);
		}
	}

	/** Hides a layer container with all its screens; its views keep their size. */
	public static void hideLayer(Activity activity, int layerId) {
		final View layer = activity.findViewById(layerId);
		if (layer != null) {
			layer.setVisibility(View.INVISIBLE);
		}
	}

	public static void showLayer(Activity activity, int layerId) {
		final View layer = activity.findViewById(layerId);
		if (layer != null) {
			layer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True when the layer is shown and no screen of a layer above it covers it.
	 */
	public static boolean isLayerVisibleToUser(Context context, int layerId) {
		final Activity activity = findActivity(context);
		if (activity == null) {
			return false;
		}
		final View layer = activity.findViewById(layerId);
		if (layer == null || !layer.isShown()) {
			return false;
		}
		if (layer.getParent() instanceof ViewGroup) {
			final ViewGroup layers = (ViewGroup) layer.getParent();
			for (int i = layers.indexOfChild(layer) + 1; i < layers.getChildCount(); i++) {
				if (hasVisibleContent(layers.getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean hasVisibleContent(View layer) {
		if (layer.getVisibility() != View.VISIBLE || !(layer instanceof ViewGroup)) {
			return false;
		}
		final ViewGroup group = (ViewGroup) layer;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/** The activity a view's context belongs to, or null. */
	public static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	private static FragmentManager getManager(Activity activity) {
		return ((FragmentActivity) activity).getSupportFragmentManager();
	}

	/** The position of the topmost back-stack entry named tag, -1 when there is none. */
	public static int findBackStackEntry(FragmentManager manager, String tag) {
		for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
			if (tag != null && tag.equals(manager.getBackStackEntryAt(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static void pop(FragmentManager manager, int id, int flags, boolean immediate) {
		if (immediate) {
			manager.popBackStackImmediate(id, flags);
		} else {
			manager.popBackStack(id, flags);
		}
	}

	private static void watch(FragmentManager manager) {
		synchronized (sWatchedManagers) {
			if (!sWatchedManagers.containsKey(manager)) {
				manager.registerFragmentLifecycleCallbacks(sCallbackCleaner, false);
				sWatchedManagers.put(manager, Boolean.TRUE);
			}
		}
	}

	/**
	 * Builds one screen: its class, tag, arguments, result callback, back-stack entry and opening
	 * transition, then adds it to or replaces the content of the layer container.
	 */
	public static class FragmentBuilder {
		private final FragmentActivity mActivity;
		private final int mContainerId;
		private Class<? extends Fragment> mClass;
		private String mTag;
		private Bundle mData;
		private boolean mAddToBackStack;
		private FragmentResultCallback mCallback;
		private RevealTransition mTransition;

		FragmentBuilder(FragmentActivity activity, int containerId) {
			mActivity = activity;
			mContainerId = containerId;
		}

		public FragmentBuilder forClass(Class<? extends Fragment> fragmentClass) {
			mClass = fragmentClass;
			return this;
		}

		public FragmentBuilder withTag(String tag) {
			mTag = tag;
			return this;
		}

		public FragmentBuilder setData(Bundle data) {
			mData = data;
			return this;
		}

		/** The transaction goes on the back stack under the tag, so Back undoes it. */
		public FragmentBuilder addToBackStack(boolean addToBackStack) {
			mAddToBackStack = addToBackStack;
			return this;
		}

		public FragmentBuilder setCallback(FragmentResultCallback callback) {
			mCallback = callback;
			return this;
		}

		/** Played on the screen's view when it first appears; null for none. */
		public FragmentBuilder setTransition(RevealTransition transition) {
			mTransition = transition;
			return this;
		}

		public void add() {
			commit(false);
		}

		public void replace() {
			commit(true);
		}

		private void commit(boolean replace) {
			if (mClass == null || mActivity == null || mActivity.isFinishing()) {
				return;
			}
			final Fragment fragment = Fragment.instantiate(mActivity, mClass.getName());
			final Bundle args = mData != null ? new Bundle(mData) : new Bundle();
			if (mCallback != null) {
				synchronized (sCallbacks) {
					final String id = UUID.randomUUID().toString();
					sCallbacks.put(id, mCallback);
					args.putString(ARG_CALLBACK_ID, id);
				}
			}
			fragment.setArguments(args);

			final FragmentManager manager = mActivity.getSupportFragmentManager();
			watch(manager);
			if (mTransition != null) {
				mTransition.playOn(manager, fragment);
			}

			final FragmentTransaction transaction = manager.beginTransaction();
			if (replace) {
				transaction.replace(mContainerId, fragment, mTag);
			} else {
				transaction.add(mContainerId, fragment, mTag);
			}
			if (mAddToBackStack) {
				transaction.addToBackStack(mTag);
			}
			// Screens are often switched from engine events that can come after the state was saved.
			transaction.commitAllowingStateLoss();
		}
	}
}
