package com.brilabex.aura.time;

import static com.brilabex.aura.CoreTests.await;
import static com.brilabex.aura.CoreTests.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.route.RouteManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.Engine;

/**
 * The engine's time and the calls into the core that carry it (ObjectHandler): asked on the core's
 * thread, the answer waited for or handed to a listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeManagerTest {

	@Before
	public void setUp() {
		CoreTests.freshDevice();
	}

	@Test
	public void theEnginesTimeIsAnswered() {
		long before = System.currentTimeMillis();
		long[] fromEngine = new long[1];

		long fromMain = TimeManager.nativeTimeGetCurrentTime();
		onEngineThread(() -> fromEngine[0] = TimeManager.nativeTimeGetCurrentTime());

		long after = System.currentTimeMillis();
		assertTrue(fromMain >= before && fromMain <= fromEngine[0] && fromEngine[0] <= after);
	}

	/** A core call made while the core runs another one is answered once, not left waiting for itself. */
	@Test
	public void aCoreCallInsideAnotherIsAnswered() {
		long before = System.currentTimeMillis();
		AtomicInteger calls = new AtomicInteger();

		long nested = new ObjectHandler<>(TimeManager::nativeTimeGetCurrentTime).execute().get(-1L);
		new ObjectHandler<>(() -> new ObjectHandler<>(calls::incrementAndGet).execute().get(0)).execute().get(0);
		ObjectHandler.postAndWait(() -> { });

		assertTrue(nested >= before);
		assertEquals(1, calls.get());
	}

	@Test
	public void answersForAListenerComeOnTheMainThread() {
		Engine.routePoints.addAll(Arrays.asList(new LongPosition(1442100, 5008700), new LongPosition(1443100, 5009700)));
		Engine.routeLength = 1340;
		List<Boolean> answers = new ArrayList<>();

		RouteManager.nativeExistValidRouteAsync(answer -> {
			assertTrue(Looper.getMainLooper().isCurrentThread());
			answers.add(answer);
		});

		await(() -> !answers.isEmpty(), "no answer came");
		assertEquals(true, answers.get(0));
	}
}
