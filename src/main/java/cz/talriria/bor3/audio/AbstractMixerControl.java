package cz.talriria.bor3.audio;

import android.media.AudioManager;

/**
 * Keeps the selected stream type.
 */
public abstract class AbstractMixerControl implements MixerControl {

	/**
	 * The stream type last selected by any mixer control, initially AudioManager.STREAM_MUSIC. An
	 * activity created later uses it for its volume keys.
	 */
	public static int STREAM_TYPE = AudioManager.STREAM_MUSIC;

	private int mStreamType = STREAM_TYPE;

	@Override
	public int getStreamType() {
		return mStreamType;
	}

	@Override
	public void setStreamType(int streamType) {
		mStreamType = streamType;
		STREAM_TYPE = streamType;
	}
}
