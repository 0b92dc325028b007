package jp.co.welrirel.personalityModule;

/**
 * A request the personality module cannot start.
 */
public class PersonalityModuleException extends Exception {

	private static final long serialVersionUID = 1L;

	public PersonalityModuleException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace is not lost.
	 */
	public PersonalityModuleException(String message, Throwable cause) {
		super(message, cause);
	}
}
