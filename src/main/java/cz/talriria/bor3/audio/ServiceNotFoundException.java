package cz.talriria.bor3.audio;

/**
 * A system service needed by a mixer control is not available.
 */
public class ServiceNotFoundException extends Exception {

	public ServiceNotFoundException(String message) {
		super(message);
	}
}
