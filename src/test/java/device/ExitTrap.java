package device;

import java.security.Permission;

/**
 * Turns System.exit into an {@link ExitException} while an action runs, so a test can see the app
 * quit without the test JVM ending. Kept outside the packages Robolectric instruments: an
 * instrumented security manager would call back into itself.
 */
public final class ExitTrap extends SecurityManager {

	/** Thrown in place of ending the process. */
	public static final class ExitException extends SecurityException {
		public final int status;

		ExitException(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	private ExitTrap() {
	}

	/**
	 * Runs the action with System.exit trapped.
	 * @return the exit status, or null when the action did not exit.
	 */
	@SuppressWarnings("removal")
	public static Integer exitStatusOf(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new ExitTrap());
		try {
			action.run();
			return null;
		} catch (RuntimeException e) {
			for (Throwable cause = e; cause != null; cause = cause.getCause()) {
				if (cause instanceof ExitException) {
					return ((ExitException) cause).status;
				}
			}
			throw e;
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Override
	public void checkExit(int status) {
		throw new ExitException(status);
	}

	@Override
	public void checkPermission(Permission permission) {
	}

	@Override
	public void checkPermission(Permission permission, Object context) {
	}
}
