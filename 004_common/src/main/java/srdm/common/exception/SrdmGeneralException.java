/*
 * General-purpose exception where the caller chooses the error code. Each overload forwards to the
 * base constructors, filling field and value with empty strings when omitted and attaching a cause
 * when one is passed.
 */
package srdm.common.exception;

public class SrdmGeneralException extends SrdmBaseException {
  private static final long serialVersionUID = -8934786300986726467L;
  
  public SrdmGeneralException(String code, String message) {
    super(code, "", "", message);
  }

  public SrdmGeneralException(String code, String field, String value, String message) {
    super(code, field, value, message);
  }

  public SrdmGeneralException(String code, String message, Throwable cause) {
    super(code, "", "", message, cause);
  }

  public SrdmGeneralException(String code, String field, String value, String message, Throwable cause) {
    super(code, field, value, message, cause);
  }
}
