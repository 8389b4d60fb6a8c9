/*
 * A test screen with four buttons: one starts the voice guidance test on a background thread, one
 * opens BorMain, one exits the process, and one plays random noise while fading its volume in and
 * out. At creation the log field shows AudioTrack's minimum and maximum volume. The noise test
 * shares one AudioTrack between two threads. A writer thread loops while the track is playing. A
 * fader thread ramps the volume, then stops the track, which ends the writer's loop, and joins the
 * writer before releasing the track.
 */
package cz.talriria.bor3.test;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cz.talriria.bor3.BorMain;
import cz.talriria.bor3.Log;
import cz.talriria.bor3.util.Config;

import java.util.Random;

public class TestActivity extends Activity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        // Every view below is looked up by an id from Config.r_id, so the layout must define each
        // of them, or findViewById returns null and the following setOnClickListener throws.
        setContentView(Config.r_layout.test);        

        voiceGuidanceTestButton = (Button)findViewById(Config.r_id.voiceGuidanceTestButton);
        voiceGuidanceTestButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				runVoiceGuidanceTest();
			}
        	
        });
        
        bor30Button = (Button)findViewById(Config.r_id.bor30Button);
        bor30Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(TestActivity.this, BorMain.class);
				startActivity(i);			
			}
        	
        });
        
        exitButton = (Button)findViewById(Config.r_id.exitButton);
        exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// finish() only closes this activity; System.exit(0) then ends the whole process,
				// including any test threads still running.
				finish();
				System.exit(0);
			}
        	
        });
        
        logField = (EditText)findViewById(Config.r_id.logField);
        logField.append("min volume:");
        logField.append(String.valueOf(AudioTrack.getMinVolume()));
        logField.append("\nmax volume:");
        logField.append(String.valueOf(AudioTrack.getMaxVolume()));
        
        testButton = (Button)findViewById(Config.r_id.testButton);
        testButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The track uses streaming mode with a 65536-byte buffer. play() is called before
				// any data is written, so the writer loop below sees PLAYSTATE_PLAYING from its
				// first check.
				final AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC, 44000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 65536, AudioTrack.MODE_STREAM);
				at.play();
				
				final Thread player = new Thread(new Runnable() {

					@Override
					public void run() {
						// One 1024-byte block of random bytes (512 16-bit samples) is filled once
						// and written over and over; in streaming mode write blocks while the
						// buffer is full.
						final int l = 1024;
						final byte[] data = new byte[l];
						Random rand = new Random();
						rand.nextBytes(data);
						// This loop ends only after the fader thread calls stop(), which changes
						// the play state.
						while(at.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
							at.write(data, 0, l);
						}
					}
				});
				player.start();
				// The fades run on a separate thread, so the listener returns at once; the test lasts
				// about 3 s of noise plus two fades of about 100 steps × 50 ms each, roughly
				// 13 s.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(3000L);
							float i;
							// The volume rises from 0 in steps of 0.01, one step every 50 ms, so
							// about 100 steps take about 5 s to reach 1.
							for(i = 0; i < 1; i += 0.01) {
								at.setStereoVolume(i, i);
								Thread.sleep(50L);
							}
							// fade back out from where the fade-in stopped
							for(; i > 0; i -= 0.01) {
								at.setStereoVolume(i, i);
								Thread.sleep(50L);
							}
						} catch(InterruptedException e) {
						}
						// The track is stopped first so the writer's loop exits. The join waits
						// for the writer to leave write() before release() frees the track.
						at.stop();
						try {
							player.join();
						} catch(InterruptedException e) {
						}
						at.release();
					}
				}).start();
			}
        	
        });
        
    }
    
    /**
     * The test runs on its own thread so the UI thread is not blocked. Anything it throws is
     * logged instead of going to the thread's default handler.
     */
    private void runVoiceGuidanceTest() {
		final Thread voiceGuidanceTest = new Thread(new VoiceGuidanceTest());
		voiceGuidanceTest.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Log.v("TestActivity", "voice guidance test failed: " + e);
			}
		});
		voiceGuidanceTest.start();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	Log.v("TestActivity", "onPause");
    }
    
    private Button voiceGuidanceTestButton;
    private Button bor30Button;
    private Button exitButton;
    private Button testButton;
    private EditText logField;
}
