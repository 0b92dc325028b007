/*
 * Exception for missing data that always records error code E0019. The overloads differ only in
 * whether a field/value pair and a cause are supplied, with empty strings used when no field or
 * value is given.
 */
package srdm.common.exception;

public class SrdmDataNotFoundException extends SrdmBaseException {
  private static final long serialVersionUID = -6866647034663327885L;

  public SrdmDataNotFoundException(String field, String value, String message) {
    super("E0019", field, value, message);
  }

  public SrdmDataNotFoundException(String message) {
    super("E0019", "", "", message);
  }

  public SrdmDataNotFoundException(String message, Throwable cause) {
    super("E0019", "", "", message, cause);
  }

  public SrdmDataNotFoundException(String field, String value, String message, Throwable cause) {
    super("E0019", field, value, message, cause);
  }
}
