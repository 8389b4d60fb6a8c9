/*
 * The native engine's stand-in for BorApplication's native methods (Robolectric shadow): they act on
 * the world in Engine and call back into the application as the engine does.
 */
package engine;

import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import com.brilabex.aura.helper.BrilabexHelper;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.EventMessageType;

@Implements(BorApplication.class)
public class ShadowBorApplication extends ShadowApplication {

	@RealObject
	private BorApplication realApplication;

	@Implementation
	protected void natConfigureDataPaths(String mandatoryDir, String dataDir) {
		Engine.mandatoryDir = mandatoryDir;
		Engine.dataDir = dataDir;
	}

	@Implementation
	protected void natInitBorAppINI() {
		Engine.iniLoaded = Engine.dataDir != null;
	}

	@Implementation
	protected int natGetOrientationFromINI() {
		return Engine.iniOrientation;
	}

	@Implementation
	protected int natGetAutoRotationFromINI() {
		return Engine.iniAutoRotation;
	}

	@Implementation
	protected boolean natConfigureScreenSize(int width, int height) {
		Engine.screenWidth = width;
		Engine.screenHeight = height;
		return width > 0 && height > 0;
	}

	/** The engine starts its main thread, then tells the host and the UI core that its initialization finished. */
	@Implementation
	protected void natStartBorApp() {
		Engine.running = true;
		ReflectionHelpers.callInstanceMethod(realApplication, "appInitialized");
		BrilabexHelper.onInitCoreDone();
	}

	@Implementation
	protected void natQuitApp() {
		Engine.running = false;
	}

	@Implementation
	protected void natJoinMainAppThread() {
		Engine.running = false;
	}

	@Implementation
	protected void natApplicationStateChanged(int state) {
		Engine.applicationStates.add(state);
	}

	/** A finger dragged over the map view moves the map (and unlocks a map that follows the vehicle). */
	@Implementation
	protected void natSendEventMessage(Bundle message) {
		Engine.events.add(new Bundle(message));
		if (message.getInt("type") == EventMessageType.TOUCH_EVENT.getCode()) {
			ShadowMapControlsManager.onHostTouch(message.getInt("action"), message.getFloat("rawX"), message.getFloat("rawY"));
		}
	}

	@Implementation
	protected int natNewGeoIntent(String geoUrl) {
		Engine.geoTargets.add(geoUrl);
		return 0;
	}

	@Implementation
	protected void natSetContactListResult(String contactList) {
		Engine.contactList = contactList;
		ShadowContactsSearch.contactListReceived();
	}

	@Implementation
	protected void natCommitSpeedcamReport() {
		Engine.speedcamCommits++;
	}

	@Implementation
	protected void natAbortSpeedcamReport() {
		Engine.speedcamAborts++;
	}

	@Implementation
	protected void natPurchasePremium() {
		Engine.premiumPurchases++;
	}

	@Implementation
	protected void natDisablePremiumDialog() {
		Engine.premiumDialogDisabled = true;
	}

	@Implementation
	protected int natGetHUDFlipState() {
		return Engine.hudFlipState;
	}
}
