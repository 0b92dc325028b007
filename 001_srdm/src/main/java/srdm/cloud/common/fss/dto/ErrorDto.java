/*
 * Error DTO that passes its four error details up to ErrorInfo and also keeps them in its own
 * public fields, which other code such as InputCheckRuntimeException reads directly.
 */
package srdm.cloud.common.fss.dto;

import srdm.common.bean.ErrorInfo;

public class ErrorDto extends ErrorInfo {

    private static final long serialVersionUID = -6553520136755133859L;

    public String  errorCode;

    public String  errorField;

    public String  errorValue;

    public String  errorMessage;

    public ErrorDto(final String errorCode,
                    final String errorField,
                    final String errorValue,
                    final String errorMessage) {
        super(errorCode, errorField, errorValue, errorMessage);
        this.errorCode    = errorCode;
        this.errorField   = errorField;
        this.errorValue   = errorValue;
        this.errorMessage = errorMessage;
    }

    // エラーフィールド、エラー値は空文字
    public ErrorDto(final String errorCode,
                    final String errorMessage) {
        // ErrorInfo receives empty strings for field and value here, but the public errorField and
        // errorValue fields of this class are left null.
        super(errorCode, "", "", errorMessage);
        this.errorCode    = errorCode;
        this.errorMessage = errorMessage;
    }

}
