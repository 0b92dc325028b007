/*
 * Error record with four public fields. Lombok @Data generates getters, setters, equals, hashCode
 * and toString over them, without including BaseBean in equals. The no-argument constructor leaves
 * all four fields null.
 */
package srdm.cloud.common.mib.bean;

import lombok.Data;

/**
 * エラー情報.<br>
 */
@Data
public class ErrorBean extends BaseBean {

    /**  */
    private static final long serialVersionUID = 1234478678636661769L;

    public String             errorCode;

    public String             errorField;

    public String             errorValue;

    public String             errorMessage;

    /**
     * デフォルトコンストラクタ.
     */
    public ErrorBean() {
    }

    /**
     * コンストラクタ.
     * @param errorMessage errorMessage
     * @param errorCode errorCode
     */
    public ErrorBean(final String errorCode, final String errorMessage) {
        // errorField and errorValue stay null with this constructor.
        this.errorCode    = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * コンストラクタ.
     * @param errorCode errorCode
     * @param errorField errorField
     * @param errorValue errorValue
     * @param errorMessage errorMessage
     */
    public ErrorBean(final String errorCode,
                     final String errorField,
                     final String errorValue,
                     final String errorMessage) {
        // Arguments are stored as given, with no null check or copying.
        this.errorCode    = errorCode;
        this.errorField   = errorField;
        this.errorValue   = errorValue;
        this.errorMessage = errorMessage;
    }

}
