/*
 * The native engine's stand-in for WndManager's native methods (Robolectric shadow): the auto-close
 * countdown, engine toasts and the map selection kept in Engine; the engine's callbacks go to
 * WndEventsReceiver as the engine sends them.
 */
package engine;

import com.brilabex.aura.helper.EventReceivers.WndEventsReceiver;
import com.brilabex.aura.views.helper.WndManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(WndManager.class)
public class ShadowWndManager {

	@Implementation
	protected static int nativeGetUserVisibleAutoCloseThreshold() {
		return Math.min(Engine.wndAutoCloseVisibleThreshold, Engine.wndAutoCloseLength);
	}

	@Implementation
	protected static void nativeResetAutoCloseTimer() {
		WndEventsReceiver.onAutoCloseReset();
	}

	@Implementation
	protected static void nativeClearMapSelection() {
		Engine.wndMapSelection = null;
	}

	@Implementation
	protected static String nativeGetLogParams() {
		List<Integer> states = Engine.applicationStates;
		int state = states.isEmpty() ? 0 : states.get(states.size() - 1);
		return "screen=" + Engine.screenWidth + "x" + Engine.screenHeight
				+ ";state=" + state
				+ ";running=" + Engine.running;
	}
}
