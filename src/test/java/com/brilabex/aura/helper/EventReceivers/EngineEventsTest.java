package com.brilabex.aura.helper.EventReceivers;

import static com.brilabex.aura.CoreTests.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.route.RouteManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import engine.Engine;

/**
 * The engine's events: the engine calls the receivers' static entries from its own
 * thread; the listeners registered there get the listener method of that name on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineEventsTest {

	@Before
	public void setUp() {
		CoreTests.freshDevice();
		onEngineThread(BrilabexHelper::onInitCoreDone);
	}

	/** A screen closed after the engine sent an event, before it was delivered, does not get it. */
	@Test
	public void computeEventsReachTheListenersStillRegisteredOnTheMainThread() {
		Engine.routePoints.addAll(Arrays.asList(new LongPosition(1442100, 5008700), new LongPosition(1443100, 5009700)));
		List<String> first = new ArrayList<>();
		List<String> second = new ArrayList<>();
		RouteEventsListenerAdapter staying = recorder(first);
		RouteEventsListenerAdapter leaving = recorder(second);
		staying.register();
		leaving.register();

		onEngineThread(() -> RouteManager.nativeRouteRecompute(RouteManager.RouteComputeMode.MODE_CAR));
		assertTrue(first.isEmpty());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("started", "finished", "all finished"), first);
		assertEquals(first, second);

		onEngineThread(() -> RouteManager.nativeRouteRecompute(RouteManager.RouteComputeMode.MODE_CAR));
		leaving.unregister();
		ShadowLooper.idleMainLooper();
		staying.unregister();
		assertEquals(6, first.size());
		assertEquals(3, second.size());
	}

	/** The engine names the listener method: each entry reaches the method of its name and arguments. */
	@Test
	public void everyEntryOfTheEngineReachesTheListenerMethodItNames() throws Exception {
		Map<Class<?>, List<Object>> registered = ReflectionHelpers.getStaticField(NativeMethodsHelper.class, "sListeners");
		Map<Class<?>, List<Object>> earlier = new HashMap<>(registered);
		registered.clear();
		List<String> heard = new ArrayList<>();
		try {
			for (Class<?> receiver : Arrays.asList(BubbleEventsReceiver.class, ComponentEventsReceiver.class,
					LicenseEventsReceiver.class, MapEventsReceiver.class, MarketPlaceEventsReceiver.class,
					NetworkEventsReceiver.class, RouteEventsReceiver.class, StoreBaseEventsReceiver.class,
					WidgetEventsReceiver.class, WndEventsReceiver.class)) {
				for (Method register : receiver.getDeclaredMethods()) {
					if (register.getName().startsWith("register")) {
						Class<?> type = register.getParameterTypes()[0];
						register.invoke(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
								(proxy, method, args) -> {
									if (method.getDeclaringClass() == Object.class) {
										return method.getName().equals("equals") ? proxy == args[0] : 0;
									}
									heard.add(method.getName() + "/" + method.getParameterCount());
									return null;
								}));
					}
				}
				for (Method entry : receiver.getDeclaredMethods()) {
					if (Modifier.isStatic(entry.getModifiers()) && Modifier.isPublic(entry.getModifiers())
							&& !entry.getName().contains("egister")) {
						Object[] args = new Object[entry.getParameterCount()];
						for (int i = 0; i < args.length; i++) {
							args[i] = entry.getParameterTypes()[i] == int.class ? 0 : null;
						}
						heard.clear();
						entry.invoke(null, args);
						ShadowLooper.idleMainLooper();
						String named = entry.getName().equals("onImportCustomPoi") ? "onPoiImported"
								: entry.getName().equals("reset") ? "onHideBubble" : entry.getName();
						assertEquals(receiver.getSimpleName(), Arrays.asList(named + "/" + args.length), heard);
					}
				}
			}
		} finally {
			registered.clear();
			registered.putAll(earlier);
		}
	}

	private static RouteEventsListenerAdapter recorder(List<String> heard) {
		return new RouteEventsListenerAdapter() {
			@Override
			public void onStartComputingProgress() {
				record("started");
			}

			@Override
			public void onFinishComputingProgress() {
				record("finished");
			}

			@Override
			public void onRouteComputeFinishedAll() {
				record("all finished");
			}

			private void record(String event) {
				assertTrue(Looper.getMainLooper().isCurrentThread());
				heard.add(event);
			}
		};
	}
}
