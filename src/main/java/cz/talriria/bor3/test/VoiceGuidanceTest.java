package cz.talriria.bor3.test;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.Log;
import cz.talriria.bor3.offlinemaps.R;

/**
 * Speaks a short drive of sample voice guidance instructions, one after another, through the
 * application's speech output on the engine's sound stream.
 */
public class VoiceGuidanceTest implements Runnable {

	private static final Log sLog = new Log(VoiceGuidanceTest.class.getSimpleName());

	public VoiceGuidanceTest() {
	}

	@Override
	public void run() {
		final BorApplication application = BorApplication.getInstance();
		final String[] instructions = application.getResources().getStringArray(R.array.voice_guidance_test);
		try {
			for(String instruction : instructions) {
				if(!application.getTTS().speak(instruction)) {
					sLog.w("Voice guidance test stopped: \"" + instruction + "\" was not spoken.");
					return;
				}
				sLog.i("Spoken: " + instruction);
			}
		} catch(InterruptedException e) {
			sLog.i("Voice guidance test interrupted.");
		}
	}
}
