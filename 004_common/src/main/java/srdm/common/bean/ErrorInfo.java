/*
 * Holds one error's code, field, value and message. Lombok's @Data generates the accessors,
 * equals, hashCode and toString, and callSuper = false keeps BaseBean's state out of equals and
 * hashCode.
 */
package srdm.common.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * エラー情報.<br>
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ErrorInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	private String errorField;

	private String errorValue;

	private String errorMessage;

	public ErrorInfo() {
	}

	public ErrorInfo(String errorCode, String errorField, String errorValue, String errorMessage) {
		this.errorCode = errorCode;
		this.errorField = errorField;
		this.errorValue = errorValue;
		this.errorMessage = errorMessage;
	}
}
