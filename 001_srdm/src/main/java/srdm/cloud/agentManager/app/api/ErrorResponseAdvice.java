/*
 * Turns exceptions from controllers under srdm.cloud.agentManager into DefaultResBean error lists,
 * answered with HTTP 200 by all three handlers, so clients must inspect errorList rather than the
 * status code. The handlers cover application errors, validation failures and unreadable request
 * bodies.
 */
package srdm.cloud.agentManager.app.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import srdm.cloud.common.mib.bean.DefaultResBean;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.common.bean.ErrorInfo;
import srdm.common.exception.SrdmBaseException;

/**
 * 例外を共通レスポンス {"common":{"errorList":[...]}} に変換する.
 * 入力チェックのメッセージは "エラーコード" または "エラーコード/メッセージ" (Validation.check).
 */
@RestControllerAdvice(basePackages = "srdm.cloud.agentManager")
public class ErrorResponseAdvice {

	private static final Logger logger = LoggerFactory.getLogger(ErrorResponseAdvice.class);

	/**
	 * Copies every ErrorInfo from the exception's store into the response unchanged; an empty
	 * store yields an empty errorList even though an exception occurred.
	 */
	@ExceptionHandler(SrdmBaseException.class)
	@ResponseStatus(HttpStatus.OK)
	public DefaultResBean handleSrdmException(SrdmBaseException e) {
		logger.warn("API error: {}", e.getMessage());
		DefaultResBean resBean = new DefaultResBean();
		for (ErrorInfo error : e.getErrorStore().getErrorList()) {
			resBean.common.errorList.add(new ErrorBean(error.getErrorCode(), error.getErrorField(),
					error.getErrorValue(), error.getErrorMessage()));
		}
		return resBean;
	}

	@ExceptionHandler(BindException.class)
	@ResponseStatus(HttpStatus.OK)
	public DefaultResBean handleValidation(BindException e) {
		DefaultResBean resBean = new DefaultResBean();
		for (ObjectError error : e.getAllErrors()) {
			// Splits each message at its first slash: "E0123/Too long" gives code E0123 and
			// message "Too long"; "E0123" alone gives an empty message; a null default message
			// falls back to code E9999.
			String template = error.getDefaultMessage() == null ? "E9999" : error.getDefaultMessage();
			int slash = template.indexOf('/');
			String code = slash < 0 ? template : template.substring(0, slash);
			String message = slash < 0 ? "" : template.substring(slash + 1);
			// Field errors also report the field name and the rejected value, with null shown as
			// empty; object-level errors, such as those from class-level constraints, carry
			// neither.
			if (error instanceof FieldError) {
				FieldError fe = (FieldError) error;
				resBean.common.errorList.add(new ErrorBean(code, fe.getField(),
						fe.getRejectedValue() == null ? "" : String.valueOf(fe.getRejectedValue()), message));
			} else {
				resBean.common.errorList.add(new ErrorBean(code, "", "", message));
			}
		}
		return resBean;
	}

	@ExceptionHandler(HttpMessageNotReadableException.class)
	@ResponseStatus(HttpStatus.OK)
	public DefaultResBean handleNotReadable(HttpMessageNotReadableException e) {
		DefaultResBean resBean = new DefaultResBean();
		// Details of the parse failure are dropped; every malformed body gets the same fixed code
		// and message.
		resBean.common.errorList.add(new ErrorBean("E0004", "", "", "Invalid request format."));
		return resBean;
	}
}
