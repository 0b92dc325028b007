/*
 * Exception for data-access failures whose constructors supply the error code themselves: E0001
 * for the message, field/value and cause forms. Empty strings are passed for field and value when
 * none are given.
 */
package srdm.common.exception;

public class SrdmDataAccessException extends SrdmBaseException {
  private static final long serialVersionUID = 8724083267676559781L;
  public SrdmDataAccessException(String message) {
    super("E0001", "", "", message);
  }
  public SrdmDataAccessException(String field, String value, String message) {
    super("E0001", field, value, message);
  }

  public SrdmDataAccessException(String message, Throwable cause) {
    super("E0001", "", "", message, cause);
  }         
  public SrdmDataAccessException(String field, String value, String message, Throwable cause) {
    super("E0001", field, value, message, cause);
  }
  public SrdmDataAccessException(String code, String message) {
    super("E0096", "", "", message);
  }
}
