package com.brilabex.aura.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cz.talriria.bor3.offlinemaps.R;

/** The device code screen shows the device's id and copies it for the user. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCodeActivityTest {

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	@Test
	public void showsTheDeviceCodeAndCopiesIt() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		DeviceCodeActivity screen = CoreTests.opened(Robolectric.buildActivity(DeviceCodeActivity.class)).setup().get();
		assertEquals("9774d56d682e549c", ((TextView) screen.findViewById(R.id.deviceCodeTextView)).getText().toString());

		screen.findViewById(R.id.copyButton).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("9774d56d682e549c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app.getString(R.string.deviceCode_copied), ShadowToast.getTextOfLatestToast());
	}
}
