/*
 * Shared part of a response that carries its error list. Each ErrorList entry gives a code, the
 * field and value it concerns, and a message. Unknown JSON properties are ignored at both levels.
 */
package srdm.cloud.idpManager.domain.model.comm;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * レスポンスの共通部
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Common implements Serializable {

	private static final long serialVersionUID = 4717229100316462473L;

	/**
	 * Stays null when the JSON has no errorList property.
	 */
	private ErrorList[] errorList;

	@Data
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ErrorList implements Serializable {
		private static final long serialVersionUID = -4176293800529841243L;
		private String errorCode;
		private String errorField;
		private String errorValue;
		private String errorMessage;
	}
}
