/*
 * Unchecked exception whose message is the failure type string given to its constructor.
 */
package srdm.cloud.client.common.exceptions;

public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String exceptionType) {
		super(exceptionType);
	}

}
