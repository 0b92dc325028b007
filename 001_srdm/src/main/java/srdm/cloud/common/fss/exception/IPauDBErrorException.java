package srdm.cloud.common.fss.exception;

/**
 * Checked exception for database failures; the two-argument form keeps the cause chain.
 */
public class IPauDBErrorException extends Exception {

    private static final long serialVersionUID = -6765874056404606761L;

    /**
     * コンストラクタ.
     *
     * @param str
     * メッセージ
     */
    public IPauDBErrorException(final String str) {
        super(str);
    }

    /**
     * コンストラクタ.
     *
     * @param str
     * メッセージ
     * @param e
     * 例外
     */
    public IPauDBErrorException(final String str, final Throwable e) {
        super(str, e);
    }

}
