package cz.talriria.bor3.audio;

import android.content.Context;

/**
 * Mixer control backed by the system audio service.
 */
public class SystemMixerControl extends AbstractMixerControl {

	/**
	 * @throws ServiceNotFoundException when the context has no audio service
	 */
	public SystemMixerControl(Context context) throws ServiceNotFoundException {
		if(context.getSystemService(Context.AUDIO_SERVICE) == null) {
			throw new ServiceNotFoundException("No " + Context.AUDIO_SERVICE + " service");
		}
	}
}
