/*
 * Turns exceptions thrown in a manager's controllers into the common JSON error body. Every case
 * answers with HTTP 200, so clients detect failure by the errorList, not by the status.
 * Application exceptions keep their own error codes. Binding and validation failures use their
 * default messages as the error codes. An unreadable request body gets one fixed code.
 */
package srdm.cloud.shared.web;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;

import srdm.common.bean.ErrorInfo;
import srdm.common.bean.JsonBaseResBean;
import srdm.common.exception.SrdmBaseException;

/**
 * 例外を共通レスポンス {"common":{"errorList":[...]}} に変換する。
 * 入力チェックのメッセージはエラーコード (E0011 など)。
 * The body of the ErrorResponseAdvice of commonService, ddManager, tcoManager, fssManager and idpManager: each extends
 * this class under its own @RestControllerAdvice(basePackages = its manager's package); this class carries no
 * annotation, so no context picks it up by itself.
 */
public abstract class SharedErrorResponseAdvice {

	/**
	 * The logger is named after the runtime class, so each manager's subclass logs under its own
	 * name.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@ExceptionHandler(SrdmBaseException.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonBaseResBean handleSrdmException(SrdmBaseException e) {
		logger.warn("API error: {}", e.getMessage());
		JsonBaseResBean resBean = new JsonBaseResBean();
		// Every stored error is copied in order, so one exception can yield several entries.
		for (ErrorInfo error : e.getErrorStore().getErrorList()) {
			resBean.addError(error.getErrorCode(), error.getErrorField(), error.getErrorValue(),
					error.getErrorMessage());
		}
		return resBean;
	}

	@ExceptionHandler(BindException.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonBaseResBean handleValidation(BindException e) {
		JsonBaseResBean resBean = new JsonBaseResBean();
		for (ObjectError error : e.getAllErrors()) {
			if (error instanceof FieldError) {
				FieldError fe = (FieldError) error;
				// A null rejected value becomes an empty string, so a field error never carries a
				// null errorValue.
				resBean.addError(error.getDefaultMessage(), fe.getField(),
						fe.getRejectedValue() == null ? "" : String.valueOf(fe.getRejectedValue()), "Validation error.");
			} else {
				// Object-level errors have no field or value, so the object name fills the field
				// slot and the value stays empty.
				resBean.addError(error.getDefaultMessage(), error.getObjectName(), "", "Validation error.");
			}
		}
		return resBean;
	}

	@ExceptionHandler(HttpMessageNotReadableException.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonBaseResBean handleNotReadable(HttpMessageNotReadableException e) {
		JsonBaseResBean resBean = new JsonBaseResBean();
		resBean.addError("E0004", "", "", "Invalid request format.");
		return resBean;
	}
}
