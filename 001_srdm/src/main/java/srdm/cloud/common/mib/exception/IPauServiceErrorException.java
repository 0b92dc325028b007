/*
 * Checked exception whose message joins four error parts into one line.
 */
package srdm.cloud.common.mib.exception;

/**
 * Exception class.
 *
 *
 */
public class IPauServiceErrorException extends Exception {

    private static final long serialVersionUID = -6765874056404606761L;

    public IPauServiceErrorException(String errorCode, String errorField, String errorValue, String errorMessage) {
        // For example ("E1", "name", "x", "bad") yields "errorCode:E1 errorField:name errorValue:x
        // errorMessage:bad"; a null part shows as "null".
        super("errorCode:" + errorCode + " errorField:" + errorField + " errorValue:" + errorValue + " errorMessage:"
                + errorMessage);

    }
}
