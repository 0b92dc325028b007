/*
 * Checked exception carrying a message and optionally a cause; OtherSystem's TCO builders declare
 * it in their throws clauses.
 */
package srdm.cloud.common.mib.exception;

public class IPauDBErrorException extends Exception {

    private static final long serialVersionUID = -1922526355505657849L;

    public IPauDBErrorException(String message) {
        super(message);
    }

    public IPauDBErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
