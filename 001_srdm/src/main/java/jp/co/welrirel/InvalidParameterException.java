package jp.co.welrirel;

/**
 * A setting given to SharpIotMqttClientBuilder is missing or cannot be used.
 */
public class InvalidParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String message) {
		super(message);
	}

	/**
	 * Used when a server authentication file or store cannot be loaded; the original exception is
	 * kept as the cause.
	 */
	public InvalidParameterException(String message, Throwable cause) {
		super(message, cause);
	}
}
