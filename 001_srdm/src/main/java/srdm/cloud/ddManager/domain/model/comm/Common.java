/*
 * Models the common block of a response, holding only an array of error entries with code, field,
 * value and message strings.
 */
package srdm.cloud.ddManager.domain.model.comm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Common implements Serializable {
	private static final long serialVersionUID = 7010934169857652902L;
	
	/**
	 * Jackson leaves this null when the JSON has no errorList.
	 */
	private ErrorList[] errorList;
	
	public Common() {}
	
	@Data
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ErrorList implements Serializable {
		private static final long serialVersionUID = -4176293800529841243L;
		
		private String errorCode;
		private String errorField;
		private String errorValue;
		private String errorMessage;
		
		public ErrorList() {}
	}

}
