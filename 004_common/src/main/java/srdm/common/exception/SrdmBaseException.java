/*
 * Checked exception that carries an ErrorInfoStore next to its message, so callers can read
 * structured error entries through getErrorStore instead of parsing the message text.
 */
package srdm.common.exception;

import srdm.common.bean.ErrorInfoStore;

public class SrdmBaseException extends Exception {
  private static final long serialVersionUID = 1L;
  private ErrorInfoStore errorStore;

  public SrdmBaseException(String code, String field, String value, String message) {
    super(message);
    errorStore = new ErrorInfoStore();
    errorStore.addError(code, field, value, message);
  }

  public SrdmBaseException(String code, String field, String value, String message, Throwable cause) {
    super(message, cause);
    errorStore = new ErrorInfoStore();
    errorStore.addError(code, field, value, message);
  }

  /**
   * Adopts the given store as is without adding an entry, so the message passed here is not
   * recorded in it.
   */
  public SrdmBaseException(ErrorInfoStore errorStore, String message) {
    super(message);
    this.errorStore = errorStore;
  }

  public ErrorInfoStore getErrorStore() {
    return errorStore;
  }
}
