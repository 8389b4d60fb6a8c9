package cz.talriria.bor3.audio;

/**
 * Mixer control used when the system audio service is missing; the application controls the volume
 * itself.
 */
public class ApplicationMixerControl extends AbstractMixerControl {

	public ApplicationMixerControl() {
	}
}
