package com.srdm.mongodb.exceptions;

/**
 * Unchecked failure of a MongoDB operation of the com.srdm.mongodb library.
 */
public class MongoDBException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause may be null, as for a missing named-query definition.
	 */
	public MongoDBException(String message, Throwable cause) {
		super(message, cause);
	}
}
