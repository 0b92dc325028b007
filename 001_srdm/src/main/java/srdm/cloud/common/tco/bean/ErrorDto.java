/*
 * Carries a tco error as code, field, value and message by passing every value straight to the
 * inherited fss error type, adding no state.
 */
package srdm.cloud.common.tco.bean;

/**
 * tco側のエラーDto. 同じ形のfss側ErrorDto（ErrorInfoに同じ値を持つ）をそのまま使う.
 */
public class ErrorDto extends srdm.cloud.common.fss.dto.ErrorDto {

	private static final long serialVersionUID = 4378652180316224512L;

	public ErrorDto(final String errorCode, final String errorField, final String errorValue,
			final String errorMessage) {
		super(errorCode, errorField, errorValue, errorMessage);
	}

	// エラーフィールド、エラー値は空文字
	public ErrorDto(final String errorCode, final String errorMessage) {
		super(errorCode, errorMessage);
	}
}
