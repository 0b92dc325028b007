/*
 * Exception for system-level failures that always records code E9999 with empty field and value,
 * optionally keeping the underlying cause.
 */
package srdm.common.exception;

public class SrdmSystemException extends SrdmBaseException {
  private static final long serialVersionUID = -7974936398488018517L;

  public SrdmSystemException(String message) {
    super("E9999", "", "", message);
  }

  public SrdmSystemException(String message, Throwable cause) {
    super("E9999", "", "", message, cause);
  }  
}
