package com.brilabex.aura.views.font_specials;

import static com.brilabex.aura.CoreTests.closeApp;
import static com.brilabex.aura.activity.UiFrameTests.freshDevice;
import static com.brilabex.aura.activity.UiFrameTests.idle;
import static com.brilabex.aura.activity.UiFrameTests.startMainScreen;
import static com.brilabex.aura.activity.UiFrameTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.frw.FrwEmailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The app's styled text widgets on the first-run e-mail screen: texts in the engine's language and
 * the e-mail field that a tap on its clear icon empties.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSpecialsTest {

	private NaviNativeActivity mMain;

	@Before
	public void setUp() {
		freshDevice();
	}

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void textsAndButtonsAreShownInTheEnginesLanguage() {
		Engine.texts.put("anui_frw_email_title", "Zůstaňme v kontaktu");
		Engine.texts.put("anui_frw_email_confirm", "Pokračovat");
		openEmailScreen();

		assertTrue(texts(mMain.findViewById(R.id.layer_dashboard)).contains("Zůstaňme v kontaktu"));
		assertEquals("Pokračovat", ((SButton) mMain.findViewById(R.id.frw_email_confirm)).getText().toString());
	}

	@Test
	public void theClearIconShowsWhileTheFocusedFieldHasTextAndEmptiesIt() {
		openEmailScreen();
		EditText email = (EditText) mMain.findViewById(com.google.android.gms.R.id.email);
		EditText name = (EditText) mMain.findViewById(R.id.name);
		email.requestFocus();
		assertNull(clearIcon(email));

		email.setText("me@example.com");
		assertNotNull(clearIcon(email));
		name.requestFocus();
		assertNull(clearIcon(email));
		email.requestFocus();
		assertNotNull(clearIcon(email));

		tap(email, email.getWidth() - email.getPaddingRight() - clearIcon(email).getIntrinsicWidth() / 2);
		assertEquals("", email.getText().toString());
		assertNull(clearIcon(email));
	}

	/** The e-mail step of the first-run wizard, opened as the wizard opens it. */
	private void openEmailScreen() {
		mMain = startMainScreen().get();
		Bundle data = new Bundle();
		data.putString("title", "Welcome");
		Fragments.getBuilder(mMain, R.id.layer_dashboard).forClass(FrwEmailFragment.class)
				.withTag("fragment_frw_email_tag").setData(data).replace();
		idle(500);
	}

	private static android.graphics.drawable.Drawable clearIcon(EditText field) {
		return field.getCompoundDrawables()[2];
	}

	private static void tap(EditText field, float x) {
		long now = SystemClock.uptimeMillis();
		float y = field.getHeight() / 2f;
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
