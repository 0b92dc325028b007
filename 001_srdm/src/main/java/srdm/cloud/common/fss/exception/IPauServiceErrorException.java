/*
 * Checked exception for service errors that stores no separate fields and folds the code, field,
 * value and message into one message string.
 */
package srdm.cloud.common.fss.exception;

public class IPauServiceErrorException extends Exception {

    private static final long serialVersionUID = -6765874056404606761L;

    /**
     * コンストラクタ.
     * @param errorCode エラーコード
     * @param errorField エラー項目
     * @param errorValue エラー値
     * @param errorMessage エラーメッセージ
     */
    public IPauServiceErrorException(final String errorCode,
                                     final String errorField,
                                     final String errorValue,
                                     final String errorMessage) {
        // A null argument prints as the text null; for example, code E1 with no field gives
        // "errorCode:E1 errorField:null ...".
        super("errorCode:" + errorCode + " errorField:" + errorField + " errorValue:"
            + errorValue + " errorMessage:" + errorMessage);
    }

}
