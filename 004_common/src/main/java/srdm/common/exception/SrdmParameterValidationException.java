/*
 * Exception for input-validation errors. The single-field forms record code E0014 and default the
 * message to "Invalid value.", while the store form wraps a prepared ErrorInfoStore under a fixed
 * summary message without adding an entry.
 */
package srdm.common.exception;

import srdm.common.bean.ErrorInfoStore;

public class SrdmParameterValidationException extends SrdmBaseException {
  private static final long serialVersionUID = -843861900002580840L;

  public SrdmParameterValidationException(String field, String value) {
    super("E0014", field, value, "Invalid value.");
  }

  public SrdmParameterValidationException(String field, String value, String message) {
    super("E0014", field, value, message);
  }

  public SrdmParameterValidationException(ErrorInfoStore errorStore) {
    super(errorStore, "Input Parameter validation error.");
  }
}
