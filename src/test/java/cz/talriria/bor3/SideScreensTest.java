package cz.talriria.bor3;

import static com.brilabex.aura.CoreTests.await;
import static cz.talriria.bor3.HostTests.application;
import static device.ExitTrap.exitStatusOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowTextToSpeech;

import cz.talriria.bor3.offlinemaps.R;
import cz.talriria.bor3.test.TestActivity;

/**
 * Screens beside the engine's: the log viewer and the developer test screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		CoreTests.freshDevice();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** The log file named by the intent is shown line by line. */
	@Test
	public void logFileIsShown() throws IOException {
		File log = folder.newFile("bor.log");
		Files.write(log.toPath(), "12:00 I/Engine: started\r\n12:01 W/Gps: no fix".getBytes(StandardCharsets.UTF_8));

		ShowLogActivity screen = CoreTests.opened(Robolectric.buildActivity(ShowLogActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(log)))).setup().get();

		assertEquals("12:00 I/Engine: started\n12:01 W/Gps: no fix\n",
				((TextView) screen.findViewById(R.id.logTextView)).getText().toString());
	}

	/** A log that cannot be opened is named in the error colour. */
	@Test
	public void missingLogFileIsNamed() {
		File missing = new File(folder.getRoot(), "gone.log");

		ShowLogActivity screen = CoreTests.opened(Robolectric.buildActivity(ShowLogActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(missing)))).setup().get();

		TextView text = (TextView) screen.findViewById(R.id.logTextView);
		assertEquals(screen.getString(R.string.file_open_read_error) + " " + missing.getPath(), text.getText().toString());
		assertEquals(screen.getResources().getColor(R.color.errorText), text.getCurrentTextColor());
	}

	/** The voice guidance test speaks its instructions one by one on the engine's sound stream. */
	@Test
	public void voiceGuidanceTestSpeaksTheInstructions() {
		TestActivity screen = CoreTests.opened(Robolectric.buildActivity(TestActivity.class)).setup().get();

		screen.findViewById(R.id.voiceGuidanceTestButton).performClick();
		// The device's speech engine starts up.
		await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, "no speech engine was asked for");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

		String[] instructions = screen.getResources().getStringArray(R.array.voice_guidance_test);
		await(() -> shadowOf(tts).getSpokenTextList().size() == instructions.length, "not every instruction was spoken");
		assertEquals(Arrays.asList(instructions), shadowOf(tts).getSpokenTextList());
		assertEquals(application().getSoundStreamType(),
				ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));
		assertEquals(AudioManager.STREAM_MUSIC, application().getSoundStreamType());
	}

	/** "Start" opens the app's main screen under its old name. */
	@Test
	public void startOpensTheMainScreen() {
		TestActivity screen = CoreTests.opened(Robolectric.buildActivity(TestActivity.class)).setup().get();

		screen.findViewById(R.id.bor30Button).performClick();

		Intent start = shadowOf(screen).getNextStartedActivity();
		assertEquals(BorMain.class.getName(), start.getComponent().getClassName());
		ResolveInfo target = screen.getPackageManager().resolveActivity(start, 0);
		assertNotNull(target);
		assertEquals(NaviNativeActivity.class.getName(), target.activityInfo.targetActivity);
	}

	/** "White noise" plays random noise, then stops. */
	@Test
	public void whiteNoiseIsPlayed() throws InterruptedException {
		TestActivity screen = CoreTests.opened(Robolectric.buildActivity(TestActivity.class)).setup().get();
		AtomicLong written = new AtomicLong();
		Set<Byte> values = new HashSet<>();
		AudioTrack[] played = new AudioTrack[1];
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
			played[0] = track;
			written.addAndGet(data.length);
			if (values.size() < 200) {
				for (byte b : data) {
					values.add(b);
				}
			}
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			screen.findViewById(R.id.testButton).performClick();
			// the noise and its fades (about 13 s) run off the main thread
			long end = System.currentTimeMillis() + 60000;
			while ((played[0] == null || played[0].getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
					&& System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
		} finally {
			ShadowAudioTrack.removeAudioDataListener(listener);
		}

		assertTrue(written.get() > 0);
		assertTrue(values.size() > 100);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, played[0].getPlayState());
	}

	/** "Exit" ends the screen and the process. */
	@Test
	public void exitEndsTheProcess() {
		TestActivity screen = CoreTests.opened(Robolectric.buildActivity(TestActivity.class)).setup().get();

		Integer status = exitStatusOf(() -> screen.findViewById(R.id.exitButton).performClick());

		assertEquals(Integer.valueOf(0), status);
		assertTrue(screen.isFinishing());
	}
}
