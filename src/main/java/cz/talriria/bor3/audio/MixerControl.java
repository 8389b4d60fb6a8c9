package cz.talriria.bor3.audio;

/**
 * Control of the audio stream used for sound output.
 */
public interface MixerControl {

	/** @return an AudioManager.STREAM_* value. */
	int getStreamType();

	/** @param streamType an AudioManager.STREAM_* value */
	void setStreamType(int streamType);
}
