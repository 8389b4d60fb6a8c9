package cz.talriria.bor3;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Text-to-speech output of the application (see BorApplication.getTTS()): speaks voice guidance
 * through the platform speech engine on the audio stream the application's mixer uses.
 */
public class AndroidTTS
{
    private static final Log sLog = new Log(AndroidTTS.class.getSimpleName());

    /** Longest wait for the speech engine to start, and for one text to be spoken. */
    private static final long INIT_TIMEOUT_S = 10;
    private static final long SPEAK_TIMEOUT_S = 30;

    private final CountDownLatch mInitialized = new CountDownLatch(1);
    private volatile boolean mAvailable = false;
    private TextToSpeech mTts = null;
    private int mUtterance = 0;

    public AndroidTTS()
    {
    }

    /**
     * Speaks the text and waits until it has been said. Must not be called on the main thread,
     * where the speech engine reports back.
     * @return false if no speech engine is available or the text could not be spoken in time.
     * @throws InterruptedException if the waiting thread is interrupted.
     */
    public boolean speak(String text) throws InterruptedException
    {
        final TextToSpeech tts = getTextToSpeech();
        if (!mInitialized.await(INIT_TIMEOUT_S, TimeUnit.SECONDS) || !mAvailable)
        {
            sLog.w("No speech engine available.");
            return false;
        }

        final String utteranceId = "guidance" + (++mUtterance);
        final CountDownLatch spoken = new CountDownLatch(1);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
        {
            @Override
            public void onStart(String id)
            {
            }

            @Override
            public void onDone(String id)
            {
                if (utteranceId.equals(id))
                    spoken.countDown();
            }

            @Override
            public void onError(String id)
            {
                if (utteranceId.equals(id))
                    spoken.countDown();
            }
        });

        final Bundle params = new Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, BorApplication.getInstance().getMixerControl().getStreamType());
        if (tts.speak(text, TextToSpeech.QUEUE_ADD, params, utteranceId) != TextToSpeech.SUCCESS)
            return false;

        return spoken.await(SPEAK_TIMEOUT_S, TimeUnit.SECONDS);
    }

    /** Made on first use: this object is created before the application has its context. */
    private synchronized TextToSpeech getTextToSpeech()
    {
        if (mTts == null)
        {
            mTts = new TextToSpeech(BorApplication.getInstance(), new TextToSpeech.OnInitListener()
            {
                @Override
                public void onInit(int status)
                {
                    mAvailable = (status == TextToSpeech.SUCCESS);
                    mInitialized.countDown();
                }
            });
        }
        return mTts;
    }
}
