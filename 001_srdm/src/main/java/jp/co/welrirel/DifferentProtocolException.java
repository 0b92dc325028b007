package jp.co.welrirel;

/**
 * The protocol of the CustomAuthToken differs from the application protocol the client is built for.
 */
public class DifferentProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by SharpIotMqttClientBuilder.build() when the token's protocol and the application
	 * protocol are both set and differ.
	 */
	public DifferentProtocolException(String message) {
		super(message);
	}
}
