package com.srdm.mongodb.exceptions;

/**
 * Failure reported by the MongoDB server (or driver) for a query/command/write;
 * {@link #getErrorCode()} is the server's error code (e.g. 96 = sort exceeded memory limit).
 */
public class MongoDBQueryException extends MongoDBException {

	private static final long serialVersionUID = 1L;

	/**
	 * The code as reported by the driver's MongoException, so callers can branch on specific
	 * server errors without parsing the message.
	 */
	private final int errorCode;

	public MongoDBQueryException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
